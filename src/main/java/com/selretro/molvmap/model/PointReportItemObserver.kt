/*
 * Bridges an RxJava stream of RouteTypeBean list responses to a BaseCallback, choosing onSuccess
 * or onError for each response from its isSuccess flag.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.RouteTypeBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * It has the same types and behaviour as ReportItemObserver, and the two differ only in name.
 */
class PointReportItemObserver(private val listener:BaseCallback<BaseResponse<List<RouteTypeBean>>>):Observer<BaseResponse<List<RouteTypeBean>>>{
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponse<List<RouteTypeBean>>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Any Throwable from the stream loses its type, and only its message string reaches the
     * listener.
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
