package com.selretro.molvmap.client

/**
 * The same listener gets the progress of every body wrapped for one service created with it.
 */
interface OnProgressResponseListener {
    /**
     * 当 [ProgressResponseBody] 中 [ProgressResponseBody.contentLength] 或 [ProgressResponseBody.bytesRead] 发生变化时调用,
     * 自己重新获取
     *
     * 注意:此方法会多次调用.如果使用此方法更新UI,请切换到主线程.
     *
     * @param bytesRead 已读取总bytes
     * @param contentLength 总长度
     * @param done 是否加载完成
     */
    fun onResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean)

    fun onError()
}
