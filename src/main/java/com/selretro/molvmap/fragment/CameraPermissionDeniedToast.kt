/*
 * Shows a fixed toast saying camera features need the permission that was refused.
 */
package com.selretro.molvmap.fragment

import com.selretro.molvmap.tools.EasyToast

object CameraPermissionDeniedToast : () -> Unit {
    override fun invoke() {
        EasyToast.DEFAULT.show("未授予权限，相机功能无法使用")
    }
}
