/*
 * Passes a reply request's result to its listener. A response with code 1 goes whole to onSuccess,
 * with its ReplayBean as data. Any other code sends only msg to onError, and a stream error sends
 * its message.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.RoadCommnetBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 评论回复_中间层
 */
class RouteReplyObserver(private val listener: BaseCallback<BaseResponse<RoadCommnetBean.ReplayBean>>): Observer<BaseResponse<RoadCommnetBean.ReplayBean>> {
    /**
     * The Disposable is dropped, so nothing here can cancel the request.
     */
    override fun onSubscribe(d: Disposable) {

    }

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

    /**
     * Completion adds no callback of its own.
     */
    override fun onComplete() {

    }
}
