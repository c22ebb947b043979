/*
 * Drives the profile tab: it wires each menu row to a detail activity, checks for app updates and
 * fills the header with the user's profile. The layout comes from initView, and bindEvent sets up
 * navigation. bindEvent also flags the version row when LoginModel reports an update, and tapping
 * that row runs AllenVersionChecker with the dialog built by createCustomDialog. initData fetches
 * the service phone number once, while onResume reloads the profile every time the tab is shown
 * again. Sign-in goes through MyModel and updates the sign label in place when it succeeds.
 */
package com.selretro.molvmap.fragment

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.allenliu.versionchecklib.core.http.HttpParams
import com.allenliu.versionchecklib.core.http.HttpRequestMethod
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder
import com.allenliu.versionchecklib.v2.builder.UIData
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.selretro.molvmap.R
import com.selretro.molvmap.activity.HistoryRecordActivity
import com.selretro.molvmap.activity.HonorActivity
import com.selretro.molvmap.activity.MyCarInfoActivity
import com.selretro.molvmap.activity.MyCollectActivity
import com.selretro.molvmap.activity.MyPointActivity
import com.selretro.molvmap.activity.MyRoadActivity
import com.selretro.molvmap.activity.MyShopActivity
import com.selretro.molvmap.activity.PersonalAchievementActivity
import com.selretro.molvmap.activity.PhoneSetActivity
import com.selretro.molvmap.activity.SettingActivity
import com.selretro.molvmap.activity.ShopOrderActivity
import com.selretro.molvmap.activity.UserInfoActivity
import com.selretro.molvmap.base.BaseAppFragment
import com.selretro.molvmap.base.VersionDialog
import com.selretro.molvmap.bean.UserIndexBean
import com.selretro.molvmap.bean.VersionInfoBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.client.serverAddress
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.model.LoginModel
import com.selretro.molvmap.model.MyModel
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.tools.Kits
import com.selretro.molvmap.utils.Utils
import com.luck.picture.lib.tools.ToastUtils

class MyFragament : BaseAppFragment(){

    /**
     * Both models are created once per fragment instance and shared by every request below:
     * MyModel serves profile, sign-in and phone, and LoginModel serves the update flag.
     */
    val mMyModel = MyModel()
    val mLoginModel = LoginModel()

    /**
     * Each row opens exactly one activity through openActivity, but two labels act differently:
     * tvLv, which shows the level, opens PersonalAchievementActivity, and tvSign starts sign-in
     * instead of navigating.
     */
    override fun bindEvent() {
        requireView().findViewById<LinearLayout>(R.id.llMyRoad).setOnClickListener{ openActivity(MyRoadActivity::class.java) }
        requireView().findViewById<LinearLayout>(R.id.llPoint).setOnClickListener{ openActivity(MyPointActivity::class.java) }
        requireView().findViewById<LinearLayout>(R.id.llMyShop).setOnClickListener{ openActivity(MyShopActivity::class.java) }
        requireView().findViewById<LinearLayout>(R.id.llSetting).setOnClickListener{ openActivity(SettingActivity::class.java) }
        requireView().findViewById<LinearLayout>(R.id.llHistoryRecord).setOnClickListener{ openActivity(HistoryRecordActivity::class.java) }
        requireView().findViewById<LinearLayout>(R.id.llHonor).setOnClickListener{ openActivity(HonorActivity::class.java) }
        requireView().findViewById<TextView>(R.id.tvLv).setOnClickListener{ openActivity(PersonalAchievementActivity::class.java) }
        requireView().findViewById<LinearLayout>(R.id.llPhoneSet).setOnClickListener{ openActivity(PhoneSetActivity::class.java) }
        requireView().findViewById<LinearLayout>(R.id.llOrder).setOnClickListener{ openActivity(ShopOrderActivity::class.java) }
        requireView().findViewById<LinearLayout>(R.id.llCart).setOnClickListener{ openActivity(MyCarInfoActivity::class.java) }
        requireView().findViewById<LinearLayout>(R.id.llCollect).setOnClickListener{ openActivity(MyCollectActivity::class.java) }
        requireView().findViewById<LinearLayout>(R.id.llUserInfo).setOnClickListener{ openActivity(UserInfoActivity::class.java) }
        requireView().findViewById<TextView>(R.id.tvSign).setOnClickListener{ getUserSign() }
        // This quiet pre-check sends the current version name, and the mark becomes visible only
        // when data is non-null and update is true; a null data or an error leaves the mark as the
        // layout defines it.
        mLoginModel.getVersionInfo(Kits.XPackage.getVersionName(activity!!),object : BaseCallback<BaseResponse<VersionInfoBean.UpdateData>> {
            override fun onSuccess(result: BaseResponse<VersionInfoBean.UpdateData>) {
                if (result.data != null && result.data!!.update) {
                    requireView().findViewById<TextView>(R.id.tv_mark).visibility = View.VISIBLE
                }
            }
            override fun onError(message: String) {

            }
        })
        //检查版本更新
        requireView().findViewById<LinearLayout>(R.id.llversion).setOnClickListener{
            // The checker posts platform and version as request parameters, and the raw string it
            // receives back is handled in onRequestVersionSuccess.
            val httpParams = HttpParams()
            httpParams.put("platform", "android")
            httpParams.put("version", Kits.XPackage.getVersionName(activity!!))
            AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestUrl(serverAddress("http://api.mapapp.example/api/index/versionHandle"))
                .setRequestMethod(HttpRequestMethod.POST)
                .setRequestParams(httpParams)
                .request(object : RequestVersionListener {
                    override fun onRequestVersionSuccess(
                        downloadBuilder: DownloadBuilder,
                        result: String
                    ): UIData? {
                        // Gson parses the raw response into VersionInfoBean; returning a UIData
                        // tells the checker to show the update dialog, while returning null stops
                        // it after the toast.
                        var versionInfoBean = Gson().fromJson(result, VersionInfoBean::class.java)
                        return if (versionInfoBean.data != null && versionInfoBean.data!!.update) {
                            val uiData = UIData.create()
                            uiData.title = versionInfoBean.data!!.title
                            uiData.downloadUrl = versionInfoBean.data!!.download_link
                            uiData.content = versionInfoBean.data!!.content
                            uiData
                        } else {
                            // The toast tells the user the app is already on the latest version.
                            ToastUtils.s(activity!!, "当前已经是最新版本了")
                            null
                        }
                    }

                    override fun onRequestVersionFailure(message: String) {
                        // The toast says fetching the version info failed and asks the user to
                        // retry.
                        ToastUtils.s(activity!!, "获取版本信息失败，请重试！")
                    }

                })
                .setCustomVersionDialogListener(createCustomDialog())
                .executeMission(mContext)
        }

    }
    //自定义版本更新
    private fun createCustomDialog(): CustomVersionDialogListener {
        // The checker passes in the UIData built above as versionBundle, so the title and content
        // set there appear here. Content goes through Html.fromHtml, so markup from the server is
        // rendered as formatted text. Touching outside the dialog dismisses it.
        return CustomVersionDialogListener { context, versionBundle ->
            val baseDialog = VersionDialog(
                context,
                R.style.BaseDialog,
                R.layout.version_customer_dialog
            )
            val tv_msg = baseDialog.findViewById<TextView>(R.id.tv_msg)
            val tv_title = baseDialog.findViewById<TextView>(R.id.tv_title)
            tv_msg.text = Html.fromHtml(versionBundle.content)
            tv_title.text = versionBundle.title
            baseDialog.setCanceledOnTouchOutside(true)
            baseDialog
        }
    }

    /**
     * The phone number is loaded only here, whereas the profile reloads on every resume.
     */
    override fun initData() {
        getServerPhone()
    }

    override fun initView(): Int {
        return R.layout.fragment_my
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume means edits made in activities opened from this tab, such as
        // UserInfoActivity, appear as soon as the user comes back.
        getUserIndex()
    }
    //获取个人信息
    fun getUserIndex() {
        mMyModel.getUserIndex(object : BaseCallback<BaseResponse<UserIndexBean>>{
            override fun onSuccess(result: BaseResponse<UserIndexBean>) {
                // A missing avatar becomes an empty string before Utils.normalizeUrl. If the load
                // fails, the color_e placeholder is shown, and dontAnimate turns off Glide's
                // transition.
                Glide.with(mContext as Activity)
                    .load(Utils.normalizeUrl(result.data?.avatar ?: ""))
                    .apply(RequestOptions().error(R.color.color_e).dontAnimate())
                    .into(requireView().findViewById<ImageFilterView>(R.id.ivAvatar))
                requireView().findViewById<TextView>(R.id.tvName).text = result.data?.nickname ?: ""
                // Score and level fall back to "0" when missing: a score of 120 shows "财富值：120",
                // and a missing level shows "Lv0".
                requireView().findViewById<TextView>(R.id.tvScore).text = "财富值：" + (result.data?.score ?: "0")
                requireView().findViewById<TextView>(R.id.tvLv).text = "Lv" + (result.data?.level ?: "0")
                requireView().findViewById<TextView>(R.id.tvModel).text = result.data?.model ?: ""
                // is_sign is compared as a string, so only "1" counts as signed; "0", null or any
                // other value shows the sign-in prompt.
                if(result.data?.is_sign == "1" ){
                    requireView().findViewById<TextView>(R.id.tvSign).text = "已签到"
                }else{
                    requireView().findViewById<TextView>(R.id.tvSign).text = "签到"
                }
                // Likewise, only a car value of exactly "2" shows ivCar, and every other value
                // hides it with GONE, so it takes no space.
                if(result.data?.car == "2"){
                    requireView().findViewById<ImageView>(R.id.ivCar).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<ImageView>(R.id.ivCar).visibility = View.GONE
                }
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }
    //签到
    fun getUserSign() {
        // The loading indicator opens before the request and is closed in both callbacks, so it
        // ends whether the call succeeds or fails.
        showLoadingProgress("")
        mMyModel.getUserSign(object : BaseCallback<BaseResponse<String>>{
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                // On success the label is set directly rather than reloading the profile; the next
                // resume will read the sign state from the server again.
                requireView().findViewById<TextView>(R.id.tvSign).text = "已签到"
                // The toast shows the server's own msg instead of fixed text.
                EasyToast.DEFAULT.show(result.msg)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
    //获取电话
    fun getServerPhone() {
        mMyModel.getServerPhone(object : BaseCallback<BaseResponse<String>>{
            override fun onSuccess(result: BaseResponse<String>) {
                // The phone row gets its click handler only after the number arrives, so no
                // handler is set here if the request fails. A null number is passed to
                // Utils.dialPhone as an empty string.
                requireView().findViewById<LinearLayout>(R.id.llPhone).setOnClickListener{
                    Utils.dialPhone(mContext,result.data ?: "")
                }
            }

            override fun onError(message: String) {
                // The error message from the model is shown to the user as it is.
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
