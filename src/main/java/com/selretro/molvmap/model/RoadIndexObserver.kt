/*
 * Feeds a RoadIndexBean response from an RxJava source into a BaseCallback, splitting results on
 * the isSuccess flag and flattening errors to strings.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.RoadIndexBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * The listener's type matches the stream's type, so on success the full
 * BaseResponse<RoadIndexBean> is passed through unchanged.
 */
class RoadIndexObserver(private val listener:BaseCallback<BaseResponse<RoadIndexBean>>):Observer<BaseResponse<RoadIndexBean>>{
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponse<RoadIndexBean>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * A missing exception message arrives as "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
