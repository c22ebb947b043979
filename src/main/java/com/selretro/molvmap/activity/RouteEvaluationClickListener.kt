/*
 * Opens RoadEvaluationActivity for the current route. The route id goes under the key id, with
 * request code 2000.
 */
package com.selretro.molvmap.activity

import android.os.Bundle
import android.view.View

class RouteEvaluationClickListener(private val owner: RouteInfoCallback): View.OnClickListener {
    override fun onClick(v: View?) {
        val bundle = Bundle()
        bundle.putString("id", owner.routeId)
        owner.activity.openActivity(RoadEvaluationActivity::class.java, bundle, 2000)
    }
}
