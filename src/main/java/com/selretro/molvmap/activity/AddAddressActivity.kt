/*
 * Screen for adding a new address: initView supplies the activity_addaddress layout, bindEvent
 * sets the title bar text and makes the back icon call ActivityStackManager.instances.finish(),
 * and initData loads nothing.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.manager.ActivityStackManager

class AddAddressActivity : BaseAppActivity() {
    override fun initData() {

    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "新增地址"
    }

    override fun initView(): Int {
        return R.layout.activity_addaddress
    }

}
