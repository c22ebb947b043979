/*
 * Lets the banner library load each slide through Glide, passing path straight through so any
 * model Glide accepts can be used.
 */
package com.selretro.molvmap.base

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

/**
 * 轮播图图片加载
 */
class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
