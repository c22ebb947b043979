/*
 * Generic observer that turns each BaseResponse into one listener call: onSuccess with the whole
 * response when code is 1, otherwise onError with msg.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 登录_中间层 (短信验证码, 登录, 版本信息)
 */
class LoginObserver<T>(private val listener: BaseCallback<BaseResponse<T>>): Observer<BaseResponse<T>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<T>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // A throwable whose message is null reaches the listener as the four-letter text null.
        listener.onError(e.message.toString())
    }

    override fun onComplete() {

    }
}
