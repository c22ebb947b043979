/*
 * Displays a settings screen from activity_get_permssions_setting; bindEvent sets the header title
 * and closes the screen on the return icon, while initData loads nothing.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity

class GetPermissionsSettingActivity : BaseAppActivity() {

    override fun initView(): Int = R.layout.activity_get_permssions_setting

    override fun initData() {
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "权限隐私管理"
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
    }


}
