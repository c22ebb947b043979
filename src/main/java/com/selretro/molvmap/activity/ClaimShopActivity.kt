/*
 * Lets the user claim a shop. Tapping save sends the shop id from the launching intent to
 * RoadModel.getShopIsMine and shows a loading dialog while waiting. On success it toasts the
 * server message and finishes the page. On error the page stays open with the message shown, so
 * the user can tap save again.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BaseAppActivity
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.manager.ActivityStackManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.tools.EasyToast

/*
* 认领门店
* */
class ClaimShopActivity : BaseAppActivity() {
    val mRoadModel = RoadModel()

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitle).text = "认领门店"
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            // A missing id extra becomes an empty string, and that empty id is still sent.
            getShopIsMine(intent.getStringExtra("id") ?: "")
        }
    }

    override fun initData() {

    }

    /**
     * 认领：只传门店 id 与店主标记，门店其余信息不变
     */
    fun getShopIsMine(id: String) {
        showLoadingProgress("")
        // The arguments are positional: the id comes first and "1" sits in the eleventh slot, with
        // every other field empty. Shifting any argument changes which field the server receives.
        mRoadModel.getShopIsMine(id, "", "", "", "", "", "", "", "", "", "1", "", "", "", "", "", "", "", "", "", "", "", "", "",
            object : BaseCallback<BaseResponse<String?>> {
                override fun onSuccess(result: BaseResponse<String?>) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(result.msg)
                    ActivityStackManager.instances.finish()
                }

                override fun onError(message: String) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(message)
                }
            })
    }

    override fun initView(): Int {
        return R.layout.activity_claim_shop
    }

}
