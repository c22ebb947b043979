/*
 * Feeds video-list responses from an Rx stream into a BaseCallback. The full response goes to
 * onSuccess when isSuccess holds; otherwise msg goes to onError.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.VideoBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 视频列表_中间层
 */
class VideoListObserver(private val listener: BaseCallback<BaseResponse<List<VideoBean>>>): Observer<BaseResponse<List<VideoBean>>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<List<VideoBean>>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * The stream error's message text is the only detail the listener receives.
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {

    }
}
