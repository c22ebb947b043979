/*
 * Base for pages. onCreate registers the page with ActivityStackManager, sets the layout from
 * initView, then calls bindEvent and initData in that order, so views set up in bindEvent are
 * ready in initData. The class also owns one lazily created loading dialog shared by every
 * showLoadingProgress call, dismissed again in onDestroy. The openActivity helpers copy a Bundle
 * into the Intent before starting the activity.
 */
package com.selretro.molvmap.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.selretro.molvmap.dialog.LoadingDialog
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.tools.refreshStyle

/**
 * 页面基类：initView 给出布局，随后 bindEvent、initData
 */
abstract class BaseAppActivity : AppCompatActivity() {

    @JvmField
    val mContext: Activity = this

    val uiHandler = Handler(Looper.getMainLooper())

    private var mLoadingDialog: LoadingDialog? = null

    abstract fun initView(): Int

    abstract fun bindEvent(savedInstanceState: Bundle?)

    abstract fun initData()

    fun getMContext(): Activity = mContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityStackManager.instances.addActivity(this)
        setContentView(initView())
        bindEvent(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        // Dismisses the dialog before the page is torn down, so it is not left attached to a
        // destroyed window.
        cancelLoadingProgress()
        ActivityStackManager.instances.removeActivity(this)
        super.onDestroy()
    }

    fun showLoadingProgress(msg: String) {
        if (mLoadingDialog == null) mLoadingDialog = LoadingDialog(this)
        mLoadingDialog?.setTitle(msg)
        // Skips showing while the activity is finishing, since showing a dialog on a finishing
        // activity can fail.
        if (!isFinishing) mLoadingDialog?.show()
    }

    fun cancelLoadingProgress() {
        // Does nothing when the dialog was never created or is not showing.
        if (mLoadingDialog?.isShowing == true) mLoadingDialog?.dismiss()
    }

    fun openActivity(clazz: Class<*>) {
        startActivity(Intent(this, clazz))
    }

    fun openActivity(clazz: Class<*>, bundle: Bundle) {
        startActivity(Intent(this, clazz).putExtras(bundle))
    }

    fun openActivity(clazz: Class<*>, bundle: Bundle, requestCode: Int) {
        startActivityForResult(Intent(this, clazz).putExtras(bundle), requestCode)
    }

    fun refreshStyle(view: TwinklingRefreshLayout, context: Context, refreshEnable: Boolean, loadMoreEnable: Boolean) {
        view.refreshStyle(refreshEnable, loadMoreEnable)
    }
}
