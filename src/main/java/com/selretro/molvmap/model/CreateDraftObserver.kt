/*
 * Reports a String-bodied RxJava response to a BaseCallback, choosing onSuccess or onError by the
 * response's isSuccess flag.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CreateDraftObserver(private val listener:BaseCallback<BaseResponse<String>>):Observer<BaseResponse<String>> {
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
        // Reached when the stream fails instead of emitting; a null message is sent as "null".
        listener.onError(e.message.toString())
    }

    override fun onComplete() {
    }
}
