/*
 * Fills the route details screen from a route response and wires its buttons. On success it hides
 * the loading progress, builds the banner image list, copies route, rating, rider and weather
 * fields into views, loads the avatar and sets the favourite state. It then turns the route points
 * into map coordinates that position the map and drive the location button and the trace
 * animation. Click listeners are built with this callback, some also with the response or the
 * point list, and reach the activity through it. On error it hides the progress and shows the
 * message as a toast.
 */
package com.selretro.molvmap.activity

import com.selretro.molvmap.client.serverAddress
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import com.baidu.mapapi.model.LatLng
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.bean.RouteBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.tools.Arith
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.utils.Utils

import kotlin.jvm.internal.Ref

class RouteInfoCallback(val activity: RoadDetailsActivity, val routeId: String) : BaseCallback<BaseResponse<RouteBean>> {

    override fun onSuccess(result: BaseResponse<RouteBean>) {
        activity.cancelLoadingProgress()
        activity.findViewById<ImageView>(R.id.ivShare).setOnClickListener(RouteShareClickListener(this, result))
        activity.findViewById<TextView>(R.id.tvEvaluation).setOnClickListener(RouteEvaluationClickListener(this))
        val list = ArrayList<String>()
        // comment_images is dereferenced with !!, so a missing data object or image list throws
        // here before any field is filled. Each path is prefixed with the address returned by
        // serverAddress.
        for (cover_image in result.data?.comment_images!!) {
            list.add(serverAddress("https://bucket.example") + cover_image)
        }
        activity.banner(list)
        activity.findViewById<TextView>(R.id.tvMileage).text = "${result.data?.length}km"
        activity.findViewById<TextView>(R.id.tvBend).text = result.data?.duration?:"00:00:00"
        activity.findViewById<TextView>(R.id.tvAltitudeG).text = "${result.data?.alt_max}m"
        activity.findViewById<TextView>(R.id.tvAltitudeD).text = "${result.data?.alt_min}m"
        activity.findViewById<TextView>(R.id.tvName).text = "${result.data?.title}"
        activity.findViewById<TextView>(R.id.tvTitle).text = "${result.data?.title}"
        activity.findViewById<TextView>(R.id.tvType).text = "${result.data?.type_text}"
        activity.findViewById<TextView>(R.id.tvDifficulty).text = "${result.data?.difficulty_text}"
        activity.findViewById<TextView>(R.id.tvTrafficFlow).text = "${result.data?.traffic_text}"
        activity.findViewById<TextView>(R.id.tvSpecial).text = "${result.data?.special_text}"
        activity.findViewById<TextView>(R.id.tvInfo).text = "${result.data?.info_text}"
        // Star values arrive as strings: the text views show them as they are, while the rating
        // bars parse them with toFloat, so "4.5" becomes 4.5f and a null value becomes 0f.
        activity.findViewById<TextView>(R.id.tvNum).text = result.data?.star?:"0"
        activity.findViewById<RatingBar>(R.id.rbAll).rating = result.data?.star?.toFloat()?:0f
        activity.findViewById<RatingBar>(R.id.rBend).rating = result.data?.bend_star?.toFloat()?:0f
        activity.findViewById<RatingBar>(R.id.rbViewStar).rating = result.data?.view_star?.toFloat()?:0f
        activity.findViewById<RatingBar>(R.id.rbQualityStar).rating = result.data?.quality_star?.toFloat()?:0f
        activity.findViewById<TextView>(R.id.tvQualityStar).text = result.data?.quality_star?:""
        activity.findViewById<TextView>(R.id.tvRBend).text = result.data?.bend_star?:""
        activity.findViewById<TextView>(R.id.tvViewStar).text = result.data?.view_star?:""
        activity.findViewById<TextView>(R.id.tvUserName).text = result.data?.nickname?:""
        activity.findViewById<TextView>(R.id.tvModel).text = result.data?.model?:""
        activity.findViewById<TextView>(R.id.tvTime).text = ""
        activity.findViewById<TextView>(R.id.tvKm).text = (result.data?.distance?:"0.0")+"km"
        activity.findViewById<TextView>(R.id.tvClocked).text = "${result.data?.clocked}"
        activity.findViewById<TextView>(R.id.tvClocking).text = "JRDK: ${result.data?.clocking}"
        activity.findViewById<TextView>(R.id.tvWtq).text = "${result.data?.weather_info}"
        activity.findViewById<TextView>(R.id.tvZhiliang).text = "${result.data?.weather_air}"
        activity.findViewById<TextView>(R.id.tvWenDu).text = "${result.data?.weather_temperature}°"
        activity.setImg(result.data?.weather_wid?:"00")
        // A null avatar loads nothing; a failed load shows the default avatar icon.
        Glide.with(activity.mContext).load(Utils.normalizeUrl(result.data?.avatar ?: "")).apply((RequestOptions()).circleCrop()
            .error(R.mipmap.icon_touxiang).dontAnimate()).into(activity.findViewById<ImageView>(R.id.ivAvatar))
        activity.isCollection = result.data?.is_collection?:0
        // A nonzero is_collection checks the favourite box; a null value is stored as 0, leaving
        // it unchecked.
        activity.findViewById<CheckBox>(R.id.cbFavorite).isChecked = activity.isCollection!=0
        activity.findViewById<CheckBox>(R.id.cbFavorite).setOnClickListener(RouteCollectClickListener(this))
        activity.findViewById<LinearLayout>(R.id.tvNavigation).setOnClickListener(PunchRoadClickListener(this, result))
        val mLatLngs = java.util.ArrayList<LatLng>()
        for (s in result.data?.point!!) {
            // each point is stored as "longitude,latitude"
            val split = s.split(",".toRegex()).toTypedArray()
            // For example "116.40,39.91" becomes LatLng(39.91, 116.40), latitude first; a point
            // without a comma throws on split[1].
            mLatLngs.add(LatLng(split[1].toDouble(), split[0].toDouble()))
        }
        // With no points the map is not positioned and the location and play buttons get no
        // listener.
        if (mLatLngs.size>0) {
            activity.setMapLocation(mLatLngs)
            activity.findViewById<ImageView>(R.id.ivLocation).setOnClickListener(RouteMapLocationClickListener(this, mLatLngs))
            // A null length falls back to 5.0. A length of 3.2 is raised to 5.0 and 12.0 stays
            // 12.0 before being passed with 1000.0 to Arith.mul.
            val length = (result.data?.length?.toDouble()?:5.0)
            // The same DoubleRef goes to the play listener and the overlay call, so both work from
            // one shared duration value.
            val ref = Ref.DoubleRef()
            // trace animation time grows with the route length, at least 5
            ref.element = Arith.mul(if (length < 5.0) 5.0 else length, 1000.0)
            activity.findViewById<ImageView>(R.id.ivPlay).setOnClickListener(RouteTraceClickListener(this, mLatLngs, ref))
            activity.setAnimationTraceOverlay(ref.element, mLatLngs)
        }
    }

    /**
     * Both outcomes end the loading progress that was shown for this request.
     */
    override fun onError(message: String) {
        activity.cancelLoadingProgress()
        EasyToast.DEFAULT.show(message)
    }
}
