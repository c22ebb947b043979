/*
 * Turns an RxJava stream of BehaviorBean responses into BaseCallback calls, routing each emitted
 * response by its isSuccess flag and reporting stream errors as text.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.BehaviorBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class BehaviorObserver(private val listener: BaseCallback<BaseResponse<BehaviorBean>>) : Observer<BaseResponse<BehaviorBean>> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponse<BehaviorBean>) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        // A Throwable with no message reaches the listener as the text "null", because toString is
        // called on a nullable String.
        listener.onError(e.message.toString())
    }

    override fun onComplete() {
    }
}
