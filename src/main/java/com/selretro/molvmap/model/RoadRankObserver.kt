/*
 * Converts RoadRankBean list responses into BaseCallback calls, with exactly the same generic
 * types and branching as PointRankObserver.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.RoadRankBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RoadRankObserver(private val listener:BaseCallback<BaseResponse<List<RoadRankBean>>>) :Observer<BaseResponse<List<RoadRankBean>>>{
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    /**
     * When isSuccess holds, onSuccess receives the response; otherwise onError receives msg.
     */
    override fun onNext(t: BaseResponse<List<RoadRankBean>>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Stream errors are flattened to e.message text, which is "null" when it is absent.
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

}
