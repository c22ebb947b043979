/*
 * Shows a bundled HTML page. The name extra becomes the title, and the html extra is appended to
 * the asset path to build the address that is loaded.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.manager.ActivityStackManager

/*
* 本地网页（assets 中的 html）
* */
class WebViewActivity : BaseAppActivity() {
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("name")
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        findViewById<WebView>(R.id.wvDetail).webViewClient = WebViewClient()
        // A missing html extra appends the text null to the path.
        findViewById<WebView>(R.id.wvDetail).loadUrl("file:///android_asset/" + intent.getStringExtra("html"))
    }

    override fun initView(): Int {
        // Uses the activity_agreement layout, so that layout must hold tvTitle, ivReturn and
        // wvDetail.
        return R.layout.activity_agreement
    }

}
