/*
 * Kotlin extension functions that route Dialog show and dismiss calls through SafeDialogHandle and
 * send any object's string formatting to the shared EasyFormatter.DEFAULT instance.
 */
package com.selretro.molvmap

import android.app.Dialog
import com.selretro.molvmap.safe.EasyFormatter
import com.selretro.molvmap.safe.SafeDialogHandle

/**
 * 使用[SafeDialogHandle]对dialog的show方法进行代理
 */
fun Dialog.safeShow() {
    SafeDialogHandle.safeShowDialog(this)
}

/**
 * 使用[SafeDialogHandle]对dialog的dismiss方法进行代理
 */
fun Dialog.safeDismiss() {
    SafeDialogHandle.safeDismissDialog(this)
}

/**
 * 对[Any]的String的格式化进行统一的扩展出口，通过自定义[EasyFormatter]进行实现
 * @receiver Any
 * @return String
 */
fun Any.easyFormat(): String = EasyFormatter.DEFAULT.format(this)
