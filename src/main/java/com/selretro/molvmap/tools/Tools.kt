/*
 * Gives a TwinklingRefreshLayout a fixed style: a ProgressLayout header in the theme colour,
 * floating refresh, and 100-unit header, maximum and overscroll heights. The two flags switch
 * refresh and load-more on or off, and load-more also becomes automatic.
 */
package com.selretro.molvmap.tools

import com.selretro.molvmap.R
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout

fun TwinklingRefreshLayout.refreshStyle(refreshEnable: Boolean, loadMoreEnable: Boolean) {
    val head = ProgressLayout(context)
    head.setColorSchemeResources(R.color.colorThemeLight)
    setHeaderView(head)
    setFloatRefresh(true)
    setOverScrollRefreshShow(false)
    setHeaderHeight(100f)
    setMaxHeadHeight(100f)
    setOverScrollHeight(100f)
    setEnableRefresh(refreshEnable)
    setEnableLoadmore(loadMoreEnable)
    setAutoLoadMore(loadMoreEnable)
}
