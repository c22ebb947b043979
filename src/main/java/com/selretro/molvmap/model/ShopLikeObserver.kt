/*
 * Routes ShopMineBean list answers to a BaseCallback, with one onSuccess or onError call for each
 * envelope received.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.ShopMineBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 喜欢的店铺_中间层
 */
class ShopLikeObserver(private val listener: BaseCallback<BaseResponse<List<ShopMineBean>>>): Observer<BaseResponse<List<ShopMineBean>>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<List<ShopMineBean>>) {
        // Code 1 sends the envelope, list and all, to onSuccess; any other code sends only msg to
        // onError.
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
