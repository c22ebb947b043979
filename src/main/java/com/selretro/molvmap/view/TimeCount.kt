/*
 * Disables the TextView and shows a seconds countdown on each tick, then restores the text it held
 * when constructed. The caller must call start().
 */
package com.selretro.molvmap.view

import android.os.CountDownTimer
import android.widget.TextView

/**
 * 获取验证码倒计时：计时中显示剩余秒数且不可点，结束后恢复原文字
 */
class TimeCount(millisInFuture: Long, countDownInterval: Long, private val view: TextView) :
    CountDownTimer(millisInFuture, countDownInterval) {

    private val text = view.text

    override fun onTick(millisUntilFinished: Long) {
        view.isClickable = false
        // Integer division floors: 59400 ms left shows 59秒后重新获取.
        view.text = "${millisUntilFinished / 1000}秒后重新获取"
    }

    override fun onFinish() {
        view.isClickable = true
        view.text = text
    }
}
