/*
 * Builds a request for one permission, stores a result callback, then checks and, if needed,
 * requests it through a headless PermissionFragment attached to the activity.
 */
package com.selretro.molvmap.tools

import android.app.Activity

/**
 * 权限申请：EasyPermissions.create(permission).callback { granted -> }.request(activity)
 */
class EasyPermissions private constructor(private val permissions: Array<String>) {

    private var callback: ((Boolean) -> Unit)? = null

    fun callback(block: (granted: Boolean) -> Unit): EasyPermissions {
        callback = block
        return this
    }

    fun request(activity: Activity) {
        val fragment = PermissionFragment.findOrCreate(activity)
        // When everything is already granted, the callback runs at once and no system dialog
        // appears.
        if (permissions.all { fragment.isGrant(it) }) {
            callback?.invoke(true)
        } else {
            // With no callback set, the result is dropped.
            fragment.request(permissions) { callback?.invoke(it) }
        }
    }

    companion object {
        fun create(permission: String) = EasyPermissions(arrayOf(permission))
    }
}
