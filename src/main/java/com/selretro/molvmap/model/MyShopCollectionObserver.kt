/*
 * Converts an RxJava response holding a list of ShopMineBean entries into BaseCallback calls:
 * onSuccess for a response whose isSuccess holds, and onError with msg otherwise.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.ShopMineBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MyShopCollectionObserver(private val listener: BaseCallback<BaseResponse<List<ShopMineBean>>>):Observer<BaseResponse<List<ShopMineBean>>>{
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
     * Stream failures are reported through the same onError, reduced to their message.
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {
    }
}
