/*
 * Binds each shop row: name, address, service text, distance, image and a certification badge. The
 * cert value picks one of two looks, and only certified shops get the gold badge, the rating, the
 * score text and a working phone button. Phone and distance taps go to the BtnClickListener set
 * through setOnItemBtnClickListener. They carry the bound position plus either the phone number or
 * the shop coordinates, and do nothing when no listener is set.
 */
package com.selretro.molvmap.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder
import com.selretro.molvmap.bean.ShopMineBean
import com.selretro.molvmap.utils.Utils

class RouteShopAdapter(
    context: Context, resources: MutableList<ShopMineBean>,
    layoutResId: Int
) : MJBaseAdapter<ShopMineBean>(context, resources, layoutResId) {

    /**
     * The click handlers read this when a tap happens, not when a row is bound. Setting it after
     * the list is already shown therefore still takes effect.
     */
    private var mItemClickListener: BtnClickListener? = null

    interface BtnClickListener {
        fun onItemClickPhone(view: View, position: Int, phone: String)
        fun onItemClickNavigation(view: View, position: Int, lng: Double, lat: Double)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: ShopMineBean, position: Int) {

        (holder.getView(R.id.tvName) as TextView).isSelected = true
        (holder.getView(R.id.tvLocation) as TextView).isSelected = true

        val ratingBar = holder.getView(R.id.ratingBar) as RatingBar
        // star must be a non-null number string, or the bind throws. It is halved for the bar, so
        // "9.0" shows 4.5 stars.
        ratingBar.rating = t.star!!.toFloat() / 2

        // shop_image must be non-null here. A failed load shows the color_e colour instead.
        Glide.with(mContext).load(Utils.normalizeUrl(t.shop_image!!))
            .apply(RequestOptions().error(R.color.color_e).dontAnimate())
            .into(holder.getView(R.id.ivImage)as ImageView)

        // Both badge icons are resolved on every bind. certifiedIcon goes with certified shops
        // and uncertifiedIcon with the rest.
        val certifiedIcon = ContextCompat.getDrawable(mContext, R.mipmap.icon_legalize_x)
        val uncertifiedIcon = ContextCompat.getDrawable(mContext, R.mipmap.icon_legalize_m)

        // Only the exact string "0" counts as uncertified. Any other value, null included, takes
        // the certified branch.
        if (t.cert == "0") {
            (holder.getView(R.id.tvCertify)as TextView).setCompoundDrawablesWithIntrinsicBounds(uncertifiedIcon, null, null, null)
            holder.setBackgroundResource(R.id.tvCertify, R.drawable.shape_gary_10)
                .setTextColor(R.id.tvCertify, ContextCompat.getColor(mContext, R.color.white))
                .setText(R.id.tvCertify, "暂未认证")
                .setBackgroundResource(R.id.ivPhone, R.mipmap.icon_phone_g)
                .setVisible(R.id.ratingBar, false)
                .setVisible(R.id.tvSpeed, false)
            // A reused row must not keep the phone click of the certified shop it showed before.
            holder.getView<View>(R.id.ivPhone).setOnClickListener(null)
        } else {
            (holder.getView(R.id.tvCertify)as TextView ).setCompoundDrawablesWithIntrinsicBounds(certifiedIcon, null, null, null)
            holder.setBackgroundResource(R.id.tvCertify, R.drawable.shape_gold_10)
                .setTextColor(R.id.tvCertify, ContextCompat.getColor(mContext, R.color.color_gold1))
                .setText(R.id.tvCertify, "摩友认证")
                .setBackgroundResource(R.id.ivPhone, R.mipmap.icon_phone_y)
                .setOnClickListener(R.id.ivPhone, object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // A missing phone number is passed on as an empty string.
                        mItemClickListener?.onItemClickPhone(view, position, t.tel ?: "")
                    }
                })
                .setVisible(R.id.ratingBar, true)
                .setVisible(R.id.tvSpeed, true)
        }

        holder.setText(R.id.tvName, t.name ?: "")
            .setText(R.id.tvSpeed, t.star ?: "0.0")
            .setText(R.id.tvService, "服务：${t.info ?: ""}")
            .setText(R.id.tvLocation, "${t.city}${t.address}")
            .setText(R.id.tvDistance, "${t.distance ?: "0"}km")
            .setOnClickListener(R.id.tvDistance, object : View.OnClickListener {
                override fun onClick(view: View) {
                    mItemClickListener?.onItemClickNavigation(view, position, t.lng, t.lat)
                }
            })

    }

}
