/*
 * Fills a home screen with an image banner and a pull-to-refresh video list, both loaded through
 * one RoadModel. bindEvent builds the RecyclerView and its VideoAdapter. initData then requests
 * the banner URLs and starts a refresh whose listener loads page 1 of the video list. Loaded items
 * collect in the shared list field, which is cleared on each page-1 result and handed to the
 * adapter. Load-more gestures only close their indicator, so the list never grows past the first
 * page.
 */
package com.selretro.molvmap.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.VideoAdapter
import com.selretro.molvmap.base.BaseAppFragment
import com.selretro.molvmap.base.GlideImageLoader
import com.selretro.molvmap.bean.FindBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.utils.Utils
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseAppFragment() {

    val mRoadModel = RoadModel()
    // This is lateinit, so bindEvent must have run before any video result reaches onSuccess.
    private lateinit var mVideoAdapter: VideoAdapter
    var pageNum = 1
    // Holds the items shown in the list; each page-1 result replaces its contents.
    var list = mutableListOf<FindBean.DataBean>()

    override fun bindEvent() {

        mVideoAdapter = VideoAdapter(
            mContext,
            mutableListOf(),
            R.layout.adapter_video
        )
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mVideoAdapter
        mRecyclerView.isNestedScrollingEnabled = false
        // A zero change duration keeps items from cross-fading when the adapter's data is updated.
        mRecyclerView.itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        getRouteBanner()

        refreshStyle(refreshView, mContext, true, true)
        refreshView.setFloatRefresh(false)
        // The listener is attached before startRefresh so that the initial refresh reaches
        // onRefresh and loads page 1.
        refreshView.setOnRefreshListener(RefreshListener())
        refreshView.startRefresh()
    }

    private fun getVideoList(pageNum: Int) {
        // The progress indicator shown here is cancelled in both the success and the error
        // callback.
        showLoadingProgress("")
        mRoadModel.getFindList(pageNum, object : BaseCallback<BaseResponse<FindBean?>> {
            override fun onSuccess(result: BaseResponse<FindBean?>) {
                cancelLoadingProgress()
                // A page-1 result replaces the earlier items and closes the pull-down header.
                if (pageNum == 1) {
                    list.clear()
                    for (item in result.data?.list!!) {
                        list.add(item)
                    }
                    refreshView.finishRefreshing()
                } else {
                    if (result.data?.list?.size!! > 0) {
                        for (item in result.data?.list!!) {
                            list.add(item)
                        }
                        refreshView?.finishLoadmore()
                    } else refreshView?.finishLoadmore()

                }


                mVideoAdapter.updateData(list)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                // Only page 1 is ever requested, so a failure ends the refresh.
                refreshView.finishRefreshing()
                EasyToast.DEFAULT.show(message)
            }
        })

    }

    private fun getRouteBanner() {
        mRoadModel.getRouteBanner(object : BaseCallback<BaseResponse<List<String>>> {
            override fun onSuccess(result: BaseResponse<List<String>>) {
                // Each returned URL is passed through Utils.normalizeUrl before it reaches the
                // banner.
                val lists = mutableListOf<String>()
                for (img in result.data!!) {
                    lists.add(Utils.normalizeUrl(img))
                }
                banner(lists)
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })


    }

    fun banner(list: MutableList<String>) {

        // All settings are applied before start, which begins showing the images and rotates them
        // every 3000 ms.
        bannerCount.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        bannerCount.setImageLoader(GlideImageLoader())
        bannerCount.setImages(list)
        bannerCount.setBannerAnimation(Transformer.Default)
        //设置自动轮播，默认为true
        bannerCount.isAutoPlay(true)
        //设置轮播时间
        bannerCount.setDelayTime(3000)
        //设置指示器位置（当banner模式中有指示器时）
        bannerCount.setIndicatorGravity(BannerConfig.CENTER)

        bannerCount.start()


    }

    override fun initView(): Int {
        return R.layout.fragment_home
    }

    // It is an inner class so it can reset the fragment's pageNum and reach refreshView.
    inner class RefreshListener : RefreshListenerAdapter() {


        override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
            super.onRefresh(refreshLayout)
            pageNum = 1
            getVideoList(pageNum)
        }

        override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
            super.onLoadMore(refreshLayout)
            // No further pages are requested; only the load-more indicator is closed
            refreshView?.finishLoadmore()
        }
    }

}
