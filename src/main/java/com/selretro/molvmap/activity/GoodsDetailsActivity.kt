/*
 * Shows a product detail page with two actions. tvAdd opens a ProductDetailsDialog, and tvBuy
 * opens ConfirmOrderActivity. The dialog is built on first use and then reused.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.bean.ProductDetailsEntity
import com.selretro.molvmap.dialog.ProductDetailsDialog
import com.selretro.molvmap.manager.ActivityStackManager

class GoodsDetailsActivity : BaseAppActivity() {

    override fun initView(): Int = R.layout.activity_goods_details

    /**
     * Null until tvAdd is first tapped; later taps reuse the same instance.
     */
    private var mProductDetailsDialog: ProductDetailsDialog? = null
    override fun initData() {

    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { ActivityStackManager.instances.finish() }
        findViewById<TextView>(R.id.tvTitle).text = "详情"
        findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            showProductDetailsDialog()
        }
        findViewById<TextView>(R.id.tvBuy).setOnClickListener {
            openActivity(ConfirmOrderActivity::class.java)
        }
    }
    fun showProductDetailsDialog() {
        if (mProductDetailsDialog == null) {
            mProductDetailsDialog = ProductDetailsDialog(mContext)
        }
        // Each showing passes a new empty ProductDetailsEntity and a new callback, so no choice
        // carries over between showings.
        mProductDetailsDialog?.showView(ProductDetailsEntity(), object : ProductDetailsDialog.DialogEvent {
            override fun onAddShoppCart(spec: String, num: String) {

            }

            override fun onBuy(spec: String, num: String, price: String) {

            }
        })
    }
}
