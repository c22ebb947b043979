/*
 * Starts turn-by-turn navigation in an installed third-party map app from a BD09 destination. The
 * AMap call converts the point to GCJ02 first; the Baidu call passes it as is, labelled bd09ll. If
 * the app is missing, a toast is shown and nothing starts.
 */
package com.selretro.molvmap.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.selretro.molvmap.tools.EasyToast
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 调起第三方地图导航（坐标为 BD09）
 */
object GpsUtils {

    fun gotoGaodeMap(context: Context, lat: Double, lng: Double, name: String) {
        if (!Utils.hasApplication(context, "com.autonavi.minimap")) {
            EasyToast.DEFAULT.show("请先安装高德地图")
            return
        }
        // 高德使用 GCJ02 坐标
        val x = lng - 0.0065
        val y = lat - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * Math.PI * 3000.0 / 180.0)
        val theta = atan2(y, x) - 0.000003 * cos(x * Math.PI * 3000.0 / 180.0)
        // z times sin gives latitude and z times cos gives longitude; the name is encoded so
        // characters such as & do not break the query.
        val uri = "amapuri://route/plan/?dlat=${z * sin(theta)}&dlon=${z * cos(theta)}&dname=${Uri.encode(name)}&dev=0&t=0"
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage("com.autonavi.minimap"))
    }

    fun gotoBaiduMap(context: Context, lat: Double, lng: Double, name: String) {
        if (!Utils.hasApplication(context, "com.baidu.BaiduMap")) {
            EasyToast.DEFAULT.show("请先安装百度地图")
            return
        }
        // No conversion is needed, because coord_type tells Baidu Maps the point is already
        // bd09ll; encoding the name keeps a | in it from splitting the destination.
        val uri = "baidumap://map/direction?destination=latlng:$lat,$lng|name:${Uri.encode(name)}&coord_type=bd09ll&mode=driving"
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage("com.baidu.BaiduMap"))
    }
}
