/*
 * Shows short toasts through one shared instance whose context is set from outside.
 */
package com.selretro.molvmap.tools

import android.content.Context
import android.widget.Toast

/**
 * 短提示，context 由 App 设置
 */
class EasyToast {

    /**
     * It must be assigned before the first show, or lateinit access throws.
     */
    lateinit var context: Context

    fun show(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    companion object {
        @JvmField
        val DEFAULT = EasyToast()

        fun getDEFAULT() = DEFAULT
    }
}
