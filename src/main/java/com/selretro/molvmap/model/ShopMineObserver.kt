/*
 * Turns ShopMineBean list answers into BaseCallback calls, with success decided by the envelope's
 * code alone.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.ShopMineBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 我的创建的店铺_中间层
 */
class ShopMineObserver(private val listener: BaseCallback<BaseResponse<List<ShopMineBean>>>): Observer<BaseResponse<List<ShopMineBean>>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<List<ShopMineBean>>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Stream errors and server refusals both arrive as onError strings, so callers handle them in
     * one place.
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {

    }
}
