/*
 * Pins down shared client behaviour under Robolectric: the error-to-text mapping of both encoders,
 * the token in the base request map, the common-header interceptor, how a clock observer splits
 * answers, the double-back exit and the first-start check. The token and first-start tests expect
 * empty preferences when they begin.
 */
package com.selretro.molvmap

import android.app.Activity
import android.view.KeyEvent
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.selretro.molvmap.client.BaseBiz
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.client.ClientErrorEncode
import com.selretro.molvmap.client.ClientLoader
import com.selretro.molvmap.client.Fault
import com.selretro.molvmap.client.HttpCommonInterceptor
import com.selretro.molvmap.manager.SharedPreferencesManager
import com.selretro.molvmap.model.RouteClockObserver
import com.selretro.molvmap.utils.DoubleExitUtil
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/** The rules every job rests on: request map, headers, error texts, the success split, back key, first start. */
@RunWith(RobolectricTestRunner::class)
class FoundationTest {

    /**
     * An HttpException carrying only a status code and an empty body.
     */
    private fun http(code: Int) = HttpException(Response.error<Any>(code, "".toResponseBody(null)))

    @Test
    fun errorTextsFollowTheBranchOrder() {
        val loader = object : ClientLoader() {}
        // The loader's encoder and the shared encoder must agree. Null and an unlisted status such
        // as 403 give empty text, while 404 and 501 name their code. A Fault shows 服务异常 with its
        // code for 500 and its own message otherwise. Timeouts and refused connections share one
        // text, and anything else gives its message.
        for (encode in listOf(loader::errorEncode, ClientErrorEncode.instance::errorEncode)) {
            assertEquals("", encode(null))
            assertEquals("请检查您的网络状态", encode(UnknownHostException("x")))
            assertEquals("数据解析失败", encode(JsonParseException("x")))
            assertEquals("无效链接 404", encode(http(404)))
            assertEquals("服务异常 501", encode(http(501)))
            assertEquals("", encode(http(403)))
            assertEquals("服务异常 500", encode(Fault(500, "x")))
            assertEquals("自定义", encode(Fault(418, "自定义")))
            assertEquals("网络中断，请检查您的网络状态", encode(SocketTimeoutException()))
            assertEquals("网络中断，请检查您的网络状态", encode(ConnectException()))
            assertEquals("其他", encode(IllegalStateException("其他")))
        }
    }

    @Test
    fun requestMapStartsWithTheStoredToken() {
        // With no stored token the map's token is empty. Storing one and reading again shows that
        // the map takes the current stored value on each access, and clear makes it empty again.
        assertEquals("", BaseBiz.instances.baseRequest["token"])
        SharedPreferencesManager.putString("TOKEN", "abc")
        assertEquals("abc", BaseBiz.getInstances().baseRequest["token"])
        SharedPreferencesManager.clear()
        assertEquals("", BaseBiz.instances.getBaseRequest()["token"])
    }

    @Test
    fun commonHeadersReplaceTheRequestsOwnAndKeepMethodAndBody() {
        val interceptor = HttpCommonInterceptor.Builder()
            .addHeaderParams("Content-Type", "application/json;charset=utf-8")
            .addHeaderParams("Accept", "*/*")
            .addHeaderParams("Accept", 2)
            .build()
        var seen: Request? = null
        // The second interceptor records the request that reaches it and answers 200 itself, so no
        // network is used.
        val client = OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor { chain ->
            seen = chain.request()
            okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                .code(200).message("OK").body("".toResponseBody(null)).build()
        }.build()
        client.newCall(Request.Builder().url("http://127.0.0.1/x").header("Accept", "text/html")
            .post("{}".toRequestBody(null)).build()).execute()
        assertEquals("application/json;charset=utf-8", seen!!.header("Content-Type"))
        assertEquals(listOf("2"), seen!!.headers("Accept"))
        assertEquals("POST", seen!!.method)
        // The body {} is two bytes, so the POST body passes through unchanged.
        assertEquals(2L, seen!!.body!!.contentLength())
    }

    @Test
    fun observersSplitSuccessFromRefusalAndFailure() {
        val type = object : TypeToken<BaseResponse<String>>() {}.type
        val result = Result<BaseResponse<String>>()
        // Code 1 counts as success and yields the answer. Code 0 turns msg into the error. An
        // exception without a message yields the text null.
        RouteClockObserver(result).onNext(Gson().fromJson("""{"code":1,"msg":"ok","data":"7"}""", type))
        assertEquals("7", result.value!!.data)
        val refused = Result<BaseResponse<String>>()
        RouteClockObserver(refused).onNext(Gson().fromJson("""{"code":0,"msg":"请先登录"}""", type))
        assertEquals("请先登录", refused.error)
        val failed = Result<BaseResponse<String>>()
        RouteClockObserver(failed).onError(RuntimeException())
        assertEquals("null", failed.error)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val exit = DoubleExitUtil(Robolectric.buildActivity(Activity::class.java).get())
        // The first back press only toasts and returns false. A second press inside the window
        // returns true, and other keys return false.
        assertFalse(exit.onKeyDown(KeyEvent.KEYCODE_BACK))
        assertEquals("双击退出", ShadowToast.getTextOfLatestToast())
        assertTrue(exit.onKeyDown(KeyEvent.KEYCODE_BACK))
        assertFalse(exit.onKeyDown(KeyEvent.KEYCODE_MENU))
        val late = DoubleExitUtil(Robolectric.buildActivity(Activity::class.java).get())
        late.onKeyDown(KeyEvent.KEYCODE_BACK)
        // 2001 ms is past the two-second window, so the next back press counts as a first press
        // again.
        ShadowLooper.idleMainLooper(2001, TimeUnit.MILLISECONDS)
        assertFalse(late.onKeyDown(KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun agreementIsAskedUntilAccepted() {
        // Empty preferences give true; once FIRSTStart holds the string true, the check gives
        // false.
        assertTrue(SharedPreferencesManager.checkLogin())
        SharedPreferencesManager.putString("FIRSTStart", "true")
        assertFalse(SharedPreferencesManager.checkLogin())
    }
}
