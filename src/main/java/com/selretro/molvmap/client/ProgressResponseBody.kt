/*
 * Wraps an OkHttp response body so that each read from its source tells a listener three things:
 * the running byte total, the declared length, and whether the end has been reached. A failed read
 * is reported through onError and then rethrown. Content type and length come straight from the
 * wrapped body.
 */
package com.selretro.molvmap.client

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import java.io.IOException

/**
 * Wraps a response body and tells the listener how many bytes have been read as it is read.
 */
class ProgressResponseBody(private val responseBody: ResponseBody?,
                           private val listener: OnProgressResponseListener) : ResponseBody() {

    var bytesRead = 0L
        private set

    /**
     * Built once on first use, so every source() call returns the same wrapper and the byte count
     * keeps adding up. A null body reads as an empty Buffer, which ends at once.
     */
    private val source: BufferedSource by lazy {
        object : ForwardingSource(responseBody?.source() ?: Buffer()) {
            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = try {
                    super.read(sink, byteCount)
                } catch (e: IOException) {
                    listener.onError()
                    throw e
                }
                if (read != -1L) bytesRead += read
                // Also called on the end-of-stream read. For example, reads of 8192, 8192 and 100
                // bytes report 8192, 16384 and 16484 with false, then -1 reports 16484 with true.
                listener.onResponseProgress(bytesRead, contentLength(), read == -1L)
                return read
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = responseBody?.contentType()

    /**
     * -1 when the wrapped body is null or its own length is unknown.
     */
    override fun contentLength(): Long = responseBody?.contentLength() ?: -1L

    override fun source(): BufferedSource = source
}
