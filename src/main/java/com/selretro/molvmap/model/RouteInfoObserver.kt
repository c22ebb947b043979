/*
 * Bridges a RouteBean request to a BaseCallback, so that each onNext yields exactly one listener
 * call, chosen by the envelope's isSuccess.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.RouteBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 路线详情_中间层
 */
class RouteInfoObserver(private val listener: BaseCallback<BaseResponse<RouteBean>>): Observer<BaseResponse<RouteBean>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<RouteBean>) {
        // On success the listener gets the full envelope, so it reads data itself and must allow
        // data to be null.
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
