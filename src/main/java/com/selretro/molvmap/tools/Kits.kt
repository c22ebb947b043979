/*
 * Reads the installed app's version name from PackageManager, giving an empty string when none is
 * set.
 */
package com.selretro.molvmap.tools

import android.content.Context

object Kits {
    object XPackage {
        /** 当前应用的版本名 */
        fun getVersionName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
