/*
 * Shows a non-cancelable two-button dialog. showView stores the listener and shows the dialog
 * unless it is already visible. btnCancel reports onCancel and btnBack reports onStart, each
 * before dismissing.
 */
package com.selretro.molvmap.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.selretro.molvmap.R
import com.selretro.molvmap.base.BasicDialog

class SaveRoadDialog(context: Context) : BasicDialog(context, R.style.BaseDialogStyle1) {

    private var listener: DialogEvent? = null

    override fun reader(context: Context, view: View?) {
        setCancelable(false)
        // The buttons are looked up with safe calls on the passed view, so a missing view or
        // button is left unwired and no error is raised.
        view?.findViewById<TextView>(R.id.btnCancel)?.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
        view?.findViewById<TextView>(R.id.btnBack)?.setOnClickListener {
            listener?.onStart()
            dismiss()
        }
    }


    fun showView(listener: DialogEvent?) {
        if (isShowing) {
            return
        }
        this.listener = listener
        show()
    }

    override fun getView(): Int {
        return R.layout.dialog_save_road
    }

    interface DialogEvent {
        fun onStart()
        fun onCancel()
    }
}
