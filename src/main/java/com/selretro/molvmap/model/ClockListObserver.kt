/*
 * Forwards a list of ClockListBean entries from an RxJava source to a BaseCallback; the full
 * response, list included, goes to onSuccess, while a failure flag or thrown error becomes a
 * message string.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.ClockListBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ClockListObserver (private val listener:BaseCallback<BaseResponse<List<ClockListBean>>>):Observer<BaseResponse<List<ClockListBean>>>{
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponse<List<ClockListBean>>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {
    }
}
