/*
 * Base class for loaders that run RxJava2 observables from Retrofit on background threads and turn
 * their errors into messages. Subclasses pass each call through observe and can hand onError
 * throwables to errorEncode, whose branches match those of ClientErrorEncode.
 */
package com.selretro.molvmap.client

import com.google.gson.JsonParseException

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

abstract class ClientLoader {

    /**
     * Subscription and disposal both happen on the IO scheduler. Items and errors are delivered on
     * the Android main thread, so subscribers can touch views.
     */
    protected fun <T> observe(observable: Observable<T>): Observable<T> {
        return observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * UnknownHostException is checked before the timeout and connect cases, so a failed host
     * lookup gets the network-state message rather than the interruption one. A null throwable
     * returns empty.
     */
    fun errorEncode(throwable:Throwable?):String{
        var error = ""
        /*error handle*/
        if(throwable!=null) {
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
            }else if (throwable is Fault) {//自定义异常
                if (throwable.errorCode == 404) {
                    error = "无效链接 404"
                } else if (throwable.errorCode == 500) {
                    error = "服务异常 500"
                } else if (throwable.errorCode == 501) {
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
