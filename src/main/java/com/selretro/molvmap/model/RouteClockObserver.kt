/*
 * Routes string BaseResponse results to a BaseCallback, calling onSuccess with the response when
 * isSuccess is true and onError with msg otherwise.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RouteClockObserver(private val listener:BaseCallback<BaseResponse<String>>):Observer<BaseResponse<String>>{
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
     * Errors raised by the stream become their message text, or "null" when there is none.
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
