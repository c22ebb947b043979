/*
 * Lists the user's road sections in two tabs, pending drafts and reviewed published ones, backed
 * by one RouteDraftAdapter. The selected tab index is kept in type and decides three things: which
 * RoadModel request fills the list (getRouteDraftList for 0, getRouteMine for 1), which screen a
 * tapped row opens, and which list is reloaded after a delete or when the activity resumes. Each
 * request passes page 1 with the current AppManager longitude and latitude. It replaces the
 * adapter's contents with the answer, or with an empty list on error. Deletion goes through a
 * reused confirm dialog and getRouteDeleteDraft.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.RouteDraftAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.bean.DradListBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.dialog.BtnDialog
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.tools.EasyToast
import kotlinx.android.synthetic.main.activity_my_road.*

class MyRoadActivity:BaseAppActivity() {
    private lateinit var mRouteDraftAdapter:RouteDraftAdapter
    private val mRoadModel = RoadModel()
    // 0 means the pending-draft tab and 1 the reviewed tab; it is set only in onTabSelected and is
    // 0 before any selection.
    var type=0
    private var mBtnDialog: BtnDialog? = null
    override fun initView()= R.layout.activity_my_road

    override fun bindEvent(savedInstanceState: Bundle?) {
        tvTitle.text = "我的路段"
        ivReturn.setOnClickListener { ActivityStackManager.getInstances().finish() }

        // Both tabs render DradListBean rows through this one adapter, so each load replaces the
        // whole list.
        mRouteDraftAdapter = RouteDraftAdapter(mContext,ArrayList(),R.layout.adapter_route_draft)
        mRouteDraftAdapter.setOnItemBtnClickListener(object : RouteDraftAdapter.BtnClickListener{
            override fun onItemClickDel(view: View, position: Int) {
                showDelDialog("确认要删除此路段吗？",mRouteDraftAdapter.getItem(position).id?:"")
            }

        })
        mRouteDraftAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // Rows in the pending tab open RoadDraftActivity and rows in the reviewed tab open
                // RoadReviewActivity, each given the row's id under the key "id".
                if (type==0){
                    val bundle=Bundle()
                    bundle.putString("id",mRouteDraftAdapter.getItem(position).id)
                    openActivity(RoadDraftActivity::class.java,bundle)
                }else{
                    val bundle=Bundle()
                    bundle.putString("id",mRouteDraftAdapter.getItem(position).id)
                    openActivity(RoadReviewActivity::class.java,bundle)
                }
            }
        })
        mRecyclerView.layoutManager= LinearLayoutManager(mContext)
        mRecyclerView.adapter=mRouteDraftAdapter
        mRecyclerView.isNestedScrollingEnabled=false
    }

    // Requests the list of the tab in type each time the activity returns to the foreground, so
    // the list is fetched again after RoadDraftActivity or RoadReviewActivity is closed.
    override fun onResume() {
        super.onResume()
        if (type==0){
            getRouteDraftList(1, AppManager.longitude.toString()
                ,AppManager.latitude.toString())
        }else{
            getRouteMine(1, AppManager.longitude.toString()
            ,AppManager.latitude.toString())
        }
    }

    override fun initData() {
        val list: MutableList<String> = ArrayList()
        list.add("待审核路段")
        list.add("已审核发布")
        mTabLayouts(list)
    }

    fun mTabLayouts(list:List<String>){
        // Registered before the tabs are added, so adding the first tab selects it and loads the
        // drafts; the later select() only triggers the empty onTabReselected.
        mTabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when(tab?.position){
                    0->{
                        type=0
                        getRouteDraftList(1, AppManager.longitude.toString()
                        ,AppManager.latitude.toString())
                    }
                    1->{
                        type=1
                        getRouteMine(1, AppManager.longitude.toString()
                        ,AppManager.latitude.toString())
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


    // Every call site here passes page 1, so the list shows only the first page the server
    // returns.
    fun getRouteDraftList(page:Int,lng:String,lat:String){
        showLoadingProgress("")
        mRoadModel.getRouteDraftList(page,lng,lat,object : BaseCallback<BaseResponse<List<DradListBean>>> {
            override fun onSuccess(result: BaseResponse<List<DradListBean>>) {
                cancelLoadingProgress()
                mRouteDraftAdapter.updateData(result.data as MutableList<DradListBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                mRouteDraftAdapter.updateData(ArrayList())
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    // Same flow as getRouteDraftList, but it asks for the user's reviewed road sections.
    fun getRouteMine(page:Int,lng:String,lat:String){
        showLoadingProgress("")
        mRoadModel.getRouteMine(page,lng,lat,object :
            BaseCallback<BaseResponse<List<DradListBean>>> {
            override fun onSuccess(result: BaseResponse<List<DradListBean>>) {
                cancelLoadingProgress()
                mRouteDraftAdapter.updateData(result.data as MutableList<DradListBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                mRouteDraftAdapter.updateData(ArrayList())
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    fun showDelDialog(text: String, draftId: String) {
        // The dialog is built once; each call supplies a new DialogEvent bound to the draftId of
        // the row that was tapped.
        if (this.mBtnDialog == null) {
            mBtnDialog = BtnDialog(mContext)
        }
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                getRouteDeleteDraft(draftId)
            }

            override fun onCancel() {
            }
        })
    }

    fun getRouteDeleteDraft(draftId:String){
        // Rows from both tabs are deleted through this draft-delete request, whichever tab the row
        // came from.
        showLoadingProgress("正在删除...")
        mRoadModel.getRouteDeleteDraft(draftId,object :
            BaseCallback<BaseResponse<String>> {
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                // After a delete the selected tab's list is requested again.
                if (type==0){
                    getRouteDraftList(1, AppManager.longitude.toString()
                        ,AppManager.latitude.toString())
                }else{
                    getRouteMine(1, AppManager.longitude.toString()
                        ,AppManager.latitude.toString())
                }
            }

            override fun onError(message: String) {
                // On failure the list is left as shown and only the message is displayed.
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }
}
