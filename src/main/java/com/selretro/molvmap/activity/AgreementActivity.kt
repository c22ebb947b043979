/*
 * Shows an agreement as HTML. The title and the agreement type come from intent extras. The type
 * is sent through MyModel.getAppointment, and the returned text is wrapped by Utils.getHtmlData
 * and loaded into the wvDetail WebView. A loading indicator covers the request and is cancelled on
 * both success and error.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.model.MyModel
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.utils.Utils

class AgreementActivity : BaseAppActivity() {
    val mMyModel = MyModel()
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("name")

        // A missing type extra becomes an empty string, which is still sent with the request.
        var type = intent.getStringExtra("type") ?: ""

        getCommonAgreement(type)
    }

    /**
     * 获取公共协议
     */
    fun getCommonAgreement(type: String) {
        showLoadingProgress("")
        mMyModel.getAppointment(type, object : BaseCallback<BaseResponse<String>> {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                var content = Utils.getHtmlData(result.data.toString())
                // JavaScript and automatic image loading are enabled before the content is loaded.
                findViewById<WebView>(R.id.wvDetail).settings.javaScriptEnabled = true
                findViewById<WebView>(R.id.wvDetail).settings.loadsImagesAutomatically = true
                // The base URL is empty, and concatenating with an empty string turns the content
                // into the String this call takes.
                findViewById<WebView>(R.id.wvDetail).loadDataWithBaseURL("", "" + content, "text/html", "utf-8", null);
                findViewById<WebView>(R.id.wvDetail).webViewClient = WebViewClient()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })

    }

    override fun initView(): Int {
        return R.layout.activity_agreement
    }

}
