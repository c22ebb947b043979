/*
 * Relays an RxJava response holding a list of RoadIndexBean.PointBean items to a BaseCallback,
 * branching on isSuccess.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.RoadIndexBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MyPointMineObserver(private val listener: BaseCallback<BaseResponse<List<RoadIndexBean.PointBean>>>):Observer<BaseResponse<List<RoadIndexBean.PointBean>>>{
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponse<List<RoadIndexBean.PointBean>>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Exceptions and unsuccessful responses both end in the listener's onError, each as a single
     * string, so the listener cannot tell them apart.
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {
    }
}
