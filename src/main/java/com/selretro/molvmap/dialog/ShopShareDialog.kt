/*
 * Fills a share dialog with one shop's details and passes a bitmap snapshot of its content area to
 * a caller-supplied listener. showView stores the listener and binds a ShopDetailsBean into the
 * views of dialog_share_shop. It switches between a certified and an uncertified look, then shows
 * the dialog. reader wires the taps: the two outer containers only dismiss, while ivWx and ivPyq
 * dismiss, render llJt through getScrollViewBitmap and hand the result to onWx or onPyq, and
 * ivCancle calls onCancle. The listener is the only shared state and is set only by showView.
 */
package com.selretro.molvmap.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BasicDialog
import com.selretro.molvmap.bean.ShopDetailsBean
import com.selretro.molvmap.utils.Utils

class ShopShareDialog(context: Context) : BasicDialog(context) {
    private var listener: DialogEvent? = null
    override fun reader(context: Context, view: View) {
        // Back-key and outside-touch cancelling are turned off, so the dialog closes only through
        // the click handlers below.
        this.setCancelable(false)
        // Taps on either outer container close the dialog without telling the listener.
        findViewById<RelativeLayout>(R.id.rlMain).setOnClickListener { dismiss() }
        findViewById<LinearLayout>(R.id.llMain).setOnClickListener { dismiss() }
        findViewById<ImageView>(R.id.ivWx).setOnClickListener {
            dismiss()
            // The snapshot is taken after dismiss() and uses llJt's current width and height, so
            // it relies on the layout having been measured while the dialog was shown.
            val bitmap = getScrollViewBitmap(findViewById(R.id.llJt))
            if (listener != null) {
                // The null check is needed because listener stays null until showView assigns it.
                listener!!.onWx(bitmap)
            }
        }
        findViewById<ImageView>(R.id.ivPyq).setOnClickListener {
            dismiss()
            val bitmap = getScrollViewBitmap(findViewById(R.id.llJt))
            if (listener != null) {
                listener!!.onPyq(bitmap)
            }
        }
        findViewById<ImageView>(R.id.ivCancle).setOnClickListener {
            dismiss()
            if (listener != null) {
                listener!!.onCancle()
            }
        }
    }

    override fun getView(): Int = R.layout.dialog_share_shop

    /**
     * A call made while the dialog is already visible is ignored entirely, including its listener
     * argument.
     */
    fun showView(mShopDetailsBean: ShopDetailsBean, listener: DialogEvent?) {
        if (!isShowing) {
            this.listener = listener
            findViewById<TextView>(R.id.tvName).text =
                mShopDetailsBean.getName() ?: ""
            findViewById<RatingBar>(R.id.rbAll).rating =
                if (mShopDetailsBean.getStar() != null) {
                    mShopDetailsBean.getStar()!!.toFloat() / 2
                } else {
                    0f
                }
            findViewById<TextView>(R.id.tvNum).text =
                mShopDetailsBean.getStar()
            val certifiedIcon = ContextCompat.getDrawable(context, R.mipmap.icon_legalize_x)
            val uncertifiedIcon = ContextCompat.getDrawable(context, R.mipmap.icon_legalize_m)
            // Only the exact string "0" selects the uncertified look; any other value, including
            // null, takes the certified branch and shows the rating, score and phone.
            if (mShopDetailsBean.getCert() == "0") {
                findViewById<TextView>(R.id.tvRz).setCompoundDrawablesWithIntrinsicBounds(
                    uncertifiedIcon,
                    null,
                    null,
                    null
                )
                findViewById<TextView>(R.id.tvRz).setBackgroundResource(R.drawable.shape_gary_10)
                findViewById<TextView>(R.id.tvRz).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    )
                )
                findViewById<TextView>(R.id.tvRz).text = "暂未认证"
                findViewById<RatingBar>(R.id.rbAll).visibility = View.GONE
                findViewById<TextView>(R.id.tvNum).visibility = View.GONE
                findViewById<TextView>(R.id.tvPhone).visibility = View.GONE
                // In the uncertified case tvCertification takes the place of the hidden rating,
                // score and phone views.
                findViewById<TextView>(R.id.tvCertification).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvRz).setCompoundDrawablesWithIntrinsicBounds(
                    certifiedIcon,
                    null,
                    null,
                    null
                )
                findViewById<TextView>(R.id.tvRz).setBackgroundResource(R.drawable.shape_gold_10)
                findViewById<TextView>(R.id.tvRz).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_gold1
                    )
                )
                findViewById<TextView>(R.id.tvRz).text = "摩友认证"
                findViewById<RatingBar>(R.id.rbAll).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvNum).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvPhone).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCertification).visibility = View.GONE
            }
            // Only the first image is loaded. With no images, nothing is written to ivImg, so it
            // keeps whatever it showed before.
            val imageCount =
                if (mShopDetailsBean.getInfo_images_arr() != null) mShopDetailsBean.getInfo_images_arr()!!.size else 0
            if (imageCount > 0) {
                Glide.with(findViewById<ImageView>(R.id.ivImg).context)
                    .load(Utils.normalizeUrl(mShopDetailsBean.getInfo_images_arr()!![0]))
                    .apply(RequestOptions().error(R.mipmap.icon_touxiang).dontAnimate())
                    .into(findViewById<ImageView>(R.id.ivImg))
            }
            findViewById<TextView>(R.id.tvPhone).text =
                mShopDetailsBean.getTel() ?: ""
            findViewById<TextView>(R.id.tvUserName).text =
                mShopDetailsBean.getOwner() ?: ""
            findViewById<TextView>(R.id.tvAddress).isSelected = true
            // City and address are joined with no separator between them.
            findViewById<TextView>(R.id.tvAddress).text =
                mShopDetailsBean.getCity() + mShopDetailsBean.getAddress()
            findViewById<TextView>(R.id.tvKm).text =
                mShopDetailsBean.getDistance() + "km"
            // Four numbered lines always appear; a null entry leaves its number with nothing after
            // it, such as "3.".
            findViewById<TextView>(R.id.tvMainService).text =
                "1." + (mShopDetailsBean.getInfo() ?: "") + "\n" +
                        "2." + (mShopDetailsBean.getInfo2() ?: "") + "\n" +
                        "3." + (mShopDetailsBean.getInfo3() ?: "") + "\n" +
                        "4." + (mShopDetailsBean.getInfo4() ?: "")
            findViewById<TextView>(R.id.tvConsumption).text =
                mShopDetailsBean.getConsumption()
            findViewById<TextView>(R.id.tvWelfare).text =
                "1." + (mShopDetailsBean.getGiving() ?: "") + "\n" +
                        "2." + (mShopDetailsBean.getGiving2() ?: "") + "\n" +
                        "3." + (mShopDetailsBean.getGiving3() ?: "") + "\n" +
                        "4." + (mShopDetailsBean.getGiving4() ?: "")
            show()
        }
    }

    /**
     * Draws the layout's current contents into a new bitmap of the same size, in the 16-bit
     * ARGB_4444 format. Bitmap.createBitmap throws if either dimension is zero, as happens for a
     * view that was never laid out.
     */
    fun getScrollViewBitmap(layout: LinearLayout): Bitmap {
        val bitmap = Bitmap.createBitmap(
            layout.width,
            layout.height, Bitmap.Config.ARGB_4444
        )
        val canvas = Canvas(bitmap)
        layout.draw(canvas)
        return bitmap
    }

    /**
     * In reader, each callback runs only after the dialog has been dismissed.
     */
    interface DialogEvent {
        fun onCancle()
        fun onPyq(bmp: Bitmap)
        fun onWx(bmp: Bitmap)
    }
}
