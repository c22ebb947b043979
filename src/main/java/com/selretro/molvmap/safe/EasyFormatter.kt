/*
 * Turns any value into text through its toString; DEFAULT is one shared instance.
 */
package com.selretro.molvmap.safe

/**
 * 把任意对象格式化为字符串
 */
class EasyFormatter {

    fun format(any: Any): String = any.toString()

    companion object {
        val DEFAULT = EasyFormatter()
    }
}
