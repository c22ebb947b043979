/*
 * Keeps one shared Gson behind helpers that turn objects into JSON and JSON back into objects,
 * lists and maps. The Gson is built lazily on first use, serializes nulls and parses leniently.
 * The reified inline helpers capture the full generic type in a TypeToken, so element types
 * survive erasure. fromJsonList instead walks the parsed array tree and converts each element with
 * the class it is given.
 */
package com.selretro.molvmap.utils

import android.text.TextUtils
import androidx.collection.ArrayMap
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken

object GsonUtils {
    val gson: Gson by lazy { initBuilder() }

    //初始化gson
    private fun initBuilder(): Gson {
        val builder: GsonBuilder = GsonBuilder()
        builder.serializeNulls().setLenient() // 序列化null字段，宽松解析
        return builder.create()
    }

    fun toJson(src: Any?): String {
        return gson.toJson(src)
    }

    fun <T> fromJson(json: String, clz: Class<T>): T {
        return gson.fromJson(json, clz)
    }

    inline fun <reified T> jsonToList(json: String): List<T> {
        val type = object : TypeToken<List<T>>() {}.type
        return gson.fromJson(json, type)
    }

    fun <T> fromJsonList(json: String?, cls: Class<T>): List<T> {
        val list = mutableListOf<T>()
        // A null or empty string gives an empty list without parsing.
        if (!TextUtils.isEmpty(json)) {
            // asJsonArray throws if the text is not a JSON array.
            val jsonArray: JsonArray = JsonParser().parse(json).asJsonArray
            for (element in jsonArray) {
                list.add(gson.fromJson(element, cls))
            }
        }
        return list
    }

    inline fun <reified T> toListMap(json: String): List<Map<String, T>> {
        val type = object : TypeToken<List<Map<String, T>>>() {}.type
        return gson.fromJson(json, type)
    }

    inline fun <reified T> toMap(json:String): ArrayMap<String,T> {
        val type = object : TypeToken<ArrayMap<String,T>>() {}.type
        return gson.fromJson(json, type)
    }
}
