/*
 * Connects a ShopDetailsBean request to a BaseCallback: each envelope yields onSuccess or onError,
 * and a stream failure yields onError with text.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.ShopDetailsBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 店铺详情_中间层
 */
class ShopInfoObserver(private val listener: BaseCallback<BaseResponse<ShopDetailsBean>>): Observer<BaseResponse<ShopDetailsBean>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<ShopDetailsBean>) {
        if(t.isSuccess){
            // The listener receives the envelope, not the bean, and data stays nullable even when
            // code is 1.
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
