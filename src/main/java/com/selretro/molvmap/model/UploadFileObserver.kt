/*
 * Passes the response of a single-file upload, carrying an UpImageEntity, to a BaseCallback. A
 * successful response goes through unchanged; a failed one is reduced to its msg text for onError.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.UpImageEntity
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 上传文件_中间层
 */
class UploadFileObserver(private val listener: BaseCallback<BaseResponse<UpImageEntity>>): Observer<BaseResponse<UpImageEntity>> {
    override fun onSubscribe(d: Disposable) {

    }

    /**
     * Success is judged only by isSuccess, so the UpImageEntity data may still be null here.
     */
    override fun onNext(t: BaseResponse<UpImageEntity>) {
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
