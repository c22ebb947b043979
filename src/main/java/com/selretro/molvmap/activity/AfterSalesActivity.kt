/*
 * After-sales request screen: initView supplies the activity_after_sales layout, bindEvent sets
 * the title and makes the back icon call ActivityStackManager.instances.finish(), and initData
 * loads nothing.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.manager.ActivityStackManager

class AfterSalesActivity : BaseAppActivity() {
    override fun initData() {

    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "申请售后"
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
    }

    override fun initView(): Int {
        return R.layout.activity_after_sales
    }

}
