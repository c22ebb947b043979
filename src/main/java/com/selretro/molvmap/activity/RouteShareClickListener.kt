/*
 * On click, shows the activity's road share dialog for the route bean captured from the response.
 */
package com.selretro.molvmap.activity

import android.view.View
import com.selretro.molvmap.bean.RouteBean
import com.selretro.molvmap.client.BaseResponse

class RouteShareClickListener(private val owner: RouteInfoCallback, private val result: BaseResponse<RouteBean>): View.OnClickListener {
    override fun onClick(v: View?) {
        // When the response carried no data, the click does nothing.
        result.data?.let { owner.activity.showRoadShareDialog(it) }
    }
}
