/*
 * Forwards a String envelope answer to a BaseCallback, deciding success only by the envelope's
 * code.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 创建店铺_中间层
 */
class ShopCreateObserver(private val listener: BaseCallback<BaseResponse<String>>): Observer<BaseResponse<String>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<String>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            // The failure path passes msg, which defaults to an empty string in BaseResponse, so
            // the listener may receive empty text.
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {

    }
}
