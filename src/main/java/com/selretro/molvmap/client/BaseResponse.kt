package com.selretro.molvmap.client

/**
 * The server envelope {code, msg, time, data}, filled by Gson. code 1 is success.
 * The fields are @JvmField so that getMsg()/getData() can sit beside .msg/.data (both forms are
 * used by callers); out T lets a BaseResponse<X> stand where BaseResponse<X?>? is expected.
 */
class BaseResponse<out T> {
    @JvmField val code = 0
    @JvmField val msg: String = ""
    @JvmField val time: Long = 0
    @JvmField val data: T? = null

    val isSuccess: Boolean
        get() = code == 1

    fun getMsg() = msg
    fun getData() = data
}
