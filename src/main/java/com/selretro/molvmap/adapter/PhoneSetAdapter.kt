/*
 * Shows each brand as a row with its logo, passed through Utils.normalizeUrl and loaded with
 * Glide, with a colour shown if loading fails. The row also shows the brand's name, or an empty
 * string when the name is null.
 */
package com.selretro.molvmap.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder
import com.selretro.molvmap.bean.PhoneSetBean
import com.selretro.molvmap.utils.Utils

class PhoneSetAdapter(context: Context, resources: MutableList<PhoneSetBean.BrandBean>, layout: Int) : MJBaseAdapter<PhoneSetBean.BrandBean>(context, resources, layout) {
    private var mItemClickListener: BtnClickListener? = null
    interface BtnClickListener {
        fun onItemClickAdd(view: View, position: Int)
    }
    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }
    /**
     * logo_image must be non-null here, since it is unwrapped with !! before being normalized.
     */
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: PhoneSetBean.BrandBean, position: Int) {
        //图片
        Glide.with(mContext)
            .load(Utils.normalizeUrl(t.logo_image!!))
            .apply(RequestOptions().error(R.color.color_e).dontAnimate())
            .into(holder.getView(R.id.iv) as ImageView)
        holder.setText(R.id.tvName,t.name?:"")

    }

}
