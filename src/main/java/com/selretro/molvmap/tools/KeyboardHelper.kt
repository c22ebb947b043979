/*
 * Hides or shows the soft keyboard for a given view through InputMethodManager.
 */
package com.selretro.molvmap.tools

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘显示与隐藏
 */
object KeyboardHelper {

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The window token ties the hide request to the view's window; the flags are 0.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(view: View, show: Boolean) {
        if (!show) {
            hideKeyboard(view)
            return
        }
        // The view takes focus first, because the input method only shows for the focused view.
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
