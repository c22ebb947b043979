/*
 * Builds a wait dialog from layout_wait_dialog that an outside touch does not dismiss. Its title
 * line hides itself when it is given no text.
 */
package com.selretro.molvmap.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.selretro.molvmap.R


class LoadingDialog : Dialog {

    constructor(context: Context) : super(context, R.style.Widget_APP_WaitDialog) {
        initDialog()
    }

    private fun initDialog() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_wait_dialog, null))
        setCanceledOnTouchOutside(false)
    }

    override fun setTitle(message: CharSequence?) {
        // Null or empty text hides the title view rather than leaving a blank line.
        findViewById<TextView>(R.id.title).visibility = if (TextUtils.isEmpty(message)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.title).text = message
    }

    override fun setTitle(titleResId: Int) {
        // A resource id always shows the title, with no check for empty text.
        findViewById<TextView>(R.id.title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title).setText(titleResId)
    }
}
