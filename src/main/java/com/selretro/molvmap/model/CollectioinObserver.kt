/*
 * Adapts an RxJava stream of Int envelopes to a BaseCallback, splitting server answers by code and
 * turning stream failures into error text.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CollectioinObserver (private val listener: BaseCallback<BaseResponse<Int>>): Observer<BaseResponse<Int>> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponse<Int>) {
        // Code 1 passes the whole envelope on; any other code, such as 0, sends only its msg.
        if (t.isSuccess){
           listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {
    }
}
