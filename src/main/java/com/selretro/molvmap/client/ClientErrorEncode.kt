/*
 * Turns the failure of a network call into a user-facing message, reached through a lazily created
 * singleton. The branches are checked in order, and a null throwable yields an empty string.
 */
package com.selretro.molvmap.client

import com.google.gson.JsonParseException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

class ClientErrorEncode {

    companion object {
        val instance:ClientErrorEncode by lazy(mode =  LazyThreadSafetyMode.SYNCHRONIZED) {
            ClientErrorEncode()
        }
    }

    /**
     * An HttpException with a code other than 404, 500 or 501 leaves the result empty. A Fault
     * with any other errorCode falls back to its message. For example, HttpException 503 returns
     * "", while Fault 503 returns its message when one is set.
     */
    fun errorEncode(throwable:Throwable?):String{
        var error = ""
            /*error handle*/
            if (throwable != null) {
                if (throwable is UnknownHostException) {
                    error = "请检查您的网络状态"
                } else if (throwable is JsonParseException) {
                    error = "数据解析失败"
                } else if (throwable is HttpException) {
                    if (throwable.code() == 404) {
                        error = "无效链接 404"
                    } else if (throwable.code() == 500) {
                        error = "服务异常 500"
                    } else if (throwable.code() == 501) {
                        error = "服务异常 501"
                    }
                } else if (throwable is Fault) {
                    if (throwable.errorCode == 404) {
                        error = "无效链接 404"
                    } else if (throwable.errorCode == 500) {
                        error = "服务异常 500"
                    } else if (throwable.errorCode== 501) {
                        error = "服务异常 501"
                    } else {
                        if (throwable.message != null) error = throwable.message!!
                    }
                } else if (throwable is SocketTimeoutException || throwable is ConnectException) {
                    error = "网络中断，请检查您的网络状态"
                } else {
                    if (throwable.message != null) error = throwable.message!!
                }
            }
        return error
    }
}
