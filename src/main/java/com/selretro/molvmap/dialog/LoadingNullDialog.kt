/*
 * Builds the same kind of wait dialog as LoadingDialog, but inflates layout_wait_dialog_null. An
 * outside touch does not dismiss it.
 */
package com.selretro.molvmap.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.selretro.molvmap.R

class LoadingNullDialog : Dialog {

    constructor(context: Context) : super(context, R.style.Widget_APP_WaitDialog) {
        initDialog()
    }

    private fun initDialog() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_wait_dialog_null, null))
        setCanceledOnTouchOutside(false)
    }

    override fun setTitle(message: CharSequence?) {
        // Null or empty text sets the title view to GONE; any other text makes it visible.
        findViewById<TextView>(R.id.title).visibility = if (TextUtils.isEmpty(message)) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.title).text = message
    }

    override fun setTitle(titleResId: Int) {
        // The resource-id form always makes the title visible and does not check whether the
        // string is empty.
        findViewById<TextView>(R.id.title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title).setText(titleResId)
    }
}
