/*
 * Stateless singleton click handler: each click calls finish() on ActivityStackManager.instances
 * and ignores the clicked view.
 */
package com.selretro.molvmap.activity

import android.view.View
import com.selretro.molvmap.manager.ActivityStackManager

object FinishClickListener: View.OnClickListener {
    override fun onClick(v: View?) {
        ActivityStackManager.instances.finish()
    }
}
