/*
 * Picks the first screen after launch. If SharedPreferencesManager.checkLogin() returns true, it
 * shows the service agreement dialog. Otherwise an empty stored "TOKEN" opens LoginActivity, and a
 * non-empty one opens MainActivity. The dialog's callbacks write the "FIRSTStart" flag, then
 * either finish this activity or route by the same token test.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.text.TextUtils
import com.selretro.molvmap.MainActivity
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.dialog.ServiceAgreementDialog
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.manager.SharedPreferencesManager

class LogoActivity : BaseAppActivity() {

    private var mServiceAgreementDialog: ServiceAgreementDialog? = null

    override fun initView(): Int {
        return R.layout.activity_logo
    }

    override fun initData() {
        if (SharedPreferencesManager.checkLogin()) {
            showServiceAgreementDialog()
        } else if (TextUtils.isEmpty(SharedPreferencesManager.loadString("TOKEN", ""))) {
            openActivity(LoginActivity::class.java)
        } else {
            openActivity(MainActivity::class.java)
        }
    }

    /**
     * 显示服务协议弹框
     */
    fun showServiceAgreementDialog() {
        // The dialog is created once and reused, and each call passes a new event listener.
        if (mServiceAgreementDialog == null) mServiceAgreementDialog = ServiceAgreementDialog(mContext)
        mServiceAgreementDialog?.showView(object : ServiceAgreementDialog.DialogEvent {
            override fun onCancel() {
                // Declining sets "FIRSTStart" to an empty string and finishes this activity
                // without opening any other screen.
                SharedPreferencesManager.putString("FIRSTStart", "")
                ActivityStackManager.getInstances().finish(this@LogoActivity)
            }

            override fun onStart() {
                // Accepting sets "FIRSTStart" to "true" before routing, so the flag is written
                // whether the token leads to login or to main.
                SharedPreferencesManager.putString("FIRSTStart", "true")
                if (TextUtils.isEmpty(SharedPreferencesManager.loadString("TOKEN", ""))) {
                    openActivity(LoginActivity::class.java)
                } else {
                    openActivity(MainActivity::class.java)
                }
            }

            override fun onServiceAgreement() {
                val bundle = Bundle()
                bundle.putString("name", "服务协议")
                // Type "3" appears only here; the privacy link passes "2", the same type
                // LoginActivity sends.
                bundle.putString("type", "3")
                openActivity(AgreementActivity::class.java, bundle)
            }

            override fun onPrivacyPolicy() {
                val bundle = Bundle()
                bundle.putString("name", "隐私协议")
                bundle.putString("type", "2")
                openActivity(AgreementActivity::class.java, bundle)
            }
        })
    }

    override fun bindEvent(savedInstanceState: Bundle?) {

    }
}
