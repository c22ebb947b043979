/*
 * Shows a message from the dialog_road_mark layout with cancel and start buttons that call the
 * listener and then close the dialog.
 */
package com.selretro.molvmap.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BasicDialog

class BtnRoadMarkDialog(context: Context) : BasicDialog(context, R.style.BaseDialogStyle1) {

    private var listener: DialogEvent? = null
    private var mDescription: TextView? = null

    override fun getView(): Int  = R.layout.dialog_road_mark


    override fun reader(context: Context?, view: View?) {
        // The back key and outside taps do not close it; the buttons do.
        setCancelable(false)
        mDescription = view?.findViewById(R.id.description)


        view?.findViewById<TextView>(R.id.btnCancel)?.setOnClickListener { listener?.onCancel();dismiss() }
        view?.findViewById<TextView>(R.id.btnStart)?.setOnClickListener { listener?.onStart();dismiss() }
    }

    interface DialogEvent {
        fun onCancel()

        fun onStart()
    }

    fun showView(text: String, listener: DialogEvent?) {
        // Ignored while showing; the text and listener from the first call remain.
        if (!isShowing) {
            this.listener = listener
            mDescription?.text = text
            show()
        }
    }


}
