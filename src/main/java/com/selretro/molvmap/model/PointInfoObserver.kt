/*
 * Relays each PointInfoBean response from an RxJava source to a BaseCallback. The response's
 * isSuccess flag, not the transport, decides which callback method runs.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.PointInfoBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PointInfoObserver(private val listener:BaseCallback<BaseResponse<PointInfoBean>>):Observer<BaseResponse<PointInfoBean>>{
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    /**
     * On success the listener gets the full BaseResponse, so it unwraps the PointInfoBean itself.
     */
    override fun onNext(t: BaseResponse<PointInfoBean>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Stream failures use the same onError path as server-side failures, and a null exception
     * message becomes the text "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
