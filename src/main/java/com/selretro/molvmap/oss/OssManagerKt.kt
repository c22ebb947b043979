/*
 * Uploads one local image file on the IO dispatcher and returns the URL string from the server's
 * reply. If the server reports failure, or sends no URL, an IOException carrying msg is thrown
 * instead. The singleton keeps no state, and each call builds a fresh API client.
 */
package com.selretro.molvmap.oss

import android.content.Context
import com.selretro.molvmap.client.Client
import com.selretro.molvmap.client.serverAddress
import com.selretro.molvmap.imp.API
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * 图片上传：经 /api/Common/upload 上传，返回保存的相对路径；失败时抛出异常
 */
class OssManagerKt private constructor() {

    companion object {
        @JvmField
        val instance = OssManagerKt()

        fun getInstance() = instance
    }

    suspend fun upload(context: Context, requestCode: Int = 0, filePath: String): String = withContext(Dispatchers.IO) {
        val api = Client.INSTANCE.create(serverAddress("https://api.roadapp.example"), API::class.java)
        // The upload name is the current time in milliseconds plus .jpg, for example <millis>.jpg,
        // whatever the source file's type.
        val body = Client.INSTANCE.responseBodyFncFile(filePath, "${System.currentTimeMillis()}.jpg")
        // blockingFirst holds the IO thread until the first response; a stream error is rethrown
        // here to the suspend caller.
        val result = api.getUploadFile(body).blockingFirst()
        if (!result.isSuccess) throw IOException(result.msg)
        // A success response with a null data or url still fails, with the same msg text.
        result.data?.url ?: throw IOException(result.msg)
    }
}
