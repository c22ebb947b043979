/*
 * Hands a response carrying a list of strings from an RxJava source to a BaseCallback. Server
 * failures and stream errors both arrive as a message string.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RouteBannerObserver(private val listener:BaseCallback<BaseResponse<List<String>>>):Observer<BaseResponse<List<String>>>{
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    /**
     * The string list stays inside the response, so the listener unpacks it.
     */
    override fun onNext(t: BaseResponse<List<String>>) {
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
