package com.selretro.molvmap.tools

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * 无界面的权限申请碎片
 */
class PermissionFragment : Fragment() {

    private val callbacks = HashMap<Int, (Boolean) -> Unit>()
    private var nextCode = 1

    fun isGrant(permission: String): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    /** 申请权限，全部授予时 result(true) */
    fun request(permissions: Array<String>, result: (Boolean) -> Unit) {
        val code = nextCode++
        callbacks[code] = result
        requestPermissions(permissions, code)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        callbacks.remove(requestCode)?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    companion object {
        private const val TAG = "PermissionFragment"

        fun findOrCreate(activity: Activity): PermissionFragment {
            val fm = (activity as FragmentActivity).supportFragmentManager
            var fragment = fm.findFragmentByTag(TAG) as PermissionFragment?
            if (fragment == null) {
                fragment = PermissionFragment()
                fm.beginTransaction().add(fragment, TAG).commitNow()
            }
            return fragment
        }
    }
}
