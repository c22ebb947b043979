/*
 * Hands RoadCommnetBean list envelopes to a BaseCallback, treating code 1 as success and reporting
 * stream failures through onError.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.RoadCommnetBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 获取评论列表_中间层
 */
class ShopCommentListObserver(private val listener: BaseCallback<BaseResponse<List<RoadCommnetBean>>>): Observer<BaseResponse<List<RoadCommnetBean>>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<List<RoadCommnetBean>>) {
        // A list that is empty but comes with code 1 is still handed to onSuccess.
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
