/*
 * Singleton click listener whose onClick ignores every click it receives.
 */
package com.selretro.molvmap.dialog

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        //do nothing
    }
}
