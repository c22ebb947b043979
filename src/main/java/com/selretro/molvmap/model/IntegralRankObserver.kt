/*
 * Maps an RxJava response holding a list of IntegralTankBean entries onto a BaseCallback; success
 * passes the whole response, and failure passes msg.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.IntegralTankBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class IntegralRankObserver(private val listener:BaseCallback<BaseResponse<List<IntegralTankBean>>>):Observer<BaseResponse<List<IntegralTankBean>>> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponse<List<IntegralTankBean>>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Thrown errors are flattened to their message text, so the exception type is lost before it
     * reaches the listener.
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {
    }
}
