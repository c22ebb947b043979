/*
 * On click, the favourite checkbox is set from the activity's isCollection value before the
 * collection request for the route is sent.
 */
package com.selretro.molvmap.activity

import android.view.View
import android.widget.CheckBox
import com.selretro.molvmap.R

class RouteCollectClickListener(private val owner: RouteInfoCallback): View.OnClickListener {
    override fun onClick(v: View?) {
        val cbFavorite = owner.activity.findViewById<CheckBox>(R.id.cbFavorite)
        // Any nonzero isCollection checks the box, and 0 unchecks it.
        cbFavorite.isChecked = owner.activity.isCollection != 0
        owner.activity.getRouteCollection(owner.routeId)
    }
}
