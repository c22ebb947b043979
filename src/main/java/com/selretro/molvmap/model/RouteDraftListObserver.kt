/*
 * Passes DradListBean list responses from an RxJava source to a BaseCallback. The isSuccess flag
 * chooses between onSuccess with the whole response and onError with msg.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.DradListBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RouteDraftListObserver(private val listener:BaseCallback<BaseResponse<List<DradListBean>>>):Observer<BaseResponse<List<DradListBean>>>{
    override fun onComplete() {
    }

    /**
     * The subscription is ignored and the Disposable is not kept.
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

    /**
     * Stream errors are reduced to e.message text, which is "null" when it is absent.
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }
}
