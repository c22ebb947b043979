/*
 * Binds each shop into a row whose look depends on certification. Cert "0" gets grey styling, a
 * grey phone icon, no rating or score, and no phone action. Any other value gets gold styling, a
 * rating bar at half the star value, and a phone tap that reports the shop's tel. Every row also
 * shows name, service, address and a time text, and a tap on the distance view requests navigation
 * to the shop's lng and lat. Both taps go to the listener set through setOnItemBtnClickListener,
 * if one is set.
 */
package com.selretro.molvmap.adapter

import android.content.Context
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

class MyRouteShopAdapter (context: Context, resources: MutableList<ShopMineBean>, layout: Int) : MJBaseAdapter<ShopMineBean>(context, resources, layout) {
    private var mItemClickListener: BtnClickListener? = null
    /**
     * Callbacks receive the clicked view and the position captured at bind time; the phone
     * callback gets an empty string when tel is null.
     */
    interface BtnClickListener {
        fun onItemClickNavigation(view: View, position: Int, lng: Double, lat: Double)
        fun onItemClickPhone(view: View, position: Int,phone:String)
    }
    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }
    /**
     * Requires non-null star and shop_image, since both are unwrapped with !!; a star of 8 yields
     * a rating of 4.
     */
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: ShopMineBean, position: Int) {
        (holder.getView(R.id.tvName) as TextView).isSelected = true
        (holder.getView(R.id.tvAddress) as TextView).isSelected = true
        //店铺分数
        (holder.getView(R.id.rb) as RatingBar).rating = t.star?.toFloat()!! /2

        //图片
        Glide.with(mContext)
            .load(Utils.normalizeUrl(t.shop_image!!))
            .apply(RequestOptions().error(R.color.color_e).dontAnimate())
            .into(holder.getView(R.id.iv) as ImageView)
        // Both badge icons are loaded on every bind; the certified branch uses drawableLeft and
        // the uncertified branch drawableLeft2.
        val drawableLeft = ContextCompat.getDrawable(mContext,R.mipmap.icon_legalize_x)
        val drawableLeft2 = ContextCompat.getDrawable(mContext,R.mipmap.icon_legalize_m)
        //是否认证
        if (t.cert.equals("0")) {
            (holder.getView(R.id.tvAttest) as TextView).setCompoundDrawablesWithIntrinsicBounds(drawableLeft2,null,null,null)
            holder.setBackgroundResource(R.id.tvAttest, R.drawable.shape_gary_10)
                .setBackgroundResource(R.id.cvRenZheng, R.color.white_f7)
                .setTextColor(R.id.tvAttest,ContextCompat.getColor(mContext, R.color.white))
                .setText(R.id.tvAttest,"暂未认证")
                .setBackgroundResource(R.id.ivPhone,R.mipmap.icon_phone_g)
                .setVisible(R.id.rb,false)
                .setVisible(R.id.tvOrder,false)
            // A reused row must not keep the phone click of the certified shop it showed before.
            holder.getView<View>(R.id.ivPhone).setOnClickListener(null)
        } else {
            (holder.getView(R.id.tvAttest) as TextView).setCompoundDrawablesWithIntrinsicBounds(drawableLeft,null,null,null)
            // Certified shops make the rating bar and score visible again after the uncertified
            // branch has hidden them, so a reused row is restored.
            holder.setBackgroundResource(R.id.tvAttest, R.drawable.shape_gold_10)
                .setBackgroundResource(R.id.cvRenZheng, R.color.white)
                .setTextColor(R.id.tvAttest,ContextCompat.getColor(mContext, R.color.color_gold1))
                .setText(R.id.tvAttest,"摩友认证")
                .setBackgroundResource(R.id.ivPhone,R.mipmap.icon_phone_y)
                .setOnClickListener(R.id.ivPhone, object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        mItemClickListener?.onItemClickPhone(view!!, position,t.tel?:"")
                    }
                })
                .setVisible(R.id.rb,true)
                .setVisible(R.id.tvOrder,true)

        }
        // The score text falls back to "0.0" and the service text to an empty suffix when their
        // fields are null.
        holder.setText(R.id.tvName,t.name?:"")
            .setText(R.id.tvOrder,t.star?:"0.0")

            .setText(R.id.tvService,"服务："+(t.info?:""))
            .setText(R.id.tvAddress,t.city+t.address)
            .setOnClickListener(R.id.tvJl,object :View.OnClickListener{
                override fun onClick(view: View?) {
                    mItemClickListener?.onItemClickNavigation(view!!,position,t.lng,t.lat)
                }
            })
        // Status "3" shows the certification time text; every other status shows the status text
        // instead.
        if (t.status.equals("3")){
            holder.setText(R.id.tvTime,t.cert_time_text.toString())
        }else{
            holder.setText(R.id.tvTime,t.status_text.toString())
        }


    }

}
