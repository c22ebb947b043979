/*
 * Lists phone brands in a three-column grid and shows a text block in tvInfo, both from one
 * MyModel.getOptimize response. bindEvent builds the adapter with an empty list and a click
 * handler, and initData then loads the data into it. Tapping a brand opens ReferenceSetActivity
 * with that brand's id in the bundle under "id", the key that ReferenceSetActivity reads back in
 * initData. A loading indicator covers the request, and an error is shown as a toast.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.PhoneSetAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.base.MJBaseAdapter
import com.selretro.molvmap.bean.PhoneSetBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.model.MyModel
import com.selretro.molvmap.tools.EasyToast

class PhoneSetActivity : BaseAppActivity() {

    private val myModel = MyModel()

    override fun initView(): Int = R.layout.activity_phone_set

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }

        findViewById<TextView>(R.id.tvTitle).text = "手机设置说明"

        // The click handler reads mPhoneSetAdapter even though it is set inside this same
        // assignment. A click can only happen after the assignment finishes, so the field is set
        // by then.
        mPhoneSetAdapter = PhoneSetAdapter(mContext, mutableListOf(), R.layout.adapter_phone_set).apply {
            setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    val bundle = Bundle()
                    // "id" must match the key ReferenceSetActivity reads with getStringExtra.
                    bundle.putString("id", mPhoneSetAdapter.getItem(position).id)
                    openActivity(ReferenceSetActivity::class.java, bundle)
                }
            })
        }
        findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = GridLayoutManager(mContext, 3)
            adapter = mPhoneSetAdapter
            isNestedScrollingEnabled = false
            itemAnimator?.changeDuration = 0
        }
    }

    override fun initData() {
        getOptimize()
    }

    private lateinit var mPhoneSetAdapter: PhoneSetAdapter
    fun getOptimize() {
        showLoadingProgress("")
        myModel.getOptimize(object : BaseCallback<BaseResponse<PhoneSetBean>> {
            override fun onSuccess(result: BaseResponse<PhoneSetBean>) {
                cancelLoadingProgress()
                // If data is null, the text view gets an empty string.
                findViewById<TextView>(R.id.tvInfo).text = result.data?.info ?: ""
                // If data or brand is null, an empty list is passed instead.
                mPhoneSetAdapter.updateData((result.data?.brand ?: mutableListOf()) as MutableList<PhoneSetBean.BrandBean>)
            }

            // The grid is left as it was, so after a failed first load it stays empty.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

}
