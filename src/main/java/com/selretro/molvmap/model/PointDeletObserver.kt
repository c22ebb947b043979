/*
 * Adapts an RxJava stream of string-typed BaseResponse results to a BaseCallback. Successful
 * responses go to the listener whole, and failures are reduced to a single message.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PointDeletObserver(private val listener:BaseCallback<BaseResponse<String>>):Observer<BaseResponse<String>>{
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    /**
     * A response that is not marked successful still arrives here, so the server's msg goes to
     * onError.
     */
    override fun onNext(t: BaseResponse<String>) {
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
