/*
 * Shows one setup guide page. It reads the "id" extra sent by PhoneSetActivity and requests that
 * item's content through MyModel.getOptimizeInfo. The content is wrapped with Utils.getHtmlData
 * and loaded into the wbSet WebView. A missing extra becomes an empty string and is still sent as
 * the id.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.webkit.WebView

import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.model.MyModel
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.utils.Utils

class ReferenceSetActivity : BaseAppActivity() {

    val myModel = MyModel()

    override fun initView(): Int = R.layout.activity_reference_set

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }

        findViewById<TextView>(R.id.tvTitle).text = "设置说明"
    }

    override fun initData() {

        // If the extra is absent, an empty id is used rather than skipping the request.
        val oid = intent.getStringExtra("id") ?: ""

        getOptimizeInfo(oid)

    }

    fun getOptimizeInfo(oid: String) {
        showLoadingProgress("")
        myModel.getOptimizeInfo(oid, object : BaseCallback<BaseResponse<String>> {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                // data is nullable here; Kotlin's toString on a null value gives the text "null",
                // which would then be wrapped as the page content.
                val html = Utils.getHtmlData(result.data.toString())

                // The settings are applied before loadDataWithBaseURL below, so they are in effect
                // when the page renders.
                findViewById<WebView>(R.id.wbSet).apply {

                    settings.javaScriptEnabled = true
                    settings.loadsImagesAutomatically = true
                }
                // The page is loaded with an empty base URL, the text/html type, UTF-8 encoding
                // and no history URL.
                findViewById<WebView>(R.id.wbSet).loadDataWithBaseURL("", "$html", "text/html", "utf-8", null)


            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

}
