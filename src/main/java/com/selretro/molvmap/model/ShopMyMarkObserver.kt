/*
 * Adapts ShopMineBean list envelopes for a BaseCallback: code 1 reaches onSuccess with the
 * envelope, and everything else reaches onError as text.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.ShopMineBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 我的标记_中间层
 */
class ShopMyMarkObserver(private val listener: BaseCallback<BaseResponse<List<ShopMineBean>>>): Observer<BaseResponse<List<ShopMineBean>>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<List<ShopMineBean>>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // A missing Throwable message becomes the text "null" through toString.
        listener.onError(e.message.toString())
    }

    /**
     * Completion is not forwarded, so the listener gets no separate end signal.
     */
    override fun onComplete() {

    }
}
