/*
 * A single shared dialog listener that cancels the dialog whichever button was pressed.
 */
package com.selretro.molvmap.activity

import android.content.DialogInterface

internal object PunchRoadAlertDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
