/*
 * A headless platform fragment checks and requests permissions for its host activity. Each request
 * gets a new code, and its callback is stored under that code. The system result removes the
 * callback by code and calls it with true only if every permission was granted.
 */
package com.selretro.molvmap.tools

import android.app.Activity
import android.app.Fragment
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * 无界面的权限申请碎片（平台 Fragment，可在任何 Activity 中、任何时候添加）
 */
class PermissionFragment : Fragment() {

    /**
     * Pending callbacks keyed by request code, so overlapping requests each get their own answer.
     */
    private val callbacks = HashMap<Int, (Boolean) -> Unit>()
    /**
     * Codes start at 1 and go up with each request from this fragment instance.
     */
    private var nextCode = 1

    /**
     * activity is only set once the fragment is attached, which findOrCreate ensures before any
     * caller reaches this.
     */
    fun isGrant(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /** 申请权限，全部授予时 result(true) */
    fun request(permissions: Array<String>, result: (Boolean) -> Unit) {
        val code = nextCode++
        callbacks[code] = result
        requestPermissions(permissions, code)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Removing the entry makes each callback run at most once. An empty grantResults array, as
        // when the request is interrupted, counts as denied.
        callbacks.remove(requestCode)?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    companion object {
        private const val TAG = "PermissionFragment"

        /**
         * Reuses the fragment by tag, so one activity holds at most one instance.
         */
        fun findOrCreate(activity: Activity): PermissionFragment {
            var fragment = activity.fragmentManager.findFragmentByTag(TAG) as PermissionFragment?
            if (fragment == null) {
                fragment = PermissionFragment()
                // commitNow attaches it synchronously, so isGrant and request can use it right
                // after this returns.
                activity.fragmentManager.beginTransaction().add(fragment, TAG).commitNow()
            }
            return fragment
        }
    }
}
