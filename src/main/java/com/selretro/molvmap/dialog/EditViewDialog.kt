/*
 * Collects a piece of text: showView clears the field, uses the given text as its hint, asks for
 * the keyboard and shows the dialog. Send passes a non-empty entry to onStart and closes; the icon
 * hides the keyboard, calls onCancel and closes.
 */
package com.selretro.molvmap.dialog

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BasicDialog
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.tools.KeyboardHelper

class EditViewDialog(context: Context) : BasicDialog(context, R.style.BaseDialogStyle1) {

    private var listener: DialogEvent? = null
    private var isNO = false

    override fun getView(): Int = R.layout.dialog_edit_view

    override fun reader(context: Context?, view: View?) {
        setCancelable(false)
        view?.findViewById<ImageView>(R.id.ivItem)?.setOnClickListener { KeyboardHelper.hideKeyboard(findViewById(R.id.etComment));listener?.onCancel();dismiss() }

        view?.findViewById<Button>(R.id.btSend)?.setOnClickListener {
            var etComment = findViewById<EditText>(R.id.etComment)
            var text = etComment.text.toString()
            // Only an empty string is refused and keeps the dialog open; a string of spaces passes
            // to onStart unchanged.
            if (TextUtils.isEmpty(text)) {
                EasyToast.DEFAULT.show("请输入内容")
            } else {
                listener?.onStart(text)
                dismiss()
            }
        }
    }

    interface DialogEvent {
        fun onCancel()

        fun onStart(text: String)
    }

    fun showView(text: String, listener: DialogEvent?) {
        if (!isShowing) {
            this.listener = listener
            // Clears text left from an earlier showing, so each showing starts empty.
            findViewById<EditText>(R.id.etComment).setText("")
            findViewById<EditText>(R.id.etComment).setHint(text)
            KeyboardHelper.showKeyboard(findViewById(R.id.etComment),true)
            isNO = false
            show()
        }
    }

    // The keyboard counts as shown when the visible frame is cut by more than 100dp.
    private fun isKeyboardShown(rootView: View): Boolean {
        // Worked: density 3 gives a 300px threshold; a root bottom of 2000 and a visible bottom of
        // 1200 give 800, so the keyboard counts as shown.
        val SOFT_KEY_BOARD_MIN_HEIGHT = 100 * rootView.resources.displayMetrics.density
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val heightDiff = rootView.bottom - r.bottom
        return heightDiff > SOFT_KEY_BOARD_MIN_HEIGHT

    }
}
