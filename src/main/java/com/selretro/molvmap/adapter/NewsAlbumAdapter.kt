/*
 * Backs a grid of picked images. update copies the list and refreshes the grid. getCount adds one
 * extra cell while there are fewer than nine images, and getView draws that last cell as the add
 * icon with no delete button. Delete taps report the position through AdapterEvent; the caller
 * then removes the image and calls update again.
 */
package com.selretro.molvmap.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R

/**
 * 多图宫格：显示已选图片（可删除），不足 9 张时最后一格为添加
 */
class NewsAlbumAdapter(private val mContext: Context, private val event: AdapterEvent) : BaseAdapter() {

    /**
     * A private copy, so changes to the caller's list show only after the next update.
     */
    private var images: List<String> = ArrayList()

    fun interface AdapterEvent {
        fun onDelete(position: Int)
    }

    fun update(images: List<String>) {
        this.images = ArrayList(images)
        notifyDataSetChanged()
    }

    /**
     * Example: 3 images give 4 cells, the last being the add cell; 9 or more give exactly
     * images.size, with no add cell.
     */
    override fun getCount(): Int = if (images.size < 9) images.size + 1 else images.size

    /**
     * Returns null for the add cell.
     */
    override fun getItem(position: Int): Any? = images.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Recycled views are fully rebound below, including the delete button's visibility and
        // listener.
        val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.adapter_news_album, parent, false)
        val image = view.findViewById<ImageView>(R.id.ivImg)
        val del = view.findViewById<ImageView>(R.id.ivDel)
        if (position < images.size) {
            Glide.with(mContext)
                .load(images[position])
                .apply(RequestOptions().error(R.color.color_e).dontAnimate())
                .into(image)
            del.visibility = View.VISIBLE
            // The captured position holds until the list changes, and update then rebinds every
            // cell.
            del.setOnClickListener { event.onDelete(position) }
        } else {
            // Clearing Glide first stops a pending load for a recycled cell from overwriting the
            // add icon.
            Glide.with(mContext).clear(image)
            image.setImageResource(R.mipmap.icon_add)
            del.visibility = View.GONE
        }
        return view
    }
}
