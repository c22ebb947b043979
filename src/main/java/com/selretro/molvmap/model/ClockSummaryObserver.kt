package com.selretro.molvmap.model

import com.selretro.molvmap.bean.ClockSummaryBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Passes a ClockSummaryBean response from RxJava to a BaseCallback, splitting success from failure
 * on the response's isSuccess flag.
 */
class ClockSummaryObserver(private val listener: BaseCallback<BaseResponse<ClockSummaryBean>>):Observer<BaseResponse<ClockSummaryBean>>{
    /**
     * The Disposable is not kept, so this observer cannot cancel its own subscription.
     */
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponse<ClockSummaryBean>) {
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
