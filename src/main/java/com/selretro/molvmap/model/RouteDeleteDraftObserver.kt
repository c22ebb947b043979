/*
 * Forwards string BaseResponse results to a BaseCallback. Successes are passed whole, while
 * unsuccessful responses and stream errors are collapsed into one message string.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RouteDeleteDraftObserver(private val listener:BaseCallback<BaseResponse<String>>)
    :Observer<BaseResponse<String>>{
    /**
     * No work is done on completion, because any result has already gone through onNext.
     */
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

    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
