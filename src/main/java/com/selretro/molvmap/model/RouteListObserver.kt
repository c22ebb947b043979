/*
 * Delivers envelopes holding a list of RouteLibraryBean to a BaseCallback; server refusals and
 * stream failures both end in onError with a string.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.RouteLibraryBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 路线库列表_中间层
 */
class RouteListObserver(private val listener: BaseCallback<BaseResponse<List<RouteLibraryBean>>>): Observer<BaseResponse<List<RouteLibraryBean>>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<List<RouteLibraryBean>>) {
        // An empty list that comes with code 1 still counts as success, because only the code
        // decides.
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
