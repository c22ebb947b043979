package com.selretro.molvmap.model

import com.selretro.molvmap.bean.RoadCommnetBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Relays a list of RoadCommnetBean items from an RxJava call to a BaseCallback: a successful
 * response goes through unchanged, and a failed one or a stream error is reduced to a message
 * string.
 */
class CommentListObserver (private val listener: BaseCallback<BaseResponse<List<RoadCommnetBean>>>):Observer<BaseResponse<List<RoadCommnetBean>>>{
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponse<List<RoadCommnetBean>>) {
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
