/*
 * Relays an Int-valued BaseResponse from an RxJava stream to a BaseCallback. Based on isSuccess,
 * it either hands over the response or reports its msg.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RouteCollectionObserver(private val listener:BaseCallback<BaseResponse<Int>>):Observer<BaseResponse<Int>>{
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    /**
     * The Int is not read here, so the listener gets it inside the response.
     */
    override fun onNext(t: BaseResponse<Int>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
