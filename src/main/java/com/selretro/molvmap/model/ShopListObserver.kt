/*
 * Delivers ShopMineBean list envelopes to a BaseCallback and reduces stream failures to their
 * message text.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.ShopMineBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 获取店铺列表_中间层
 */
class ShopListObserver(private val listener: BaseCallback<BaseResponse<List<ShopMineBean>>>): Observer<BaseResponse<List<ShopMineBean>>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<List<ShopMineBean>>) {
        // An empty or null list under code 1 still counts as success, because only the code is
        // checked.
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
