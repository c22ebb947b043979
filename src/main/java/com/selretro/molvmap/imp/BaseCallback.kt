/*
 * Reports either a result or an error message; in T accepts supertype callbacks.
 */
package com.selretro.molvmap.imp

interface BaseCallback<in T> {
    fun onSuccess(result: T)
    fun onError(message: String)
}
