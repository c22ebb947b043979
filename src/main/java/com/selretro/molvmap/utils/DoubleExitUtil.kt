/*
 * Handles press-back-twice-to-exit. The first back key shows a toast and sets a flag, and a
 * main-thread Handler clears that flag after two seconds. A second back key within that window
 * cancels the reset and the toast and returns true. The caller decides what happens on true.
 */
package com.selretro.molvmap.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.widget.Toast

class DoubleExitUtil(private val mActivity: Activity) {
    /**
     * 判断标识
     */
    private var isOnKeyBacking: Boolean = false
    /**
     * Handler:延时重置判断标识
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * 退出提示
     */
    private var mBackToast: Toast? = null

    /**
     * 参数为back键的KeyCode
     *
     * @param keyCode
     */
    fun onKeyDown(keyCode: Int): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOnKeyBacking) {
                mHandler.removeCallbacks(onBackTimeRunnable)
                if (mBackToast != null) {
                    mBackToast!!.cancel()
                }
                return true
            } else {
                isOnKeyBacking = true
                if (mBackToast == null) {
                    mBackToast = Toast.makeText(mActivity, "双击退出", Toast.LENGTH_LONG)
                }
                mBackToast!!.show()
                // 2 * 1000 ms, so the second press must come within two seconds of the first.
                mHandler.postDelayed(onBackTimeRunnable, (2 * 1000).toLong())
            }
        }
        // Other keys and a first back press both return false.
        return false
    }

    private val onBackTimeRunnable = Runnable {
        isOnKeyBacking = false
        if (mBackToast != null) {
            mBackToast!!.cancel()
        }
    }
}
