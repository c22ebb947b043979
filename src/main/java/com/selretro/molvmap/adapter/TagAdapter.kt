/*
 * Supplies labels for a tag layout. onlyAddAll replaces the whole list and refreshes it, and
 * getView shows each item's toString in tvTag.
 */
package com.selretro.molvmap.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.selretro.molvmap.R

/**
 * FlowTagLayout 的规格标签，选中的标签由布局的 isSelected 显示
 */
class TagAdapter<T>(private val mContext: Context, type: Int) : BaseAdapter() {

    private val mDataList = ArrayList<T>()

    fun onlyAddAll(datas: MutableList<T>) {
        // Clearing first means a repeated call does not duplicate tags.
        mDataList.clear()
        mDataList.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = mDataList.size

    /**
     * Throws for an out-of-range position, unlike NewsAlbumAdapter.getItem.
     */
    override fun getItem(position: Int): Any? = mDataList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.adapter_tag, parent, false)
        // Any T works because only toString is shown; a null item shows the text null.
        view.findViewById<TextView>(R.id.tvTag).text = mDataList[position].toString()
        return view
    }
}
