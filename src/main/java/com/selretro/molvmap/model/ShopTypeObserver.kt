/*
 * Forwards shop-type list responses from an Rx stream to a BaseCallback. The isSuccess flag picks
 * between onSuccess, which gets the full response, and onError, which gets msg.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.ShopTypeBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 店铺类型_中间层
 */
class ShopTypeObserver(private val listener: BaseCallback<BaseResponse<List<ShopTypeBean>>>): Observer<BaseResponse<List<ShopTypeBean>>> {
    /**
     * The Disposable is not kept, so this observer cannot cancel the request itself.
     */
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<List<ShopTypeBean>>) {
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
