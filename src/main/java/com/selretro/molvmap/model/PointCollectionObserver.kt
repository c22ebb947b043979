/*
 * Reports an Int-bodied RxJava response to a BaseCallback, sending the full response on success
 * and its msg on failure.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PointCollectionObserver (private val listener: BaseCallback<BaseResponse<Int>>):Observer<BaseResponse<Int>>{
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponse<Int>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * A Throwable with a null message reaches the listener as "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {
    }
}
