/*
 * Row holder whose setters find a child view by id in the row and change its text, colour,
 * visibility, background or click handler. Each setter returns the holder, so calls can be chained
 * inside convert.
 */
package com.selretro.molvmap.base

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class MJBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The caller chooses the view type, as getView<TextView>(id) does in setText.
     */
    fun <T : View> getView(viewId: Int): T = itemView.findViewById(viewId)

    /** 不带类型参数的写法（getView(id) as X、getView(id)!!）用这个 */
    @JvmName("getViewUntyped")
    fun getView(viewId: Int): View? = itemView.findViewById(viewId)

    fun setText(viewId: Int, text: String): MJBaseViewHolder {
        getView<TextView>(viewId).text = text
        return this
    }

    fun setVisible(viewId: Int, visible: Boolean): MJBaseViewHolder {
        // false gives GONE, so the hidden view also stops taking up space in the layout.
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun setBackgroundResource(viewId: Int, resId: Int): MJBaseViewHolder {
        getView<View>(viewId).setBackgroundResource(resId)
        return this
    }

    fun setTextColor(viewId: Int, color: Int): MJBaseViewHolder {
        getView<TextView>(viewId).setTextColor(color)
        return this
    }

    fun setOnClickListener(viewId: Int, listener: View.OnClickListener): MJBaseViewHolder {
        getView<View>(viewId).setOnClickListener(listener)
        return this
    }
}
