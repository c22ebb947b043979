/*
 * Routes a FindBean response from an RxJava source to a BaseCallback, sending the whole response
 * on success and only its msg on failure.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.FindBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class FindListObserver (private val listener: BaseCallback<BaseResponse<FindBean>>):Observer<BaseResponse<FindBean>>{
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponse<FindBean>) {
        if (t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * A Throwable whose message is null shows up as the string "null".
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {
    }
}
