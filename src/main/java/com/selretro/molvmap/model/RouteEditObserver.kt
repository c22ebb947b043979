/*
 * Turns each String envelope the stream delivers into one call on the listener: success with the
 * envelope, or an error with text.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 编辑路线_中间层
 */
class RouteEditObserver(private val listener: BaseCallback<BaseResponse<String>>): Observer<BaseResponse<String>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<String>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // A throwable without a message reaches the listener as the text "null", because toString
        // is called on the nullable message.
        listener.onError(e.message.toString())
    }

    override fun onComplete() {

    }
}
