/*
 * Fun interface with a single result method, so a Kotlin lambda can implement it.
 */
package com.selretro.molvmap.imp

fun interface ISimpleCallback<T> {
    fun result(data: T)
}
