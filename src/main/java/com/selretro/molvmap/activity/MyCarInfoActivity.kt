/*
 * Lists the user's cars and lets each be deleted or made the default through MyModel. bindEvent
 * builds the adapter with an empty list and wires its two item buttons. onResume calls
 * getCarMaine, so the list is fetched every time the screen returns, including after adding a car
 * in CarModelActivity. Deleting first asks for confirmation in a reused BtnDialog. A successful
 * delete or default change reloads the whole list from the server rather than editing it locally,
 * and any failure only shows a toast.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.MyCarInfoAdapter
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.bean.CarInfoBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.dialog.BtnDialog
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.model.MyModel
import com.selretro.molvmap.tools.EasyToast
import kotlinx.android.synthetic.main.activity_my_car_info.*

class MyCarInfoActivity :BaseAppActivity(){

    // Lateinit: assigned in bindEvent and read in getCarMaine's success handler, which would throw
    // if it ran before that assignment.
    private  lateinit var mMyCarInfoAdapter: MyCarInfoAdapter
    private   var mBtnDialog: BtnDialog? = null
    val mMyModel = MyModel()
    override fun initView(): Int {
        return R.layout.activity_my_car_info
    }
    override fun initData() {

    }
    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            ActivityStackManager.getInstances().finish()
        }
        tvAdd.setOnClickListener {
            openActivity(CarModelActivity::class.java)
        }
        // Starts empty; its contents come only from updateData after getCarMaine succeeds.
        mMyCarInfoAdapter = MyCarInfoAdapter(mContext, ArrayList(), R.layout.adapter_my_car_info)

        mMyCarInfoAdapter.setOnItemBtnClickListener(object :MyCarInfoAdapter.BtnClickListener{
            // Both item callbacks act on the car id the adapter passes; the position argument is
            // not used.
            override fun onItemClickDel(view: View?, position: Int, id: String) {
                showDelDialog("确定要删除吗？",id)
            }
            override fun onItemClickDefault(view: View?, position: Int, id: String) {
                getCarDefault(id)
            }

        })
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.setNestedScrollingEnabled(false)
        mRecyclerView.adapter = mMyCarInfoAdapter
    }

    override fun onResume() {
        super.onResume()
        getCarMaine()
    }

    fun getCarMaine(){
        showLoadingProgress("")
        mMyModel.getCarMaine(object :BaseCallback<BaseResponse<List<CarInfoBean>>>{
            override fun onSuccess(result: BaseResponse<List<CarInfoBean>>) {
                cancelLoadingProgress()
                // Replaces the adapter's contents with the server list, cast to a mutable list.
                mMyCarInfoAdapter.updateData(result.data as MutableList<CarInfoBean>)
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }
    fun getCarDefault(carId:String){
        showLoadingProgress("")
        mMyModel.getCarDefault(carId,object :BaseCallback<BaseResponse<String>>{
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                // Fetches the list again so the new default is shown from server data.
                getCarMaine()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }
    /**
     * 弹出提示框
     */
    fun showDelDialog(text: String,carId:String) {
        if (mBtnDialog == null) mBtnDialog = BtnDialog(mContext)
        // Each call passes a new listener that captures this call's carId; confirming deletes that
        // car, and cancelling does nothing.
        mBtnDialog?.showView(text, object : BtnDialog.DialogEvent {
            override fun onStart() {
                getCarDelete(carId)
            }

            override fun onCancel() {

            }

        })
    }

    fun getCarDelete(carId: String){
        showLoadingProgress("")
        mMyModel.getCarDelete(carId,object :BaseCallback<BaseResponse<String>>{
            override fun onSuccess(result: BaseResponse<String>) {
                cancelLoadingProgress()
                getCarMaine()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }
}
