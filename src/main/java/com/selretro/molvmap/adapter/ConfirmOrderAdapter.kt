/*
 * Lists the goods on the order confirmation. convert binds nothing, so the string items only
 * decide how many unchanged rows appear.
 */
package com.selretro.molvmap.adapter

import android.content.Context
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder

/**
 * 确认订单的商品：行数据还只是占位，布局原样显示
 */
class ConfirmOrderAdapter(context: Context, resources: MutableList<String>, layout: Int) :
    MJBaseAdapter<String>(context, resources, layout) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: String, position: Int) {
    }
}
