/*
 * Bridges the user-ranking request, a list of UserRankBean, to a BaseCallback. A success flag
 * routes the response to onSuccess unchanged; otherwise only msg reaches onError.
 */
package com.selretro.molvmap.model

import com.selretro.molvmap.bean.UserRankBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 用户排行榜_中间层
 */
class UserRankObserver(private val listener: BaseCallback<BaseResponse<List<UserRankBean>>>): Observer<BaseResponse<List<UserRankBean>>> {
    override fun onSubscribe(d: Disposable) {

    }

    /**
     * An empty ranking list with isSuccess true still counts as success.
     */
    override fun onNext(t: BaseResponse<List<UserRankBean>>) {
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
