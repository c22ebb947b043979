package com.selretro.molvmap.tools

import android.content.Context

/**
 * 读取 assets 中的 json 文件
 */
object AppJsonFileReader {
    fun getJson(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader().use { it.readText() }
}
