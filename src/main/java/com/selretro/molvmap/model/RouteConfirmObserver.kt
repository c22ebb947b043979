/*
 * Sends the result of a string-typed BaseResponse stream to a BaseCallback. isSuccess picks either
 * onSuccess with the response or onError with its msg.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RouteConfirmObserver(private val listener:BaseCallback<BaseResponse<String>>) :Observer<BaseResponse<String>>{
    override fun onComplete() {
    }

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
     * Throwable details other than the message are discarded, and a null message arrives as
     * "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
