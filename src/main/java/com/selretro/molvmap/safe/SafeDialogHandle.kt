/*
 * Shows or dismisses a dialog only when it is not already in that state and the Activity behind
 * its context is still alive.
 */
package com.selretro.molvmap.safe

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper

/**
 * 弹框的显示与关闭：所属 Activity 已结束时不再操作
 */
object SafeDialogHandle {

    fun safeShowDialog(dialog: Dialog) {
        if (!dialog.isShowing && isAlive(dialog)) dialog.show()
    }

    fun safeDismissDialog(dialog: Dialog) {
        if (dialog.isShowing && isAlive(dialog)) dialog.dismiss()
    }

    private fun isAlive(dialog: Dialog): Boolean {
        var context = dialog.context
        // Unwraps wrappers such as a theme wrapper until it reaches an Activity or a non-wrapper
        // context.
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        // A context that is not an Activity is treated as alive.
        return context !is Activity || !(context.isFinishing || context.isDestroyed)
    }
}
