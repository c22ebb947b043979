/*
 * Binds rows of a string list using only the row position. Each row's tvPay view reports taps to
 * the BtnClickListener set through setOnItemBtnClickListener, and the string itself is never
 * shown.
 */
package com.selretro.molvmap.adapter

import android.content.Context
import android.view.View
import com.selretro.molvmap.R
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder

class ShopOrderAdapter(
    context: Context, resources: MutableList<String>,
    layoutResId: Int
) : MJBaseAdapter<String>(context, resources, layoutResId) {

    private var mItemClickListener: BtnClickListener? = null

    interface BtnClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: String, position: Int) {

        holder.setOnClickListener(R.id.tvPay, object : View.OnClickListener {
            override fun onClick(view: View) {
                // Nothing happens if no listener is set. The position is the one from this bind.
                mItemClickListener?.onItemClick(view, position)
            }
        })


    }

}
