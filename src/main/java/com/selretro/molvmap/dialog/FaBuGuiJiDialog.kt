/*
 * Shows a dialog that the back key cannot cancel, whose button counts down for five seconds. When
 * the countdown ends, the button gets a click handler that calls the stored listener's onStart and
 * then closes the dialog.
 */
package com.selretro.molvmap.dialog

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BasicDialog

/**
 * 发布轨迹
 */

class FaBuGuiJiDialog(context: Context) : BasicDialog(context, R.style.BaseDialogStyle1) {

    private var listener: DialogEvent? = null
    var timers: CountDownTimer?=null
    override fun getView(): Int = R.layout.dialog_fabuguiji

    override fun reader(context: Context?, view: View) {
        setCancelable(false)
        // The timer ticks every 1000 ms over 5000 ms. Integer division gives whole seconds, so
        // 4999 ms left shows as 4s.
        timers= object : CountDownTimer(5000,1000){
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.btnOk).text = "倒计时"+millisUntilFinished/1000+"s"
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.btnOk).text = "开始标记路段"

                // This file attaches the click handler only here, after the countdown has
                // finished.
                findViewById<TextView>(R.id.btnOk).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        listener?.onStart()
                        dismiss()
                    }

                })
            }
        }

        timers?.start()
    }


    fun showView(listener: FaBuGuiJiDialog.DialogEvent?) {
        // A call made while the dialog is showing is ignored, so the earlier listener stays in
        // place.
        if(!isShowing) {

            this.listener = listener
            show()
        }
    }

    interface DialogEvent{

        fun onStart()
        fun onCancel()
    }
}
