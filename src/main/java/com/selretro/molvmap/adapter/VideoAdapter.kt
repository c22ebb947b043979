/*
 * Binds each discovery item to a row. Glide loads the normalised image URL and shows color_e if
 * the load fails, and tvStatus shows status_switch_text, or empty text when it is null.
 */
package com.selretro.molvmap.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder
import com.selretro.molvmap.bean.FindBean
import com.selretro.molvmap.utils.Utils

/**
 * 发现列表：图片与状态文字
 */
class VideoAdapter(context: Context, resources: MutableList<FindBean.DataBean>, layout: Int) :
    MJBaseAdapter<FindBean.DataBean>(context, resources, layout) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: FindBean.DataBean, position: Int) {
        // A null image is passed as an empty string before normalising.
        Glide.with(mContext)
            .load(Utils.normalizeUrl(t.image ?: ""))
            .apply(RequestOptions().error(R.color.color_e).dontAnimate())
            .into(holder.getView<ImageView>(R.id.ivImage))
        holder.setText(R.id.tvStatus, t.status_switch_text ?: "")
    }
}
