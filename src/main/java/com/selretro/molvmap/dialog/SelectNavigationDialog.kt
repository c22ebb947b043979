/*
 * Shows a non-cancelable choice of three navigation options. A tap on one of them calls the
 * matching DialogEvent method and then closes the dialog. The outer area and the cancel view only
 * close it. The listener is set by showView just before show(), so the click handlers read
 * whichever listener was supplied most recently.
 */
package com.selretro.molvmap.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BasicDialog

class SelectNavigationDialog : BasicDialog {
    private var listener: DialogEvent? = null  //事件点击监听

    constructor(context: Context) : super(context)

    override fun getView(): Int {
        return R.layout.dialog_select_navigation
    }

    override fun reader(context: Context?, view: View?) {

        // With cancelling turned off, the outer rlMain area and tvCancle are the only ways to
        // close the dialog without making a choice, and neither of them calls the listener.
        setCancelable(false)


        findViewById<RelativeLayout>(R.id.rlMain).setOnClickListener {//隐藏
            dismiss()
        }
        findViewById<LinearLayout>(R.id.llMain).setOnClickListener {
            //拦截点击，避免触发外层隐藏
        }

        findViewById<TextView>(R.id.tvNeizhi).setOnClickListener {//内置导航
            listener?.onNerzhi()
            dismiss()
        }

        findViewById<TextView>(R.id.tvGaode).setOnClickListener {//高德导航
            listener?.onGaode()
            dismiss()
        }

        findViewById<TextView>(R.id.tvBaidu).setOnClickListener {//百度导航
            listener?.onBaidu()
            dismiss()
        }


        findViewById<TextView>(R.id.tvCancle).setOnClickListener {//取消
            dismiss()
        }

    }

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
        fun onGaode()//高德导航

        fun onNerzhi()//内置导航

        fun onBaidu()//百度导航
    }


}
