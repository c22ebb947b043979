/*
 * Sends three requests: an SMS code for a phone number, a login with number and code, and a
 * version check. Each method takes a request map from BaseBiz and adds its own fields. It converts
 * the map with Client.INSTANCE.responseBodyFnc, passes the API call through observe and subscribes
 * a LoginObserver. That observer sends a code-1 response to the listener's onSuccess and anything
 * else to onError.
 */
package com.selretro.molvmap.model

import android.util.ArrayMap

import com.selretro.molvmap.bean.UserInfoBean
import com.selretro.molvmap.bean.VersionInfoBean
import com.selretro.molvmap.client.BaseBiz
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.client.Client
import com.selretro.molvmap.client.ClientLoader
import com.selretro.molvmap.client.serverAddress
import com.selretro.molvmap.imp.API
import com.selretro.molvmap.imp.BaseCallback

/**
 * <pre>
 *     desc   : 登录Model (短信验证码, 登录, 版本信息)
 * </pre>
 */
class LoginModel : ClientLoader() {
    /**
     * Built once per LoginModel. When the molvmap.server system property is set, serverAddress
     * replaces the scheme and host with it.
     */
    private val api = Client.INSTANCE.create(serverAddress("https://api.mapapp.example"), API::class.java)

    /**
     * 发送短信验证码
     */
    fun getSendSms(phone: String, listener: BaseCallback<BaseResponse<String>>) {
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        // The phone number goes under the key mobile, the same key getLogin uses.
        baseRequest["mobile"] = phone
        observe(api.getSendSms(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(LoginObserver(listener))
    }

    /**
     * 手机号 + 验证码登录
     */
    fun getLogin(account: String, code: String, listener: BaseCallback<BaseResponse<UserInfoBean>>) {
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        baseRequest["mobile"] = account
        // The code is sent under captcha, next to mobile.
        baseRequest["captcha"] = code
        observe(api.getLogin(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(LoginObserver(listener))
    }

    /**
     * 获取版本信息
     */
    fun getVersionInfo(version: String, listener: BaseCallback<BaseResponse<VersionInfoBean.UpdateData>>) {
        val baseRequest: ArrayMap<String, Any> = BaseBiz.instances.baseRequest
        baseRequest["version"] = version
        observe(api.getVersionInfo(Client.INSTANCE.responseBodyFnc(baseRequest)))
                .subscribe(LoginObserver(listener))
    }
}
