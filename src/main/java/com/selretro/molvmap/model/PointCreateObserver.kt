/*
 * Turns a String-bodied RxJava response into a BaseCallback onSuccess or onError call, chosen by
 * isSuccess.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PointCreateObserver (private val listener: BaseCallback<BaseResponse<String>>):Observer<BaseResponse<String>>{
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
     * A null exception message becomes the text "null" before it reaches the listener.
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {
    }
}
