/*
 * Shows a list of images loaded from URL strings and reports taps on each image to a registered
 * listener.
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
import com.selretro.molvmap.utils.Utils

class ImageAdapter(context: Context, resources: List<String>, layoutID: Int) :
    MJBaseAdapter<String>(context, resources, layoutID) {
    private var mItemClickListener: BtnClickListener? = null

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: String, position: Int): Unit = with(holder) {
        // Each string is passed through Utils.normalizeUrl before loading; on failure the view
        // shows color_9, and no load animation is used.
        Glide.with(mContext)
            .load(Utils.normalizeUrl(t))
            .apply(RequestOptions().error(R.color.color_9).dontAnimate()).into(getView<ImageView>(R.id.image))
        // The tap hands back the same normalized URL that was loaded, plus the row position; with
        // no listener set, the tap does nothing.
        setOnClickListener(R.id.image) {v->
            mItemClickListener?.onItemImg(v, position, Utils.normalizeUrl(t))
        }
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    interface BtnClickListener {
        fun onItemImg(view: View, position: Int, img: String)
    }
}
