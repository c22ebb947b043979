package com.selretro.molvmap

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selretro.molvmap.activity.RoadDetailsActivity
import com.selretro.molvmap.activity.RoadEvaluationActivity
import com.selretro.molvmap.adapter.ClockAdapter
import com.selretro.molvmap.adapter.RoadEvaluationAdapter
import com.selretro.molvmap.adapter.RouteAdapter
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.RoadModel
import com.youth.banner.Banner
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Route details and route community (D1–D7), against the stub server, with routes created through RoadModel. */
@RunWith(RobolectricTestRunner::class)
class RouteDetailsTest {
    private val lng = 103.1234
    private val lat = 30.4321
    private val model by lazy { RoadModel() }

    @Before
    fun setUp() {
        TestServer.server
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        System.setProperty("molvmap.lng", "$lng"); System.setProperty("molvmap.lat", "$lat")
        AppManager.longitude = lng; AppManager.latitude = lat
    }

    private fun <T> await(call: (Result<T>) -> Unit): T {
        val r = Result<T>(); call(r); waitFor { r.done }
        assertEquals(null, r.error)
        return r.value!!
    }

    /** A route published as the app does it: track, draft, confirm, create. */
    private fun createRoute(title: String): String {
        val entity = "rd-$title"
        val trid = await<BaseResponse<String>> { model.getStartTrack(entity, it) }.data!!
        val pts = (0..4).map { "${lng + it * 0.01},${lat + it * 0.005}" }
        await<BaseResponse<com.selretro.molvmap.bean.BuildTradkBean>?> { model.getBuildTrack("1700000000", "1700003600", entity, it, pts) }
        val draft = await<BaseResponse<String>> {
            model.getCreateDraft(trid, "", "12", "900", "300", "01:00:00", "", "", "1700000000", title, "1", "2", "1", "弯多景美",
                "4", "4", "4", "4", "/uploads/cover.png", "1", it)
        }.data!!
        await<BaseResponse<String>> { model.getRouteConfirm(draft, it) }
        return await<BaseResponse<String?>> {
            model.getRoutecreate(title, "1", "2", "1", "弯多景美", draft, "4", "4", "4", "4", "/uploads/cover.png", "1", it)
        }.data!!
    }

    private fun open(routeId: String): RoadDetailsActivity {
        val a = Robolectric.buildActivity(RoadDetailsActivity::class.java, Intent().putExtra("id", routeId)).setup().get()
        waitFor { a.findViewById<TextView>(R.id.tvTitle).text.isNotEmpty() && (a.mRecyclerView().adapter?.itemCount ?: 0) >= 0 }
        return a
    }

    private fun RoadDetailsActivity.mRecyclerView() = findViewById<RecyclerView>(R.id.mRecyclerView)

    /** The row view of [pos] as the list lays it out. */
    private fun row(rv: RecyclerView, pos: Int): View {
        rv.scrollToPosition(pos)
        shadowOf(Looper.getMainLooper()).idle()
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun <T : View> View.find(id: Int): T = findViewById(id)
    private fun text(v: View, id: Int) = v.find<TextView>(id).text.toString()

    @Test
    fun d1_routeFromLibraryShowsItsDetailsAndTrack() {
        logIn("13500000001")
        val id = createRoute("D1 山路")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rbKu).performClick()
        waitFor { main.findViewById<TabLayout?>(R.id.mTabLayout)?.tabCount ?: 0 > 1 }
        val tabs = main.findViewById<TabLayout>(R.id.mTabLayout)
        tabs.getTabAt(1)!!.select()
        val list = main.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor { list.adapter?.itemCount ?: 0 > 0 }
        val routes = list.adapter as RouteAdapter
        row(list, (0 until routes.itemCount).first { routes.getItem(it).id == id }).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(id, intent.getStringExtra("id"))
        val a = Robolectric.buildActivity(RoadDetailsActivity::class.java, intent).setup().get()
        waitFor { text(a.window.decorView, R.id.tvTitle).isNotEmpty() }
        val v = a.window.decorView
        assertEquals("D1 山路", text(v, R.id.tvTitle))
        assertEquals("盘山公路", text(v, R.id.tvType))
        assertEquals("一般", text(v, R.id.tvDifficulty))
        assertEquals("900m", text(v, R.id.tvAltitudeG))
        assertEquals("4.0", text(v, R.id.tvRBend))
        assertEquals(1, v.find<Banner>(R.id.bannerCount).childCount - 1)
        assertEquals(com.baidu.mapapi.map.BaiduMap.MAP_TYPE_SATELLITE, a.mBaiduMap!!.mapType)
        assertNotNull(a.mTraceOverlay)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        val b = a.mTraceOverlay!!.latLngBounds
        assertEquals((b.northeast.latitude + b.southwest.latitude) / 2, a.mBaiduMap!!.mapStatus.target.latitude, 1e-6)
    }
}
