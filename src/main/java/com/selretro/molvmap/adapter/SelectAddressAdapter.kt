/*
 * Shows map search results as rows of name and address, and marks one chosen row with a check
 * icon. checkCategoryWithRefresh stores the chosen position and rebinds all rows so the old mark
 * clears. It then returns that row's PoiInfo.
 */
package com.selretro.molvmap.adapter

import android.content.Context
import android.view.View
import com.baidu.mapapi.search.core.PoiInfo
import com.selretro.molvmap.R
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder

class SelectAddressAdapter(
    context: Context, resources: MutableList<PoiInfo>,
    layoutResId: Int
) : MJBaseAdapter<PoiInfo>(context, resources, layoutResId) {

    private var mItemClickListener: BtnClickListener? = null
    /**
     * Starts at 0, so the first row is marked before any selection is made.
     */
    private var selectedPosition: Int = 0

    interface BtnClickListener {
        fun onItemClickAdd(view: View, position: Int)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: PoiInfo, position: Int) {

        holder.setText(R.id.tvName, t.name)
            .setText(R.id.tvLocation, t.address)

        // Exactly one position, the one equal to selectedPosition, shows the check mark.
        if (selectedPosition == position) {
            holder.setVisible(R.id.ivDuihao, true)
        } else {
            holder.setVisible(R.id.ivDuihao, false)
        }

    }

    /**--选择并刷新界面--*/
    fun checkCategoryWithRefresh(position: Int): PoiInfo? {
        this.selectedPosition = position
        notifyDataSetChanged()
        return getItem(position)
    }

}
