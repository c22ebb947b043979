/*
 * Converts a String envelope answer into one BaseCallback call: onSuccess for code 1 and onError
 * otherwise.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 发表/回复评论_中间层
 */
class ShopCommentObserver(private val listener: BaseCallback<BaseResponse<String>>): Observer<BaseResponse<String>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<String>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Stream failures reuse onError, so the listener can tell a server refusal from a transport
     * error only by the text.
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {

    }
}
