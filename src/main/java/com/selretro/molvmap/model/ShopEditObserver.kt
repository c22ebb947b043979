/*
 * Passes the outcome of a request carrying String data to its listener, with exactly one listener
 * call per emitted response or stream error.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 编辑店铺_中间层
 */
class ShopEditObserver(private val listener: BaseCallback<BaseResponse<String>>): Observer<BaseResponse<String>> {
    /**
     * The Disposable is ignored, so the request cannot be cancelled through this observer.
     */
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<String>) {
        // Only code 1 counts as success; the String data is not inspected here, and the listener
        // reads it from the response.
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // Failures before any response, such as network errors, reach the same onError as server
        // refusals, and a null message becomes the text null.
        listener.onError(e.message.toString())
    }

    /**
     * Nothing is sent on completion, so a stream that completes without an item leaves the
     * listener uncalled.
     */
    override fun onComplete() {

    }
}
