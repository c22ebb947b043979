/*
 * Shows three navigation choices; each choice calls its listener method and then closes the
 * dialog.
 */
package com.selretro.molvmap.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BasicDialog

class AddNavigationDialog(context: Context) : BasicDialog(context) {

    private var listener: DialogEvent? = null

    override fun getView(): Int {
        return R.layout.dialog_add_navigation
    }

    override fun reader(context: Context?, view: View?) {
        // The back key cannot close it; a tap on the outer rlMain area dismisses it instead.
        this.setCancelable(false)
        findViewById<RelativeLayout>(R.id.rlMain).setOnClickListener { dismiss() }
        // The empty listener makes the inner panel clickable, so taps on it are consumed and do
        // not reach rlMain's dismiss.
        findViewById<LinearLayout>(R.id.llMain).setOnClickListener { }
        findViewById<TextView>(R.id.tvDhd).setOnClickListener { listener?.onDhd();dismiss() }
        findViewById<TextView>(R.id.tvShop).setOnClickListener { listener?.onShop();dismiss() }
        findViewById<TextView>(R.id.tvRoad).setOnClickListener { listener?.onRoad();dismiss() }
    }

    interface DialogEvent {
        fun onDhd()
        fun onShop()
        fun onRoad()
    }

    fun showView(listener: DialogEvent?) {
        // While showing, the call is ignored, including the new listener.
        if (!isShowing) {
            this.listener = listener
            show()
        }
    }
}
