/*
 * Adapter over a list of strings whose convert writes nothing, so each row keeps the layout's
 * default content whatever its string. It also holds an optional BtnClickListener set through
 * setOnItemBtnClickListener.
 */
package com.selretro.molvmap.adapter

import android.content.Context
import android.view.View
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder

class PopularProductsAdapter (context: Context, resources: MutableList<String>, layouts: Int) : MJBaseAdapter<String>(context, resources, layouts) {
    /**
     * //设置监听
     */
    private var mItemClickListener: BtnClickListener?=null
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: String, position: Int) {
    }

     interface BtnClickListener {
        fun onItemClickAdd(view: View?,position: Int);
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener){
        mItemClickListener = listener
    }
}
