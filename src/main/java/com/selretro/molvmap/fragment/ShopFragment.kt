/*
 * Shows the shop screen: a row of category tabs, an auto-playing image banner and a two-column
 * product grid, plus buttons that open the new-goods and cart screens. bindEvent builds the grid
 * adapter and wires the clicks. initData then adds the tabs, passes the same title list to that
 * adapter and starts the banner, so it relies on bindEvent having run first. Every view is looked
 * up by id through requireView(), so these methods only work while the fragment's view exists.
 */
package com.selretro.molvmap.fragment

import com.selretro.molvmap.client.serverAddress
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selretro.molvmap.R
import com.selretro.molvmap.activity.GoCarActivity
import com.selretro.molvmap.activity.GoodsDetailsActivity
import com.selretro.molvmap.activity.NewGoodsActivity
import com.selretro.molvmap.adapter.PopularProductsAdapter
import com.selretro.molvmap.base.BaseAppFragment
import com.selretro.molvmap.base.GlideImageLoader
import com.selretro.molvmap.base.MJBaseAdapter
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer

/**
 * 商品
 */
class ShopFragment : BaseAppFragment() {
    /**
     * Assigned in bindEvent; because it is lateinit, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPopularProductsAdapter: PopularProductsAdapter
    override fun initData() {
        // The seven titles become tabs in this order, so a tab's position equals its index in this
        // list.
        val mList = ArrayList<String>()
        mList.add("推荐")
        mList.add("头盔")
        mList.add("骑行服")
        mList.add("手套")
        mList.add("护具")
        mList.add("配件")
        mList.add("骑行")
        mTabLayouts(mList)
        mPopularProductsAdapter.updateData(mList)
        val bannerList = ArrayList<String>()
        bannerList.add(serverAddress("http://203.0.113.53:28871/uploads/20220319/4af219b5754ffa3c3cabae0c24029afa.png"))
        banner(bannerList)

    }

    override fun initView(): Int {
        return R.layout.fragment_shop
    }

    override fun bindEvent() {
        //商品推荐循环
        mPopularProductsAdapter = PopularProductsAdapter(mContext!!, ArrayList(), R.layout.adapter_hot_goods)
        mPopularProductsAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // The clicked position is ignored, so every card opens the same details screen.
                openActivity(GoodsDetailsActivity::class.java)
            }

        })
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(mContext,2)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mPopularProductsAdapter
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        // With a zero change duration, updated items redraw at once instead of cross-fading; the
        // safe call skips this when no animator is set.
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).itemAnimator?.changeDuration = 0

        //新品发布
        requireView().findViewById<LinearLayout>(R.id.llNews).setOnClickListener(View.OnClickListener {
            openActivity(NewGoodsActivity::class.java)
        })

        //购物车
        requireView().findViewById<ImageView>(R.id.ivGoCar).setOnClickListener(View.OnClickListener {
            openActivity(GoCarActivity::class.java)
        })
    }

    fun mTabLayouts(list: List<String>) {
        requireView().findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A new TextView with no parent is inflated on every selection, and it is only
                // attached when tab is non-null.
                val customView = LayoutInflater.from(mContext).inflate(R.layout.tab_iterm, null).findViewById<View>(R.id.tv_tab) as TextView
                if (tab != null) {
                    // Position indexes straight into list because tabs were added in list order;
                    // for example, position 2 shows 骑行服.
                    customView.text = list[tab.position]
                    tab.customView = customView
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Clearing the custom view makes the tab fall back to the plain text title it was
                // created with.
                tab?.customView = null
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        for (title in list) {
            requireView().findViewById<TabLayout>(R.id.mTabLayout).addTab(requireView().findViewById<TabLayout>(R.id.mTabLayout).newTab().setText(title))
        }
        // With an empty list, getTabAt(0) returns null and nothing is selected.
        requireView().findViewById<TabLayout>(R.id.mTabLayout).getTabAt(0)?.select()
    }
    /**
     * Takes the image URLs as strings, which GlideImageLoader loads; each call below finds the
     * same Banner by id again rather than keeping a reference to it.
     */
    fun banner(images: List<String>) {
        //设置banner样式
        requireView().findViewById<Banner>(R.id.bannerCount).setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        //设置图片加载器
        requireView().findViewById<Banner>(R.id.bannerCount).setImageLoader(GlideImageLoader())
        //设置图片集合
        requireView().findViewById<Banner>(R.id.bannerCount).setImages(images)
        //设置banner动画效果
        requireView().findViewById<Banner>(R.id.bannerCount).setBannerAnimation(Transformer.Default)
        //设置自动轮播，默认为true
        requireView().findViewById<Banner>(R.id.bannerCount).isAutoPlay(true)
        //设置轮播时间
        requireView().findViewById<Banner>(R.id.bannerCount).setDelayTime(3000)
        //设置指示器位置（当banner模式中有指示器时）
        requireView().findViewById<Banner>(R.id.bannerCount).setIndicatorGravity(BannerConfig.CENTER)
        //banner设置方法全部调用完毕时最后调用
        requireView().findViewById<Banner>(R.id.bannerCount).start()
    }
}
