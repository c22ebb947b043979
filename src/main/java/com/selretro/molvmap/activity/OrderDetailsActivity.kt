/*
 * An order details screen that only supplies its layout; its binding and data hooks do nothing.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity

class OrderDetailsActivity : BaseAppActivity()  {
    override fun initView() = R.layout.activity_order_details

    override fun bindEvent(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }
}
