/*
 * Thin wrapper over one private preferences file. init must run before any other call, or reading
 * the lateinit sp throws.
 */
package com.selretro.molvmap.manager

import android.content.Context
import android.content.SharedPreferences

/**
 * 应用的键值存储，由 App 初始化
 */
object SharedPreferencesManager {

    private lateinit var sp: SharedPreferences

    fun init(context: Context) {
        sp = context.getSharedPreferences("molvmap", Context.MODE_PRIVATE)
    }

    /**
     * Also falls back to default when the stored string is null.
     */
    fun loadString(key: String, default: String): String = sp.getString(key, default) ?: default

    fun putString(key: String, value: String) {
        // apply writes to disk in the background; reads right after it already see the new value
        // in memory.
        sp.edit().putString(key, value).apply()
    }

    fun loadBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)

    fun clear() {
        sp.edit().clear().apply()
    }

    /** 未同意服务协议（首次启动）时为 true */
    fun checkLogin(): Boolean = loadString("FIRSTStart", "") != "true"
}
