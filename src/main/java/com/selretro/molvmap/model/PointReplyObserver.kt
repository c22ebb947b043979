/*
 * Delivers a RoadCommnetBean.ReplayBean response to a BaseCallback. It passes the whole response
 * on success and only the message text otherwise.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.RoadCommnetBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class PointReplyObserver(private val listener:BaseCallback<BaseResponse<RoadCommnetBean.ReplayBean>>):Observer<BaseResponse<RoadCommnetBean.ReplayBean>>{
    /**
     * Nothing happens at completion, because any result has already been handed over in onNext.
     */
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    /**
     * isSuccess is the only test, so a successful response is passed on without any check of its
     * payload.
     */
    override fun onNext(t: BaseResponse<RoadCommnetBean.ReplayBean>) {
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
