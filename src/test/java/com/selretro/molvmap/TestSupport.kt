package com.selretro.molvmap

import android.os.Looper
import com.selretro.molvmap.bean.UserInfoBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.SharedPreferencesManager
import com.selretro.molvmap.model.LoginModel
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The stub server, started once per sandbox, with the app's address setting pointed at it. */
object TestServer {
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty("molvmap.server", it.url()) }
    }
}

/** Runs the main looper until [done] holds: answers reach it from OkHttp's threads. */
fun waitFor(timeoutMs: Long = 20000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** A callback that keeps what arrives. */
class Result<T> : BaseCallback<T> {
    var value: T? = null
    var error: String? = null
    val done get() = value != null || error != null
    override fun onSuccess(result: T) { value = result }
    override fun onError(message: String) { error = message }
}

/** Logs [phone] in through LoginModel with the code the server logged, storing the token as LoginActivity does. */
fun logIn(phone: String = "13800000000"): String {
    val server = TestServer.server
    val sms = Result<BaseResponse<String>>()
    LoginModel().getSendSms(phone, sms)
    waitFor { sms.done }
    val login = Result<BaseResponse<UserInfoBean>>()
    LoginModel().getLogin(phone, server.lastSmsCode(phone), login)
    waitFor { login.done }
    val token = login.value!!.data!!.userinfo!!.token!!
    SharedPreferencesManager.putString("TOKEN", token)
    return token
}
