/*
 * Handles sign-in with a phone number and an SMS code. The login button checks the phone field,
 * the code field and the agreement checkbox in that order before getLogin sends them through
 * LoginModel, and the code button calls getCodeByPhone to request an SMS. Both requests show a
 * loading progress and cancel it in either callback, and errors appear as a toast. A successful
 * login stores the token under "TOKEN" and the user id under "openId" in SharedPreferencesManager;
 * LogoActivity reads the same "TOKEN" key to choose the start screen.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.text.TextUtils
import com.selretro.molvmap.MainActivity
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.bean.UserInfoBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.manager.SharedPreferencesManager
import com.selretro.molvmap.model.LoginModel
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.view.TimeCount
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseAppActivity(){
    val mLoginModel = LoginModel()
    override fun bindEvent(savedInstanceState: Bundle?) {

        // Removes LogoActivity from the activity stack as soon as this screen binds, so it does
        // not stay beneath the login screen.
        ActivityStackManager.getInstances().finish(LogoActivity::class.java)
        tvLogin.setOnClickListener {
            val phone = etPhone.text.toString()
            val code = etCode.text.toString()
            // Only the first failing check is reported: each one shows its own toast and returns
            // from the click before getLogin can run.
            if (TextUtils.isEmpty(phone)){
                EasyToast.DEFAULT.show("请输入手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(code)){
                EasyToast.DEFAULT.show("请输入验证码")
                return@setOnClickListener
            }
            if(!cbAgree.isChecked){
                EasyToast.DEFAULT.show("请阅读并同意协议！")
                return@setOnClickListener
            }
            getLogin(phone,code)
        }
        tvUser.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("name","用户协议")
            // Both agreement links open AgreementActivity with a display name and a "type" string,
            // "1" here and "2" for the privacy link below.
            bundle.putString("type","1")
            openActivity(AgreementActivity::class.java,bundle)
        }
        tvYs.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("name","隐私政策")
            bundle.putString("type","2")
            openActivity(AgreementActivity::class.java,bundle)
        }
        tvCode.setOnClickListener {
            val phone = etPhone.text.toString()
            if (TextUtils.isEmpty(phone)){
                EasyToast.DEFAULT.show("请输入手机号")
                return@setOnClickListener
            }else{
                getCodeByPhone(phone)
            }
        }
    }

    override fun initView(): Int {
        return R.layout.activity_login
    }
    fun getLogin(account:String,code:String){
        showLoadingProgress("")
        mLoginModel.getLogin(account,code,object :BaseCallback<BaseResponse<UserInfoBean>>{
            override fun onSuccess(result: BaseResponse<UserInfoBean>) {
                cancelLoadingProgress()
                // Storing and navigation happen only when data, userinfo and token are all
                // non-null. Otherwise the progress is cancelled and nothing else happens: there is
                // no navigation and no toast. The id is saved only if present, and opening
                // MainActivity is posted through uiHandler.
                result.data?.userinfo?.token?.let { token ->
                    SharedPreferencesManager.putString("TOKEN", token)
                    result.data?.userinfo?.id?.let { SharedPreferencesManager.putString("openId", it) }
                    uiHandler.post{
                        openActivity(MainActivity::class.java)
                    }
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    fun getCodeByPhone(phone:String){
        showLoadingProgress("")
        mLoginModel.getSendSms(phone,object :BaseCallback<BaseResponse<String>>{
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                // Every successful send builds a new TimeCount with the values 60000 and 1000 and
                // the tvCode view, and starts it.
                val timeCount = TimeCount(60000, 1000,tvCode)
                timeCount.start()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    override fun initData() {

    }
}
