/*
 * Sends a LaseCommentBean response from RxJava to a BaseCallback, split on isSuccess.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.LaseCommentBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LastCommentObserver (private val listener:BaseCallback<BaseResponse<LaseCommentBean>>):Observer<BaseResponse<LaseCommentBean>>{
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponse<LaseCommentBean>) {
       if (t.isSuccess){
           listener.onSuccess(t)
       }else{
           listener.onError(t.msg)
       }
    }

    /**
     * A Throwable with no message is passed on as the text "null", since toString runs on a
     * nullable String.
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {

    }
}
