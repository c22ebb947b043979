/*
 * Dialog with the given theme whose content view is set from the layout id while it is being
 * built.
 */
package com.selretro.molvmap.base

import android.app.Dialog
import android.content.Context

/**
 * 版本更新弹框：构造时即设置布局
 */
class VersionDialog(context: Context, themeResId: Int, layoutResId: Int) : Dialog(context, themeResId) {
    init {
        setContentView(layoutResId)
    }
}
