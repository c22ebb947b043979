/*
 * Binds each achievement to a list row. The image URL goes through Utils.normalizeUrl and is
 * loaded with Glide, falling back to the medal icon if the load fails, and the name is set as
 * text.
 */
package com.selretro.molvmap.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder
import com.selretro.molvmap.bean.AchievementBean
import com.selretro.molvmap.utils.Utils

/**
 * 个人成就：勋章图片与名称
 */
class AchievementAdapter(context: Context, resources: MutableList<AchievementBean.DataBean>, layout: Int) :
    MJBaseAdapter<AchievementBean.DataBean>(context, resources, layout) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: AchievementBean.DataBean, position: Int) {
        // A null image is passed on as an empty string.
        Glide.with(mContext)
            .load(Utils.normalizeUrl(t.image ?: ""))
            .apply(RequestOptions().error(R.mipmap.icon_medal).dontAnimate())
            .into(holder.getView<ImageView>(R.id.ivImage))
        // A null name shows as empty text.
        holder.setText(R.id.tvName, t.name ?: "")
    }
}
