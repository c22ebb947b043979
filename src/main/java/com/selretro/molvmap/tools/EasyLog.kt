/*
 * Writes error-level entries to Android Log under a fixed tag; newBuilder makes an instance per
 * tag.
 */
package com.selretro.molvmap.tools

import android.util.Log

/**
 * 日志输出
 */
class EasyLog(private val tag: String) {

    fun e(msg: String) {
        Log.e(tag, msg)
    }

    companion object {
        val DEFAULT = EasyLog("EasyLog")

        fun newBuilder(tag: String) = EasyLog(tag)
    }
}
