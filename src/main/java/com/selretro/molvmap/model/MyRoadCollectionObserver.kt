/*
 * Feeds an RxJava response holding a list of RouteLibraryBean items into a BaseCallback,
 * forwarding the response on success and its msg on failure.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.RouteLibraryBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MyRoadCollectionObserver(private val listener: BaseCallback<BaseResponse<List<RouteLibraryBean>>>):Observer<BaseResponse<List<RouteLibraryBean>>>{
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponse<List<RouteLibraryBean>>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * A Throwable's message may be null, in which case the listener receives the text "null".
     */
    override fun onError(e: Throwable) {
       listener.onError(e.message.toString())
    }

    override fun onComplete() {
    }
}
