/*
 * Base for fragments. The layout comes from initView, and once the view exists bindEvent then
 * initData run. mContext is set to the host activity in onAttach and can be used from then on. The
 * loading helpers forward to the host, which must be a BaseAppActivity or the cast throws.
 */
package com.selretro.molvmap.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.selretro.molvmap.tools.refreshStyle

/**
 * 碎片基类：initView 给出布局，视图建好后 bindEvent、initData
 */
abstract class BaseAppFragment : Fragment() {

    /**
     * lateinit; reading it before onAttach throws.
     */
    lateinit var mContext: Activity

    abstract fun initView(): Int

    abstract fun bindEvent()

    abstract fun initData()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Uses requireActivity instead of the context argument because mContext must be typed as
        // an Activity.
        mContext = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(initView(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindEvent()
        initData()
    }

    fun showLoadingProgress(msg: String) {
        (mContext as BaseAppActivity).showLoadingProgress(msg)
    }

    fun cancelLoadingProgress() {
        (mContext as BaseAppActivity).cancelLoadingProgress()
    }

    fun openActivity(clazz: Class<*>) {
        startActivity(Intent(mContext, clazz))
    }

    fun openActivity(clazz: Class<*>, bundle: Bundle) {
        startActivity(Intent(mContext, clazz).putExtras(bundle))
    }

    fun refreshStyle(view: TwinklingRefreshLayout, context: Context, refreshEnable: Boolean, loadMoreEnable: Boolean) {
        view.refreshStyle(refreshEnable, loadMoreEnable)
    }

    /**
     * Renamed on the JVM because, once the receiver becomes the first parameter, its signature
     * matches the member refreshStyle above.
     */
    @JvmName("refreshStyleOf")
    fun TwinklingRefreshLayout.refreshStyle(context: Context, refreshEnable: Boolean, loadMoreEnable: Boolean) {
        // Resolves to the tools extension that takes two booleans, not to either member, because
        // only that one matches two arguments.
        refreshStyle(refreshEnable, loadMoreEnable)
    }
}
