/*
 * Routes a DradListBean list answer into a BaseCallback, choosing onSuccess or onError for each
 * envelope received.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.DradListBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 我的路线_中间层
 */
class RouteMineObserver(private val listener: BaseCallback<BaseResponse<List<DradListBean>>>): Observer<BaseResponse<List<DradListBean>>> {
    /**
     * The Disposable is dropped, so this observer has no handle to cancel the request.
     */
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<List<DradListBean>>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    /**
     * Completion adds no callback; the listener hears only from onNext or onError.
     */
    override fun onComplete() {

    }
}
