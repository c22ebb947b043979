/*
 * Bridges an RxJava request for BuildTradkBean data to a BaseCallback; onSubscribe and onComplete
 * are empty, so the listener hears only from onNext and onError.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.BuildTradkBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class BuildTrackObserver (private val listener: BaseCallback<BaseResponse<BuildTradkBean>>):Observer<BaseResponse<BuildTradkBean>>{
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: BaseResponse<BuildTradkBean>) {
        if (t.isSuccess) {
            listener.onSuccess(t)
        } else {
            // A failed response passes on just its msg, and its body is dropped.
            listener.onError(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {
    }
}
