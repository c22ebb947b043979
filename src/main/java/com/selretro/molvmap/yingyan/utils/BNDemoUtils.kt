/*
 * Writes one boolean into the private "navi" SharedPreferences file, applied asynchronously.
 */
package com.selretro.molvmap.yingyan.utils

import android.content.Context

/**
 * 导航设置的存储
 */
object BNDemoUtils {
    fun setBoolean(context: Context, key: String, value: Boolean) {
        context.getSharedPreferences("navi", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }
}
