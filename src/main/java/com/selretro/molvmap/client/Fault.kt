package com.selretro.molvmap.client

/**
 * 描述:错误码
 */

class Fault( val errorCode: Int,  message: String) : RuntimeException(message)
