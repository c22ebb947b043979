/*
 * Displays one shop's picture, name, address, distance and optional rating, then offers navigate,
 * details and close actions to a DialogEvent listener. showView copies the RoadIndexBean.ShopBean
 * fields into the views before calling show(). reader wires the clicks, and each action dismisses
 * the dialog before it notifies the listener. Taps on the outer rlMain close the dialog, while
 * taps on llMain are swallowed so they do not reach it.
 */
package com.selretro.molvmap.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BasicDialog
import com.selretro.molvmap.bean.RoadIndexBean
import com.selretro.molvmap.utils.Utils
import com.selretro.molvmap.view.RoundImageView

class ShopInfoDialog : BasicDialog {
    private var listener: DialogEvent? = null  //事件点击监听
    private var mDescription: TextView? = null

    constructor(context: Context) : super(context, R.style.BaseDialogStyle1)

    override fun getView(): Int {
        return R.layout.dialog_shop_info
    }

    override fun reader(context: Context?, view: View?) {

        setCancelable(false)


        findViewById<RelativeLayout>(R.id.rlMain)
                .setOnClickListener {//隐藏
                    dismiss()
                }

        findViewById<LinearLayout>(R.id.llMain)
                .setOnClickListener {
                    //拦截点击，避免触发外层隐藏
                }

        findViewById<TextView>(R.id.tvNavigation).let {
            it.setOnClickListener {//导航
                dismiss()
                listener?.onNavigation()
            }
        }

        findViewById<TextView>(R.id.tvDetails).let {
            it.setOnClickListener {//详情
                dismiss()
                listener?.onDetails()
            }
        }

        findViewById<TextView>(R.id.tvCancle).let {
            it.setOnClickListener {
                dismiss()
                listener?.onCancel()
            }
        }
    }

    fun showView(data: RoadIndexBean.ShopBean, listener: DialogEvent?) {
        if (!isShowing) {

            this.listener = listener
            // shop_image must be non-null here; the URL passes through Utils.normalizeUrl, and a
            // failed load shows the color_e color instead of a picture.
            Glide.with(findViewById<RoundImageView>(R.id.ivImg))
                    .load(Utils.normalizeUrl(data.shop_image!!))
                    .apply(RequestOptions()
                            .error(R.color.color_e)
                            .dontAnimate())
                    .into(findViewById<RoundImageView>(R.id.ivImg))
            findViewById<TextView>(R.id.tvName).setText(data.name?:"")

            findViewById<TextView>(R.id.tvAddress).setText(data.address?:"")

            // A distance of 1.5 shows as 1.5km, while a null distance leaves just km.
            findViewById<TextView>(R.id.tvDistance).setText("${data.distance?:""}" + "km")

            // Only the string 0 in cert hides the rating; any other value, null included, takes
            // the else branch, so star must then be non-null.
            if (data.cert=="0"){
                findViewById<TextView>(R.id.tvNum).setText("")
                findViewById<RatingBar>(R.id.ratingBar).visibility=View.GONE
            }else{
                findViewById<TextView>(R.id.tvNum).setText(data.star.toString())
                findViewById<RatingBar>(R.id.ratingBar).visibility=View.VISIBLE
                // The bar takes half of star, so a star of 9 gives a rating of 4.5, while tvNum
                // shows star unchanged.
                findViewById<RatingBar>(R.id.ratingBar).setRating(data.star?.toFloat()?.div(2)!!)
            }
            show()
        }
    }

    /**
     * 监听接口
     */
    interface DialogEvent {
        fun onNavigation()//导航
        fun onDetails()//详情
        fun onCancel()//关闭弹窗


    }


}
