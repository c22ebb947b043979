/*
 * Has the same lifecycle as BaseAppFragment: the layout comes from initView, then bindEvent and
 * initData run once the view exists. The difference is that bindEvent receives savedInstanceState,
 * which subclasses can pass on to a map view.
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

/**
 * 地图碎片基类：与 BaseAppFragment 相同，bindEvent 另带 savedInstanceState
 */
abstract class BaseAppMapFragment : Fragment() {

    lateinit var mContext: Activity

    abstract fun initView(): Int

    abstract fun bindEvent(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set before the view is created, so bindEvent can already use it.
        mContext = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(initView(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindEvent(savedInstanceState)
        initData()
    }

    fun openActivity(clazz: Class<*>) {
        startActivity(Intent(mContext, clazz))
    }

    fun openActivity(clazz: Class<*>, bundle: Bundle) {
        startActivity(Intent(mContext, clazz).putExtras(bundle))
    }
}
