/*
 * Turns the picker selection into a report submission by looking up the chosen label by index.
 */
package com.selretro.molvmap.activity

import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

class ReportOptionSelectListener(private val owner: ReportItemCallback, private val list: List<String?>): OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
        // Only the first column is used. ReportItemCallback adds only non-null strings, so the
        // cast holds.
        owner.activity.getSubmitReport(list[options1] as String)
    }
}
