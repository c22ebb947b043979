/*
 * Binds the user's car list: each row shows brand, model, a status badge and two images, plus a
 * delete action and a default-car checkbox. Both actions only report position and id to the
 * listener; the row changes only after the caller updates the data and rebinds.
 */
package com.selretro.molvmap.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.base.MJBaseViewHolder
import com.selretro.molvmap.bean.CarInfoBean
import com.selretro.molvmap.utils.Utils

class MyCarInfoAdapter(context: Context, resources: List<CarInfoBean>, layoutID: Int) :
    MJBaseAdapter<CarInfoBean>(context, resources, layoutID) {
    private var mItemClickListener: BtnClickListener? = null

    @SuppressLint("SetTextI18n")
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: CarInfoBean, position: Int): Unit = with(holder) {
        // Status "2" gets the yellow badge with white text; any other value, null included, gets
        // the grey badge with color_6 text.
        when (t.status) {
            "2" -> {
                setBackgroundResource(R.id.tvStatus, R.drawable.shape_huang_90)
                    .setTextColor(R.id.tvStatus, ContextCompat.getColor(mContext,R.color.white))
            }
            else -> {
                setBackgroundResource(R.id.tvStatus, R.drawable.shape_eee_90)
                    .setTextColor(R.id.tvStatus, ContextCompat.getColor(mContext,R.color.color_6))
            }
        }
        // Delete taps pass the position and the id, or an empty id when id is null.
        setText(R.id.tvPlate, t.brand_text ?: "")
            .setText(R.id.tvType, t.model_text ?: "")
            .setText(R.id.tvStatus, t.status_text ?: "")
            .setOnClickListener(R.id.tvDel) { v ->
                mItemClickListener?.onItemClickDel(v, position, t.id ?: "")
            }
        // card_image and car_image must both be non-null, or binding throws.
        Glide.with(mContext)
            .load(Utils.normalizeUrl(t.card_image!!))
            .apply(RequestOptions().error(R.color.color_9).dontAnimate()).into(getView<ImageView>(R.id.ivCard))
        Glide.with(mContext)
            .load(Utils.normalizeUrl(t.car_image!!))
            .apply(RequestOptions().error(R.color.color_9).dontAnimate()).into(getView<ImageView>(R.id.ivCar))
        val checkBox = getView<CheckBox>(R.id.cbCar)
        // Only "0" and "1" set the box; other values leave the reused view's previous state.
        when (t.switch) {
            "0" -> {
                checkBox.isChecked = false
            }
            "1" -> {
                checkBox.isChecked = true
            }
        }
        // The box toggles itself before this runs, so it is reset here: the default car stays
        // checked, and any other car returns to unchecked while the listener is asked to make it
        // the default.
        checkBox.setOnClickListener { v ->
            if (t.switch == "1") {
                checkBox.isChecked = true
            } else {
                checkBox.isChecked = false
                mItemClickListener?.onItemClickDefault(v, position, t.id ?: "")
            }
        }
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    interface BtnClickListener {
        fun onItemClickDel(view: View?, position: Int, id: String)

        fun onItemClickDefault(view: View?, position: Int, id: String)
    }
}
