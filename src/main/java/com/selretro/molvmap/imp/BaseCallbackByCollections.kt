/*
 * Two-outcome callback whose success case always delivers a List of T.
 */
package com.selretro.molvmap.imp

interface BaseCallbackByCollections<T> {
    fun onSuccess(result: List<T>)
    fun onError(message: String)
}
