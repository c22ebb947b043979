/*
 * Drives a settings screen that shows the app version, opens agreement and web pages, asks for
 * confirmation before leaving the account, and checks for updates. On binding, it asks the login
 * model for version info once and shows an update marker when the reply sets the update flag.
 * Tapping the update row repeats the check through the version-checker library, which turns the
 * parsed reply into dialog data and shows it in the dialog built by createCustomDialog. Both
 * account rows share one lazily created confirmation dialog whose confirm action clears stored
 * preferences, finishes every activity on the stack and opens the login screen.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.allenliu.versionchecklib.core.http.HttpParams
import com.allenliu.versionchecklib.core.http.HttpRequestMethod
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener
import com.google.gson.Gson
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.base.VersionDialog
import com.selretro.molvmap.bean.VersionInfoBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.client.serverAddress
import com.selretro.molvmap.dialog.BtnDialog
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.manager.SharedPreferencesManager
import com.selretro.molvmap.model.LoginModel
import com.selretro.molvmap.tools.Kits.XPackage
import android.text.Html
import com.luck.picture.lib.tools.ToastUtils

class SettingActivity : BaseAppActivity() {
    /**
     * Created on the first showDialog call and reused for later confirmations, so each activity
     * holds at most one instance.
     */
    private var mBtnDialog: BtnDialog? = null
    val mLoginModel = LoginModel()

    override fun initData() {

    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Sent with the current version name; only a successful reply whose data has update set
        // changes the screen, and an error leaves the marker hidden.
        mLoginModel.getVersionInfo(
            XPackage.getVersionName(this),
            object : BaseCallback<BaseResponse<VersionInfoBean.UpdateData>> {
                override fun onSuccess(result: BaseResponse<VersionInfoBean.UpdateData>) {
                    // The marker stays hidden when data is null or update is false.
                    if(result.data != null){
                        if(result.data!!.update){
                            findViewById<TextView>(R.id.tv_mark).visibility = View.VISIBLE
                        }
                    }
                }

                override fun onError(message: String) {

                }


            })
        findViewById<TextView>(R.id.tv_versioncode).text = "版本号:" + XPackage.getVersionName(this)
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "设置"
        findViewById<LinearLayout>(R.id.llOut).setOnClickListener {
            showDialog("确定退出登录吗？")
        }
        findViewById<LinearLayout>(R.id.llLogOff).setOnClickListener {
            showDialog("确定要注销账号吗？")
        }
        // AgreementActivity receives a display name and a type code; this row passes "2" and the
        // service agreement row below passes "3".
        findViewById<LinearLayout>(R.id.llYs).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("name", "隐私政策")
            bundle.putString("type", "2")
            openActivity(AgreementActivity::class.java, bundle)
        }
        findViewById<LinearLayout>(R.id.llFw).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("name", "服务协议")
            bundle.putString("type", "3")
            openActivity(AgreementActivity::class.java, bundle)
        }
        // Manual update check: it posts the platform and current version name, then the checker
        // library handles the request, the dialog and the download through the builder chain
        // below.
        findViewById<LinearLayout>(R.id.llsj).setOnClickListener {
            val params = HttpParams()
            params.put("platform", "android")
            params.put("version", XPackage.getVersionName(this@SettingActivity))
            AllenVersionChecker.getInstance()
                .requestVersion()
                .setRequestUrl(serverAddress("https://api.app.example/api/index/versionHandle"))
                .setRequestMethod(HttpRequestMethod.POST)
                .setRequestParams(params)
                .request(object : RequestVersionListener {
                    override fun onRequestVersionSuccess(
                        downloadBuilder: DownloadBuilder,
                        result: String
                    ): UIData? {
                        // Returning a UIData with the title, download link and content tells the
                        // checker to offer an update; after the toast, returning null gives it
                        // nothing to show.
                        val infoBean = Gson().fromJson(result, VersionInfoBean::class.java)
                        if (infoBean.data != null && infoBean.data.update) {
                            val uiData: UIData = UIData.create()
                            uiData.title = infoBean.data.title
                            uiData.downloadUrl = infoBean.data.download_link
                            uiData.content = infoBean.data.content
                            return uiData
                        } else {
                            ToastUtils.s(this@SettingActivity, "当前已经是最新版本了")
                        }

                        return null
                    }

                    // On a failed request, the user only sees a toast asking them to retry; no
                    // dialog appears.
                    override fun onRequestVersionFailure(message: String) {
                        ToastUtils.s(this@SettingActivity, "获取版本信息失败，请重试！")
                    }
                })
                .setCustomVersionDialogListener(createCustomDialog())
                .executeMission(mContext)
        }
        // Unlike the agreement rows, these pass an "html" file name to WebViewActivity; for
        // example, this row passes privacy_policy.html.
        findViewById<LinearLayout>(R.id.llgrxxsjqd).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("name", "个人信息收集清单文件")
            bundle.putString("html", "privacy_policy.html")
            openActivity(WebViewActivity::class.java,bundle)
        }

        findViewById<LinearLayout>(R.id.lldsfxxgxqd).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("name", "第三方信息共享信息清单")
            bundle.putString("html", "privacy_policy_zh.html")
            openActivity(WebViewActivity::class.java,bundle)
        }
    }

    /**
     * 使用自定义Dialog，只需要CustomVersionDialogListener接口即可
     */
    fun createCustomDialog(): CustomVersionDialogListener? {
        // The lambda receives the context and the UIData returned by onRequestVersionSuccess. It
        // fills the dialog's title and HTML-rendered message, then returns the dialog for the
        // library to show.
        return CustomVersionDialogListener { context, versionBundle ->
            val baseDialog = VersionDialog(context, R.style.BaseDialog, R.layout.version_customer_dialog)
            val tv_msg = baseDialog.findViewById<TextView>(R.id.tv_msg)
            val tv_title = baseDialog.findViewById<TextView>(R.id.tv_title)

            tv_msg.text = Html.fromHtml(versionBundle.content)

            tv_title.text = versionBundle.title
            // A tap outside the dialog dismisses it.
            baseDialog.setCanceledOnTouchOutside(true)
            baseDialog
        }
    }

    /**
     * Returns the layout resource this screen inflates.
     */
    override fun initView(): Int {
        return R.layout.activity_setting
    }

    /**
     * The content argument only sets the prompt text; the confirm action is the same for every
     * caller, whether logging out or deactivating.
     */
    private fun showDialog(content: String) {
        if (mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.let {
            it.showView(content, object : BtnDialog.DialogEvent {
                override fun onStart() {
                    // Stored preferences are cleared before the stack is finished and the login
                    // screen is opened, so the login screen starts without the earlier saved
                    // values.
                    SharedPreferencesManager.clear()
                    ActivityStackManager.instances.finishAll()
                    openActivity(LoginActivity::class.java)
                }

                // Cancel takes no action of its own.
                override fun onCancel() {

                }

            })
        }
    }
}
