/*
 * Delivers the response of a multi-file upload, with an UpImageListEntity payload, to a
 * BaseCallback. isSuccess routes it either to onSuccess whole or to onError with msg.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.UpImageListEntity
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 上传多个文件_中间层
 */
class UploadMoreObserver(private val listener: BaseCallback<BaseResponse<UpImageListEntity>>): Observer<BaseResponse<UpImageListEntity>> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: BaseResponse<UpImageListEntity>) {
        if(t.isSuccess){
            listener.onSuccess(t)
        }else{
            listener.onError(t.msg)
        }
    }

    /**
     * Exceptions from the upload stream reach the same listener.onError as a rejected upload.
     */
    override fun onError(e: Throwable) {
        listener.onError(e.message.toString())
    }

    override fun onComplete() {

    }
}
