/*
 * Encodes a bitmap as a PNG byte array, optionally recycling the bitmap.
 */
package com.selretro.molvmap.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object TimeUtil {
    /** 图片转字节数组（微信缩略图） */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so the quality of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        // Recycling happens only after compress, since a recycled bitmap can no longer be read.
        if (needRecycle) bmp.recycle()
        return output.toByteArray()
    }
}
