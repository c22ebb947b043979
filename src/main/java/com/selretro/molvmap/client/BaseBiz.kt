/*
 * Builds a fresh request parameter map carrying the stored token under the key "token", reached
 * through one lazily created, synchronized singleton.
 */
package com.selretro.molvmap.client

import android.util.ArrayMap

import com.selretro.molvmap.manager.SharedPreferencesManager

class BaseBiz{

    companion object {
        val instances:BaseBiz by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BaseBiz()
        }
        @JvmName("instancesOf") fun getInstances() = instances
    }

    @get:JvmName("baseRequestMap") val baseRequest: ArrayMap<String, Any> get() = getBaseRequest()

    /**
     * Each call or baseRequest read returns a new map, so callers can add entries without
     * affecting other requests.
     */
    fun getBaseRequest(): ArrayMap<String, Any> {
        val params = ArrayMap<String,Any>()
        val token: String = SharedPreferencesManager.loadString("TOKEN","") ?: ""
        params.put("token",token)
        return params
    }
}
