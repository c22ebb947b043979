/*
 * Static helpers in a companion object: phone dialing behind a runtime permission prompt, HTML
 * wrapping for web views, screen width, zero-padded account strings, time formatting,
 * installed-package lookup and URL normalization. The methods share no state. getJAccount() reads
 * the openId preference through SharedPreferencesManager. dialPhone needs the calling Activity's
 * layout to contain the permission notice card with its title, content and icon views.
 */
package com.selretro.molvmap.utils

import com.selretro.molvmap.client.serverAddress
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.selretro.molvmap.R
import com.selretro.molvmap.manager.SharedPreferencesManager
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.tools.PermissionFragment
import com.tbruyelle.rxpermissions2.RxPermissions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Utils {
    companion object {
        /***打电话*/
        @SuppressLint("MissingPermission")
        fun callPhone(mContext: Context, phoneNum: String) {
            //直接拨打电话，需要拨打电话权限
            val intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse("tel:$phoneNum")
            // The call is placed directly through ACTION_CALL with the lint check suppressed, so
            // the caller must already hold CALL_PHONE or startActivity throws a SecurityException.
            mContext.startActivity(intent)
        }

        /***打电话*/
        fun dialPhone(mContext: Activity, phoneNum: String) {
            // When the permission is already granted, the dialer opens at once; otherwise a notice
            // is shown and CALL_PHONE is requested first.
            val pf = PermissionFragment.findOrCreate(mContext)
            if (!pf.isGrant(Manifest.permission.CALL_PHONE)) {
                // These ids must exist in mContext's layout, or findViewById yields null and the
                // assignment throws.
                mContext.findViewById<CardView>(R.id.permissionCd).visibility = View.VISIBLE
                mContext.findViewById<TextView>(R.id.noticeTitle).text = "申请电话权限"
                mContext.findViewById<TextView>(R.id.noticeContent).text = "用于联系客服/商家/车行"
                Glide.with(mContext).load(R.mipmap.icon_phone_y)
                    .into(mContext.findViewById<ImageView>(R.id.ic_notice))
                // The notice card stays visible while the system request is pending and is hidden
                // in the callback whatever the answer.
                RxPermissions(mContext).request(Manifest.permission.CALL_PHONE)
                    .subscribe { granted ->
                        mContext.findViewById<CardView>(R.id.permissionCd).visibility = View.GONE
                        // On denial the card is only hidden; the dialer opens just when permission
                        // is granted.
                        if (granted) {
                            try {
                                //开启拨号页面，不需要拨打电话权限
                                val intent = Intent(Intent.ACTION_DIAL)
                                intent.data = Uri.parse("tel:$phoneNum")
                                mContext.startActivity(intent)
                            } catch (e: Exception) {
                                // A failure to start the dialer, such as no app handling
                                // ACTION_DIAL, shows a toast with the exception message instead of
                                // crashing.
                                EasyToast.DEFAULT.show("拨号功能：${e.message}")
                            }
                        }
                    }
            }else{
                try {
                    //开启拨号页面，不需要拨打电话权限
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:$phoneNum")
                    mContext.startActivity(intent)
                } catch (e: Exception) {
                    EasyToast.DEFAULT.show("拨号功能：${e.message}")
                }
            }
        }

        //为webview字符串加标签，渲染webview
        fun getHtmlData(bodyHTML: String): String {
            // The viewport meta and img rule fit the content to the device width and cap images at
            // 100% of it; bodyHTML is inserted unescaped.
            var head =
                "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}p{margin: 0;}</style></head><body>"
            var end = "</body></html>"
            return head + bodyHTML + end
        }

        //根据窗口获取视图宽
        fun getWidth(context: Context): Int {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            return wm.defaultDisplay.width
        }
        //获取补零至9位的账号
        fun getJAccount():String{
            // openId falls back to "0", giving "000000000"; a non-numeric stored value makes
            // toLong throw NumberFormatException. %09d pads to at least nine digits, so 123
            // becomes "000000123", and longer numbers are kept whole.
            return String.format("%09d",SharedPreferencesManager.loadString("openId", "0").toLong())
        }
        //获取补零至9位的账号
        fun getJAccount(id:String):String{
            return String.format("%09d",id.toLong())
        }

        //把时间戳转换成时间间隔
        fun intervalTime(timestamp: Long): String {
            // timestamp must be in seconds, like the divided clock. The comparisons are strict, so
            // exactly 86400 seconds gives 24 hours and 7200 gives 2 hours. Anything of 60 or less,
            // including a future timestamp with negative time, gives the just-now text.
            val time = System.currentTimeMillis() / 1000 - timestamp
            return when {
                time > 86400 -> {
                    (time / 86400).toString() + "天前"
                }
                time > 3600 -> {
                    (time / 3600).toString() + "小时前"
                }
                time > 60 -> {
                    (time / 60).toString() + "分钟前"
                }
                else -> {
                    "刚刚"
                }
            }
        }

        //把时间戳转换成标准时间
        fun getStandardTime(timestamp: Long?, rule: String): String {
            var format = SimpleDateFormat(rule, Locale.CHINESE)
            // Seconds are scaled to milliseconds, and a null timestamp throws at !!. rule is a
            // SimpleDateFormat pattern such as yyyy-MM-dd.
            var date = Date(timestamp!! * 1000)
            return format.format(date)
        }

        //判断是否安装了某应用
        fun hasApplication(context: Context, packageName: String?): Boolean {
            //获取packagemanager
            //获取所有已安装的包名
            val pkgManager = context.packageManager
            val pckgList: List<PackageInfo>? =
                pkgManager.getInstalledPackages(PackageManager.GET_META_DATA)
            pckgList?.let {
                // This is a linear, case-insensitive scan; a null packageName never matches, so
                // the result is false.
                val index =
                    (0..(pckgList.size - 1)).find { pckgList.get(it).packageName.equals(packageName, true) }
                index?.let {
                    return true
                }
            }
            return false
        }

        fun normalizeUrl(url: String): String {
            //如果当前url不是全路径，就在前面拼上存储服务的url
            var r = Regex("^https?://.*")
            val matches = r.matches(url)
            return if (matches) {
                url
            } else {
                serverAddress("https://bucket.example") + url
            }
        }
    }
}
