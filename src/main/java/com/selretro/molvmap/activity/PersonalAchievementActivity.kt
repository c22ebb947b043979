/*
 * Shows two three-column grids of achievement items, filled from the `has` and `not` lists of one
 * MyModel.getAchievement response. bindEvent wires the back button, sets the title and creates
 * both adapters with empty lists. initData then starts the request, so getAchievement relies on
 * both lateinit adapters already existing. A loading indicator covers the request and is dismissed
 * on success or error. An error only shows a toast, and both grids keep their empty lists.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.AchievementAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.bean.AchievementBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.model.MyModel
import com.selretro.molvmap.tools.EasyToast

class PersonalAchievementActivity : BaseAppActivity() {

    val mMyModel = MyModel()

    override fun initView(): Int = R.layout.activity_personal_achievement

    override fun bindEvent(savedInstanceState: Bundle?) {


        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }

        findViewById<TextView>(R.id.tvTitle).text = "个人成就"

        // Created empty; the real items arrive later through updateData in getAchievement.
        mAchievedAdapter = AchievementAdapter(mContext, mutableListOf(), R.layout.adapter_achievement)
        findViewById<RecyclerView>(R.id.yRecyclerView).apply {
            layoutManager = GridLayoutManager(mContext, 3)
            adapter = mAchievedAdapter
            // With nested scrolling off, this list does not pass nested scroll events to a parent.
            // A change duration of 0 turns off the item change animation when updateData refreshes
            // the grid.
            isNestedScrollingEnabled = false
            itemAnimator?.changeDuration = 0
        }


        // Same grid setup as above, used for the items listed under `not`.
        mNotAchievedAdapter = AchievementAdapter(mContext, mutableListOf(), R.layout.adapter_achievement)
        findViewById<RecyclerView>(R.id.wRecyclerView).apply {
            layoutManager = GridLayoutManager(mContext, 3)
            adapter = mNotAchievedAdapter
            isNestedScrollingEnabled = false
            itemAnimator?.changeDuration = 0
        }

    }

    override fun initData() {
        getAchievement()
    }

    /**
     * Assigned in bindEvent. Being lateinit, reading either one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAchievedAdapter: AchievementAdapter
    private lateinit var mNotAchievedAdapter: AchievementAdapter
    /**
     * Runs once from initData. The callback first dismisses the progress shown here, then hands
     * each list of the response to its own adapter.
     */
    fun getAchievement() {
        showLoadingProgress("")
        mMyModel.getAchievement(object : BaseCallback<BaseResponse<AchievementBean>> {
            override fun onSuccess(result: BaseResponse<AchievementBean>) {
                cancelLoadingProgress()
                // The `has` list goes to the first grid (yRecyclerView) and `not` to the second
                // (wRecyclerView).
                mAchievedAdapter.updateData(result.data?.has as MutableList<AchievementBean.DataBean>)
                mNotAchievedAdapter.updateData(result.data?.not as MutableList<AchievementBean.DataBean>)
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
                cancelLoadingProgress()
            }
        })
    }

}
