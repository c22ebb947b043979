/*
 * Guards WeChat flows: judgeCanGo returns false and shows a toast when App.wxApi reports WeChat
 * missing; getTimeStamp gives Unix seconds as text.
 */
package com.selretro.dingfeng.wxapi

import com.selretro.molvmap.App
import com.selretro.molvmap.tools.EasyToast
import java.util.Date

class WxPayHelper(private var appId: String) {

    fun judgeCanGo(): Boolean {
        val isWxInstalled =
            App.wxApi.isWXAppInstalled
        if (!isWxInstalled) {
            EasyToast.DEFAULT.show("请先安装微信应用")
            return false
        }

        return true
    }

    private fun getTimeStamp(): String {
        return (Date().time / 1000).toString()
    }
}
