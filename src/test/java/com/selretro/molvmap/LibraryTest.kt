package com.selretro.molvmap

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selretro.molvmap.activity.PointDetailsActivity
import com.selretro.molvmap.activity.PunchRoadActivity
import com.selretro.molvmap.activity.RoadDetailsActivity
import com.selretro.molvmap.activity.ShopDetailsActivity
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.fragment.HomeFragment
import com.selretro.molvmap.fragment.RouteLibraryFragament
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.RoadModel
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs one model call and returns its answer; fails on an error answer. */
internal fun <T> call(block: (Result<T>) -> Unit): T {
    val r = Result<T>()
    block(r)
    waitFor { r.done }
    check(r.error == null) { r.error!! }
    return r.value!!
}

/** A check-in point stored through RoadModel.getPointCreate, as AddNavigationActivity sends it. */
internal fun newPoint(name: String, address: String, lng: Double, lat: Double): String = call<BaseResponse<String>> {
    RoadModel().getPointCreate(name, address, "$lng", "$lat", "简介", "1", "1", "1", "", "5", "5", "5", "5", "", "500", "100", "1", it)
}.data!!

/** A route: a recorded track (startTrack + buildTrack), a draft of it, then the route made from the draft. */
internal fun newRoute(title: String, lng: Double, lat: Double): String {
    val m = RoadModel()
    val trid = call<BaseResponse<String>> { m.getStartTrack("e-$title", it) }.data!!
    call<BaseResponse<*>?> { m.getBuildTrack("0", "0", "e-$title", it, listOf("$lng,$lat", "${lng + 0.02},${lat + 0.02}")) }
    val draft = call<BaseResponse<String>> {
        m.getCreateDraft(trid, "3.1", "12", "800", "300", "00:10:00", "30", "40", "0", title, "1", "2", "1", "", "5", "5", "5", "5", "", "1", it)
    }.data!!
    return call<BaseResponse<String?>> { m.getRoutecreate(title, "1", "2", "1", "", draft, "5", "5", "5", "5", "", "1", it) }.data!!
}

/** A shop marked by its owner (so it is certified), through RoadModel.getShopCreate. */
internal fun newShop(name: String, typeId: String, tel: String, lng: Double, lat: Double): String = call<BaseResponse<String>> {
    RoadModel().getShopCreate(name, typeId, "成都市", "武侯区一号", "$lng", "$lat", "店主", tel, "", "1", "50", "维修保养", "", "", "", "", "",
        "", "", "", "", "", "", it)
}.data!!

/** Sets the position the location stand-in reports. */
internal fun placeAt(lat: Double, lng: Double, province: String, city: String) {
    System.setProperty("molvmap.lat", "$lat"); System.setProperty("molvmap.lng", "$lng")
    System.setProperty("molvmap.province", province); System.setProperty("molvmap.city", city)
}

/** Back to the location stand-in's own position for the tests that follow. */
internal fun leavePlace() = listOf("lat", "lng", "province", "city").forEach { System.clearProperty("molvmap.$it") }

/** MainActivity as the start opens it for a signed-in user who allows what it asks, once the first fix arrived. */
internal fun openMain(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitFor { AppManager.city == System.getProperty("molvmap.city") }
    return main
}

/** The texts a list shows under [id], row by row (the list laid out on a tall screen). */
internal fun RecyclerView.texts(id: Int): List<String> {
    shadowOf(Looper.getMainLooper()).idle()
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 30000)
    return (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }
}

internal fun TabLayout.pick(text: String) = (0 until tabCount).first { getTabAt(it)!!.text == text }.let { getTabAt(it)!!.select() }

/** Discover and library tabs (C1–C5), phones 1370000xxxx, near 成都. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private val lat = 30.6598
    private val lng = 104.0657

    @Before
    fun setUp() {
        TestServer.server
        placeAt(lat, lng, "四川省", "成都市")
    }

    /** The library tab's view once its tabs are built. */
    private fun library(main: MainActivity): View {
        main.findViewById<View>(R.id.rbKu).performClick()
        waitFor { main.supportFragmentManager.findFragmentByTag(RouteLibraryFragament::class.java.name)?.view != null }
        val view = main.supportFragmentManager.findFragmentByTag(RouteLibraryFragament::class.java.name)!!.requireView()
        waitFor { view.findViewById<TabLayout>(R.id.mTabLayout).tabCount > 2 }
        return view
    }

    /** Picks a library tab and waits until its list shows [first] on top. */
    private fun View.list(tab: String, id: Int, first: String): RecyclerView {
        findViewById<TabLayout>(R.id.mTabLayout).pick(tab)
        val rv = findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor { rv.texts(id).firstOrNull() == first }
        return rv
    }

    @After
    fun tearDown() = leavePlace()

    @Test
    fun c1DiscoverFeedShowsFoundListAndBanner() {
        logIn("13700000001")
        TestServer.server.failNext("/api/index/found", "发现加载失败")
        val main = openMain()
        main.findViewById<View>(R.id.rbShop).performClick()
        waitFor { main.supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name)?.view != null }
        val home = main.supportFragmentManager.findFragmentByTag(HomeFragment::class.java.name)!!.requireView()
        val rv = home.findViewById<RecyclerView>(R.id.mRecyclerView)
        // the first page fails: the refresh ends (its header, the last child, hides) and a pull loads the feed
        val refresh = home.findViewById<TwinklingRefreshLayout>(R.id.refreshView)
        waitFor { ShadowToast.showedToast("发现加载失败") }
        assertEquals(View.GONE, refresh.getChildAt(refresh.childCount - 1).visibility)
        refresh.startRefresh()
        waitFor { rv.adapter!!.itemCount == 3 }
        assertEquals(listOf("川西环线骑行记录", "海岸公路日落"), rv.texts(R.id.tvStatus).take(2))
        // 3 banner pages and the dot row
        waitFor { home.findViewById<Banner>(R.id.bannerCount).childCount == 4 }
    }

    @Test
    fun c2NearbyPointsListAndOpenOne() {
        logIn("13700000002")
        val id = newPoint("锦里打卡点", "四川省成都市武侯区", lng, lat)
        val main = openMain()
        val rv = library(main).list("打卡点", R.id.tvName, "锦里打卡点")
        assertEquals("0.0km", rv.getChildAt(0).findViewById<TextView>(R.id.tvJl).text)
        rv.getChildAt(0).performClick()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(PointDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(id, next.getStringExtra("id"))
    }

    @Test
    fun c3RouteLibraryListAndOpenOne() {
        logIn("13700000003")
        val id = newRoute("天府绿道", lng, lat)
        val main = openMain()
        val rv = library(main).list("压弯路段", R.id.tvRoadName, "天府绿道")
        assertEquals("路段难度：一般", rv.getChildAt(0).findViewById<TextView>(R.id.tvRoaDifficulty).text)
        rv.getChildAt(0).performClick()
        val details = shadowOf(main).nextStartedActivity
        assertEquals(RoadDetailsActivity::class.java.name to id, details.component!!.className to details.getStringExtra("id"))
        rv.getChildAt(0).findViewById<View>(R.id.tvKM).performClick()
        val punch = shadowOf(main).nextStartedActivity
        assertEquals(PunchRoadActivity::class.java.name to id, punch.component!!.className to punch.getStringExtra("routeId"))
    }

    @Test
    fun c4ShopsByTypeAndC5PhoneOne() {
        logIn("13700000004")
        val id = newShop("蓉城驿站", "6", "02888886666", lng, lat)
        // a type without a name gets no tab, and the tab after it still lists its own type
        TestServer.server.answerNext("/api/Shop/type", listOf(mapOf("id" to "5"), mapOf("id" to "6", "name" to "驿站")))
        val main = openMain()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val rv = library(main).list("驿站", R.id.tvName, "蓉城驿站")
        val row = rv.getChildAt(0)
        assertEquals("摩友认证", row.findViewById<TextView>(R.id.tvCertify).text)
        row.performClick()
        val details = shadowOf(main).nextStartedActivity
        assertEquals(ShopDetailsActivity::class.java.name to id, details.component!!.className to details.getStringExtra("id"))
        // C5: the certified shop's phone opens the dialer with its number
        row.findViewById<View>(R.id.ivPhone).performClick()
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:02888886666", dial.action to dial.dataString)
    }

    @Test
    fun phoneAsksPermissionFirstAndUncertifiedShopHasNoPhone() {
        logIn("13700000005")
        newShop("锦江车行", "7", "02866665555", lng, lat)
        val main = openMain()
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE)
        val tab = library(main)
        val rv = tab.list("摩托车行", R.id.tvName, "锦江车行")
        rv.getChildAt(0).findViewById<View>(R.id.ivPhone).performClick()
        // the card tells why, the system asks; a denial hides the card and dials nothing
        val card = main.findViewById<CardView>(R.id.permissionCd)
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals("申请电话权限", main.findViewById<TextView>(R.id.noticeTitle).text)
        assertEquals("用于联系客服/商家/车行", main.findViewById<TextView>(R.id.noticeContent).text)
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).nextStartedActivity.action)
        val ask = main.fragmentManager.findFragmentByTag("RxPermissions")
        ask.onRequestPermissionsResult(42, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(-1))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, card.visibility)
        assertNull(shadowOf(main).nextStartedActivity)
        // an uncertified shop (marked by a rider, not its owner) shows 暂未认证 and its phone does nothing
        call<BaseResponse<String>> {
            RoadModel().getShopCreate("路边小店", "7", "成都市", "一号", "$lng", "$lat", "", "123", "", "0", "", "", "", "", "", "", "",
                "", "", "", "", "", "", it)
        }
        tab.findViewById<TabLayout>(R.id.mTabLayout).pick("打卡点")
        tab.list("摩托车行", R.id.tvName, "路边小店")
        val row = rv.getChildAt(0)
        assertEquals("暂未认证", row.findViewById<TextView>(R.id.tvCertify).text)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        row.findViewById<View>(R.id.ivPhone).performClick()
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
