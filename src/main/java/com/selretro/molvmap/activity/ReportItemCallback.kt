/*
 * Handles the report-type request. On success it collects each type's info text and shows it in a
 * single-column picker titled 举报内容. The picker's choice goes back to the activity through
 * ReportOptionSelectListener. Both paths first dismiss the activity's loading progress.
 */
package com.selretro.molvmap.activity

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.selretro.molvmap.bean.RouteTypeBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.imp.BaseCallback
import com.selretro.molvmap.tools.EasyToast

class ReportItemCallback(val activity: RoadDetailsActivity):
    BaseCallback<BaseResponse<List<RouteTypeBean>>> {
    override fun onSuccess(result: BaseResponse<List<RouteTypeBean>>) {
        activity.cancelLoadingProgress()
        //条件选择器
        val list = mutableListOf<String>()
        // A null data list throws here, after the progress is already dismissed.
        for (bean in result.data!!) {
            // Types with null info are skipped, so picker indexes follow this list and not
            // result.data.
            bean.info?.let {
                list.add(it)
            }
        }

        // The listener gets the same list passed to setPicker, so a selected index maps straight
        // back to its label.
        val reportPicker = OptionsPickerBuilder(activity.mContext,
            ReportOptionSelectListener(this, list)).build<Any>()
        //条件选择器
        reportPicker.setPicker(list)
        reportPicker.setTitleText("举报内容")
        reportPicker.show()
    }

    override fun onError(message: String) {
        activity.cancelLoadingProgress()
        EasyToast.DEFAULT.show(message)
    }
}
