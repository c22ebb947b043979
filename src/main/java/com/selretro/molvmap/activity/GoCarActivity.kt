/*
 * Shows a cart-style list screen with a RecyclerView of GoCarAdapter rows, a bottom bar and a mode
 * toggle. bindEvent wires the views, builds the adapter and registers with EventBus. initData then
 * sets the starting bar state and feeds the adapter its rows, so it relies on bindEvent having run
 * first. The toggle switches the bar between a settlement button and a delete button. The EventBus
 * registration is released in onDestroy.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import android.widget.ImageView
import android.widget.ToggleButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.GoCarAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.base.EventBean
import com.selretro.molvmap.manager.ActivityStackManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GoCarActivity : BaseAppActivity() {

    /**
     * Assigned in bindEvent; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mGoCarAdapter: GoCarAdapter

    override fun initView(): Int = R.layout.activity_gocar

    override fun initData() {
        findViewById<ToggleButton>(R.id.btnOperation).isChecked = true
        findViewById<TextView>(R.id.tvSettlement).visibility = View.VISIBLE
        findViewById<TextView>(R.id.btnDelete).visibility = View.GONE
        findViewById<TextView>(R.id.tvTotalPrice).text = "¥0.00"
        // Five empty entries are handed to the adapter, so it receives five items.
        val listData:MutableList<String> = mutableListOf()
        listData.add("")
        listData.add("")
        listData.add("")
        listData.add("")
        listData.add("")
        mGoCarAdapter.updateData(listData)
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }
        // EventBus rejects registering a class with no @Subscribe method, so onEvent must stay for
        // this call to succeed.
        EventBus.getDefault().register(this)
        // Checked shows tvSettlement and unchecked shows btnDelete, so exactly one of the two is
        // visible at a time.
        findViewById<ToggleButton>(R.id.btnOperation).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<TextView>(R.id.tvSettlement).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnDelete).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvSettlement).visibility = View.GONE
                findViewById<TextView>(R.id.btnDelete).visibility = View.VISIBLE
            }

        }
        findViewById<TextView>(R.id.btnDelete).setOnClickListener {
        }
        // Starts with an empty list; initData fills it through updateData.
        mGoCarAdapter = GoCarAdapter(mContext,mutableListOf(),R.layout.adapter_gocar)
        findViewById<RecyclerView>(R.id.rvHui).layoutManager=LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rvHui).adapter=mGoCarAdapter
        // Stops the list from scrolling on its own, so it moves with its scrolling parent.
        findViewById<RecyclerView>(R.id.rvHui).isNestedScrollingEnabled=false
        // A zero change duration makes rebound rows redraw in place instead of cross-fading.
        findViewById<RecyclerView>(R.id.rvHui).itemAnimator?.changeDuration = 0
        findViewById<CheckBox>(R.id.cbHui).setOnClickListener {
        }
    }

    /**
     * Sets cbHui programmatically; this does not fire its click listener, which only reacts to
     * taps.
     */
    fun initCk(isCheck:Boolean){
        findViewById<CheckBox>(R.id.cbHui).isChecked=isCheck
    }

    @Subscribe
    fun onEvent(bean: EventBean) {

    }


    /**
     * Unregistering here pairs with the registration in bindEvent, so events are no longer
     * delivered to this destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
