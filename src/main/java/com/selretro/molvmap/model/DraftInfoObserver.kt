/*
 * Hands a RouteBean response from RxJava to a BaseCallback, whole when isSuccess holds and
 * otherwise as its msg text.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.RouteBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class DraftInfoObserver(private val listener:BaseCallback<BaseResponse<RouteBean>>):Observer<BaseResponse<RouteBean>>{
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponse<RouteBean>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Stream failures reach the same onError as unsuccessful responses, carrying the exception
     * message instead of msg.
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {
    }
}
