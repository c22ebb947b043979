/*
 * Turns a stream of responses holding a list of RoadIndexBean.PointBean into BaseCallback calls,
 * splitting them on the response's isSuccess flag.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.RoadIndexBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * The listener is the only place that results from this observer go.
 */
class PointListObserver(private val listener:BaseCallback<BaseResponse<List<RoadIndexBean.PointBean>>>):Observer<BaseResponse<List<RoadIndexBean.PointBean>>>{
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    /**
     * On failure only t.msg is forwarded, and any list in the response is dropped.
     */
    override fun onNext(t: BaseResponse<List<RoadIndexBean.PointBean>>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Any Throwable from the stream becomes its message text, which is "null" when absent.
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
