/*
 * Shows the user's check-in points in two tabs, pending review and reviewed, and lets the user
 * open or delete a point. Selecting a tab stores its index in type and asks RoadModel for that
 * tab's points near the current AppManager location. The result replaces the contents of the one
 * MyPointAdapter that both tabs share. Tapping a row opens PointDetailsActivity with the row's id.
 * A row's delete button opens a confirm dialog whose confirmation sends the delete and then
 * reloads the tab in type. The adapter is created in bindEvent, so selecting a tab, which fetches
 * into it, must happen only after bindEvent has run.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.MyPointAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.bean.RoadIndexBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.dialog.BtnDialog
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.tools.EasyToast
import kotlinx.android.synthetic.main.activity_my_point.*

class MyPointActivity:BaseAppActivity() {
    private val mRoadModel = RoadModel()
    private lateinit var mMyPointAdapter:MyPointAdapter
    // Index of the selected tab, 0 for pending and 1 for reviewed; getPointDelet reads it to
    // reload the same tab after a delete.
    var type=0
    // Created on first use in showDelDialog and reused for later deletes.
    private var mBtnDialog: BtnDialog? = null
    override fun initView()= R.layout.activity_my_point

    override fun bindEvent(savedInstanceState: Bundle?) {
        tvTitle.text = "我的打卡点"
        ivReturn.setOnClickListener { ActivityStackManager.getInstances().finish() }

        // Starts empty; rows arrive only through updateData in getMyPointMine.
        mMyPointAdapter = MyPointAdapter(mContext,ArrayList(),R.layout.adapter_my_point)
        mMyPointAdapter.setOnItemBtnClickListener(object :
            MyPointAdapter.BtnClickListener {
            override fun onItemClickDel(view: View, position: Int) {
                showDelDialog("确认要删除此打卡点吗？",mMyPointAdapter.getItem(position).id?:"")
            }
        })
        mMyPointAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                val bundle=Bundle()
                // PointDetailsActivity receives the point's id under the key "id".
                bundle.putString("id",mMyPointAdapter.getItem(position).id)
                openActivity(PointDetailsActivity::class.java,bundle)
            }
        })
        mRecyclerView.layoutManager= LinearLayoutManager(mContext)
        mRecyclerView.adapter=mMyPointAdapter
        mRecyclerView.isNestedScrollingEnabled=false
    }

    override fun initData() {
        val list: MutableList<String> = ArrayList()
        list.add("待审核")
        list.add("已审核")
        mTabLayouts(list)
    }

    fun mTabLayouts(list:List<String>){
        // The listener is registered before any tab is added, so TabLayout's automatic selection
        // of the first added tab already fires onTabSelected and loads tab 0; the select() at the
        // end then reaches only the empty onTabReselected.
        mTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when(tab?.position){
                    0->{
                        type=0
                        getMyPointMine(type)
                    }
                    1->{
                        type=1
                        getMyPointMine(type)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

        for (s in list) {
            mTabLayout.addTab(mTabLayout.newTab().setText(s))
        }
        mTabLayout.getTabAt(0)?.select()
    }

    fun getMyPointMine(type:Int){
        // Location is read when each request is made, and RoadModel takes longitude before
        // latitude; the leading 1 is passed on every call.
        showLoadingProgress("")
        val latitude = AppManager.latitude.toString()
        val longitude = AppManager.longitude.toString()
        mRoadModel.getMyPointMine(1,type,longitude,latitude,object :
            BaseCallback<BaseResponse<List<RoadIndexBean.PointBean>>> {
            override fun onSuccess(result: BaseResponse<List<RoadIndexBean.PointBean>>) {
                cancelLoadingProgress()
                // The server's list replaces whatever the adapter showed for the other tab.
                mMyPointAdapter.updateData(result.data as MutableList<RoadIndexBean.PointBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                // The list is cleared because the adapter is shared by both tabs. Otherwise a
                // failed load would leave the other tab's points under this tab.
                mMyPointAdapter.updateData(ArrayList())
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    fun showDelDialog(text: String, pointId: String) {
        if (this.mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                // onStart sends the delete for the id captured when the dialog was shown; onCancel
                // leaves the list as it is.
                getPointDelet(pointId)
            }

            override fun onCancel() {
            }
        })
    }

    fun getPointDelet(pointId:String){
        showLoadingProgress("正在删除...")
        mRoadModel.getPointDelet(pointId,object :BaseCallback<BaseResponse<String>>{
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                getMyPointMine(type)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }
}
