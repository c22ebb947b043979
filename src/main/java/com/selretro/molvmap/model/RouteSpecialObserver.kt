/*
 * Maps each RouteTypeBean list envelope to one BaseCallback call, and a stream error to onError
 * with its message text.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.RouteTypeBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 特色_中间层
 */
class RouteSpecialObserver(private val listener: BaseCallback<BaseResponse<List<RouteTypeBean>>>): Observer<BaseResponse<List<RouteTypeBean>>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<List<RouteTypeBean>>) {
        // isSuccess holds only when code equals 1; then the whole envelope, msg and time included,
        // goes to onSuccess.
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
