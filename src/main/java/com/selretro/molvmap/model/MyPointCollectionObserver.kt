/*
 * Connects an RxJava source of RoadIndexBean.PointBean lists to a BaseCallback, giving onSuccess
 * the full response when isSuccess holds and onError its msg otherwise.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.RoadIndexBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MyPointCollectionObserver (private val listener: BaseCallback<BaseResponse<List<RoadIndexBean.PointBean>>>):Observer<BaseResponse<List<RoadIndexBean.PointBean>>>{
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
     * Stream errors arrive here instead of onNext, and the listener gets only their message text.
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {
    }
}
