/*
 * Shows a list of items in rows that all use one layout, and leaves the filling of each row to the
 * subclass's convert. updateData swaps the whole list and redraws every row. An optional click
 * listener is attached to each row at bind time and told that row's position.
 */
package com.selretro.molvmap.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 单一布局的列表适配器，子类在 convert 中绑定每一行
 */
abstract class MJBaseAdapter<T>(
    private val mContext: Context,
    resources: List<T>,
    private val layoutId: Int
) : RecyclerView.Adapter<MJBaseViewHolder>() {

    /**
     * updateData replaces this reference, and getItem, getItemCount and binding all read it.
     */
    private var mList: List<T> = resources
    private var mItemClickListener: MJItemClickListener? = null

    interface MJItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    abstract fun convert(mContext: Context, holder: MJBaseViewHolder, t: T, position: Int)

    fun updateData(list: MutableList<T>) {
        mList = list
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = mList[position]

    fun setOnItemClickListener(listener: MJItemClickListener) {
        mItemClickListener = listener
    }

    override fun getItemCount(): Int = mList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MJBaseViewHolder =
        MJBaseViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: MJBaseViewHolder, position: Int) {
        // The listener is read when the tap happens, so one set after binding still fires; with
        // none set, a tap does nothing.
        holder.itemView.setOnClickListener { mItemClickListener?.onItemClick(it, position) }
        convert(mContext, holder, mList[position], position)
    }
}
