/*
 * Offers two share targets in a non-cancelable overlay. Tapping ivWx or ivPyq closes it first and
 * then calls onWx or onPyq on the listener stored by showView.
 */
package com.selretro.molvmap.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BasicDialog

class ShareDialog : BasicDialog {
    private var listener: DialogEvent? = null  //事件点击监听

    constructor(context: Context) : super(context)

    override fun getView(): Int {
        return R.layout.dialog_share
    }

    override fun reader(context: Context?, view: View?) {

        setCancelable(false)

        findViewById<RelativeLayout>(R.id.rlMain).setOnClickListener {//隐藏
            dismiss()
        }

        // A tap on the inner llMain panel closes the dialog too, the same as the outer rlMain
        // area, and neither tap calls the listener.
        findViewById<LinearLayout>(R.id.llMain).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.ivWx).setOnClickListener {//微信
            dismiss()
            listener?.onWx()
        }

        findViewById<ImageView>(R.id.ivPyq).setOnClickListener {//朋友圈
            dismiss()
            listener?.onPyq()
        }

    }

    /**
     * Ignored while already showing; with a null listener the two icons only close the dialog.
     */
    fun showView(listener: DialogEvent?) {
        if (!isShowing) {
            this.listener = listener
            show()
        }
    }

    /**
     * 监听接口
     */
    interface DialogEvent {
        fun onWx()//微信好友

        fun onPyq()//朋友圈


    }


}
