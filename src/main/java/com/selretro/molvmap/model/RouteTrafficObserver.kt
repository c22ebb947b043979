/*
 * Feeds RouteTypeBean list answers into a BaseCallback; the listener never sees the raw Throwable,
 * only its message as a string.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.RouteTypeBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 交通工具_中间层
 */
class RouteTrafficObserver(private val listener: BaseCallback<BaseResponse<List<RouteTypeBean>>>): Observer<BaseResponse<List<RouteTypeBean>>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<List<RouteTypeBean>>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            // For a failed code the listener receives msg alone, so data and code are not passed
            // on.
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {

    }
}
