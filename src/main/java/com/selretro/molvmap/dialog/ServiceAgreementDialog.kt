/*
 * Presents a non-cancelable agreement prompt whose buttons report to a DialogEvent listener given
 * through showView. btnCancel and btnStart notify the listener and then dismiss. The service
 * agreement and privacy policy links only notify, so the prompt stays on screen while those are
 * viewed.
 */
package com.selretro.molvmap.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BasicDialog

class ServiceAgreementDialog : BasicDialog {
    private var listener: DialogEvent? = null  //事件点击监听
    private var mDescription: TextView? = null

    constructor(context: Context) : super(context)

    override fun getView(): Int {
        return R.layout.dialog_service_agreement
    }

    override fun reader(context: Context?, view: View?) {

        setCancelable(false)

        // Each view is looked up with safe calls, so a null view or an id absent from it just
        // leaves that control unwired instead of failing.
        view?.findViewById<TextView>(R.id.btnCancel)?.let {
            it.setOnClickListener {
                listener?.onCancel()
                dismiss()
            }
        }

        view?.findViewById<TextView>(R.id.btnStart)?.let {
            it.setOnClickListener {
                listener?.onStart()
                dismiss()
            }
        }

        view?.findViewById<TextView>(R.id.tvServiceAgreement)?.let {
            it.setOnClickListener {
                listener?.onServiceAgreement()
            }
        }

        view?.findViewById<TextView>(R.id.tvPrivacyPolicy)?.let {
            it.setOnClickListener {
                listener?.onPrivacyPolicy()
            }
        }
    }

    /**
     * A call made while the dialog is already showing is ignored and keeps the earlier listener.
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
        fun onCancel()//取消
        fun onStart()//开始
        fun onServiceAgreement()//用户服务协议
        fun onPrivacyPolicy()//隐私政策
    }


}
