/*
 * Splits RouteTypeBean list answers for a BaseCallback: code 1 goes to onSuccess, and every other
 * code or stream failure goes to onError.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.RouteTypeBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 类型_中间层
 */
class RouteTypeObserver(private val listener: BaseCallback<BaseResponse<List<RouteTypeBean>>>): Observer<BaseResponse<List<RouteTypeBean>>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<List<RouteTypeBean>>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // e.message is nullable, and toString turns a missing message into the literal text
        // "null".
        listener.onError(e.message.toString())
    }

    override fun onComplete() {

    }
}
