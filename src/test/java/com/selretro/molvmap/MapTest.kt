/*
 * Opens MainActivity's map tab against the stub server and checks the route lines, the shop and
 * point markers, the cards they open, the kind filter, place search and the navigation hand-offs.
 * Before each test, openMap grants location, logs in, makes the fixture places once through
 * RoadModel's own calls, resets ShowSortDialog's static flags and waits for the fixture route in
 * map.roadList; every test starts from that state. Markers carry their bean under the extra key
 * "data", which shops(), points() and shopMarker() read back to find the fixtures among whatever
 * else the server returns. Expected coordinates follow from the values createPlaces sends and from
 * the position (36.6512, 117.1201).
 */
package com.selretro.molvmap

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageInfo
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.utils.DistanceUtil
import com.selretro.molvmap.activity.PointDetailsActivity
import com.selretro.molvmap.activity.PunchRoadActivity
import com.selretro.molvmap.activity.RoadDetailsActivity
import com.selretro.molvmap.activity.SelectAddressActivity
import com.selretro.molvmap.activity.ShopDetailsActivity
import com.selretro.molvmap.adapter.SelectAddressAdapter
import com.selretro.molvmap.bean.BuildTradkBean
import com.selretro.molvmap.bean.RoadIndexBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.dialog.ShowSortDialog
import com.selretro.molvmap.fragment.MapFragment
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.qixing.MotorGuideActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The map tab (B1–B5) against the stub server, with a route, a food shop and a point made through the app's calls. */
@RunWith(RobolectricTestRunner::class)
class MapTest {
    /**
     * Fixture names the tests search for in the server's data. created sits in the companion so it
     * outlives the new instance JUnit makes for each test.
     */
    companion object {
        const val ROUTE = "MapTest压弯路段"
        const val SHOP = "MapTest餐饮店"
        const val POINT = "MapTest跑山点"
        private var created = false
    }

    /**
     * Hands a fresh Result to block, waits for its done flag and returns its value. Unlike await
     * in MyRoutesTest it does not check error, so a failed call only shows up as the !! on a null
     * value.
     */
    private fun <T> call(block: (Result<T>) -> Unit): T = Result<T>().also { block(it); waitFor { it.done } }.value!!

    /** Once per run: a published route, a shop of type 4 (餐饮) and a point near the location stand-in (36.6512, 117.1201). */
    private fun createPlaces() {
        if (created) return
        val m = RoadModel()
        // getStartTrack returns the track id that the draft is then created on.
        val trid = call<BaseResponse<String>> { m.getStartTrack("maptest", it) }.data!!
        // Points are "lng,lat", so the route runs from (36.6512, 117.1201) to (36.6612, 117.1301).
        call<BaseResponse<BuildTradkBean>?> { m.getBuildTrack("", "", "maptest", it, listOf("117.1201,36.6512", "117.1301,36.6612")) }
        // The draft id returned here is what getRoutecreate publishes under ROUTE.
        val draft = call<BaseResponse<String>> { m.getCreateDraft(trid, "", "3", "300", "100", "", "", "", "", ROUTE, "1", "1", "1", "1", "4", "4", "4", "4", "", "", it) }.data!!
        call<BaseResponse<String?>> { m.getRoutecreate(ROUTE, "1", "1", "1", "1", draft, "4", "4", "4", "4", "", "", it) }
        // Shop type "4" at 117.125, 36.655. The "0" is the cert value under which
        // markerTapsOpenTheCardOfTheirKind expects the rating to be hidden.
        call<BaseResponse<String>> { m.getShopCreate(SHOP, "4", "济南市", "经十路1号", "117.125", "36.655", "", "", "", "0", "", "", "", "", "", "", "", "", "", "", "", "", "", it) }
        call<BaseResponse<String>> { m.getPointCreate(POINT, "历下区", "117.115", "36.66", "", "1", "1", "1", "", "4", "4", "4", "4", "", "200", "100", "", it) }
        created = true
    }

    private lateinit var main: MainActivity
    private lateinit var map: MapFragment

    @Before
    fun openMap() {
        TestServer.server
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        logIn("13900000601")
        createPlaces()
        // ShowSortDialog keeps its choices in static fields. Resetting them here keeps b2's
        // first-toggle rule from depending on a test that ran earlier.
        ShowSortDialog.ISUSEICON = ""
        ShowSortDialog.point = false; ShowSortDialog.food = false; ShowSortDialog.road = false
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single() fails if the activity holds no MapFragment or more than one.
        map = main.supportFragmentManager.fragments.filterIsInstance<MapFragment>().single()
        // Tests begin only once the fixture route is in roadList, which the map fills from its
        // index load.
        waitFor { map.roadList.any { it.title == ROUTE } }
    }

    /**
     * Reads each shop marker's bean back from extraInfo; an overlay in the list that is not a
     * Marker would throw on the cast.
     */
    private fun shops() = map.foodMarkList.map { (it as Marker).extraInfo.getSerializable("data") as RoadIndexBean.ShopBean }
    private fun points() = map.punchMaketList.map { (it as Marker).extraInfo.getSerializable("data") as RoadIndexBean.PointBean }
    /**
     * The latest dialog, asserted to be showing, so the click helpers never act on a closed one.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun click(id: Int) = dialog().findViewById<View>(id).performClick()
    /**
     * Calls the map's click with an overlay and no position; a plain map tap passes a position and
     * no overlay instead.
     */
    private fun tap(overlay: Any) { map.mBaiduMap!!.click(overlay as com.baidu.mapapi.map.Overlay, null) }
    /**
     * Compares the map centre with a tolerance of 1e-9 degrees.
     */
    private fun assertAt(lat: Double, lng: Double) = map.mBaiduMap!!.mapStatus.target.let {
        assertEquals(lat, it.latitude, 1e-9); assertEquals(lng, it.longitude, 1e-9)
    }
    private fun shopMarker() = map.foodMarkList.first { ((it as Marker).extraInfo.getSerializable("data") as RoadIndexBean.ShopBean).name == SHOP }

    @Test
    fun b1_mapAroundMeShowsRoutesShopsPointsRecentresAndSwitchesType() {
        val baidu = map.mBaiduMap!!
        // City and centre come from the current position; 13 is the zoom level the map opens at.
        assertEquals("济南市", AppManager.city)
        assertAt(36.6512, 117.1201)
        assertEquals(13f, baidu.mapStatus.zoom)
        val index = map.roadList.indexOfFirst { it.title == ROUTE }
        // polylineList, roadMarketList and roadList share indexes: the line's zIndex and the
        // marker's "zindex" extra both equal the route's position in roadList.
        val line = map.polylineList[index] as Polyline
        assertEquals(0xAA00CD00.toInt(), line.color)
        assertEquals(index, line.zIndex)
        // The second track point "117.1301,36.6612" gives latitude 36.6612, since longitude comes
        // first in the strings.
        assertEquals(36.6612, line.points[1].latitude, 1e-9)
        assertEquals(index, (map.roadMarketList[index] as Marker).extraInfo.getInt("zindex"))
        assertTrue(shops().any { it.name == SHOP && it.type_id == 4 })
        assertTrue(points().any { it.name == POINT })

        // Each click on tvMap switches between satellite and normal.
        main.findViewById<View>(R.id.tvMap).performClick()
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, baidu.mapType)
        main.findViewById<View>(R.id.tvMap).performClick()
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, baidu.mapType)

        // The mark panel opens from tvBJ and a tap on the map closes it (the map setup's listeners).
        main.findViewById<View>(R.id.tvBJ).performClick()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.llbiaoji).visibility)
        baidu.click(null, LatLng(36.0, 117.0))
        assertEquals(View.GONE, main.findViewById<View>(R.id.llbiaoji).visibility)

        // Moves the map away to (30, 110) at zoom 8 so ivLocation has something to undo. The wait
        // is on the zoom returning to 13 before the centre is checked.
        baidu.setMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().target(LatLng(30.0, 110.0)).zoom(8f).build()))
        main.findViewById<View>(R.id.ivLocation).performClick()
        waitFor { baidu.mapStatus.zoom == 13f }
        assertAt(36.6512, 117.1201)
    }

    @Test
    fun roadIndexWithoutShopOrPointListsEmptiesThem() {
        // answerNext replaces the next index reply with one holding only an empty route list, so
        // the shop and point keys are absent instead of empty.
        TestServer.server.answerNext("/api/Index/index", mapOf("route" to listOf<Any>()))
        map.getRoadIndex(117.1201, 36.6512)
        waitFor { map.roadList.isEmpty() }
        // Absent shop and point keys still clear their lists instead of keeping the previous
        // load's contents.
        assertTrue(map.supermarketList.isEmpty() && map.punchList.isEmpty() && map.polylineList.isEmpty())
    }

    @Test
    fun refusedLocationThenLeaving() {
        // Only fine location is denied, and a second MainActivity is built under that state.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val other = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Its PermissionFragment is found through the platform fragmentManager and given request
        // code 1 with a refused result.
        other.get().fragmentManager.findFragmentByTag("PermissionFragment")
            .onRequestPermissionsResult(1, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(-1))
        assertEquals("未授权定位权限，将影响地图相关功能", ShadowToast.getTextOfLatestToast())
        // The activity is taken through pause, stop and destroy with location refused.
        other.pause().stop().destroy()
    }

    @Test
    fun b2_chosenKindsShowAndTheFirstChoiceHidesTheOthers() {
        // tvShop opens the kind filter dialog.
        main.findViewById<View>(R.id.tvShop).performClick()
        assertTrue(dialog() is ShowSortDialog)
        // First toggle (餐饮 on): every other kind is taken off the map.
        click(R.id.ivFood)
        assertTrue(shops().any { it.name == SHOP })
        assertTrue(map.punchMaketList.isEmpty() && map.polylineList.isEmpty() && map.roadMarketList.isEmpty())
        // ISUSEICON goes from "" to "Yes" on the first toggle.
        assertEquals("Yes", ShowSortDialog.ISUSEICON)
        // Later toggles only add or remove their own kind.
        click(R.id.ivPoint)
        assertTrue(points().any { it.name == POINT })
        click(R.id.ivRoad)
        assertTrue(map.polylineList.isNotEmpty())
        click(R.id.ivFood)
        assertTrue(map.foodMarkList.isEmpty())
        assertTrue(map.punchMaketList.isNotEmpty())
        // Final flags: food is off after two toggles, while point and road are on.
        assertEquals(listOf(false, true, true), listOf(ShowSortDialog.food, ShowSortDialog.point, ShowSortDialog.road))
    }

    @Test
    fun b3_tappingARouteShowsItsCardAndGoesOn() {
        val index = map.roadList.indexOfFirst { it.title == ROUTE }
        // Tapping the route's marker and tapping its line both open the same route card.
        tap(map.roadMarketList[index])
        var card = dialog()
        assertEquals(ROUTE, card.text(R.id.tvName))
        // Mileage is the bean's length string with "km" appended.
        assertEquals(map.roadList[index].length + "km", card.text(R.id.tvMileage))
        click(R.id.tvDetails)
        var next = shadowOf(main).nextStartedActivity
        assertEquals(RoadDetailsActivity::class.java.name, next.component!!.className)
        // Details passes the route id as "id". Navigation below passes it as "routeId", along with
        // the track points in their original "lng,lat" form.
        assertEquals(map.roadList[index].id, next.getStringExtra("id"))

        tap(map.polylineList[index])
        card = dialog()
        assertEquals(ROUTE, card.text(R.id.tvName))
        click(R.id.tvNavigation)
        next = shadowOf(main).nextStartedActivity
        assertEquals(PunchRoadActivity::class.java.name, next.component!!.className)
        assertEquals(map.roadList[index].id, next.getStringExtra("routeId"))
        assertEquals(listOf("117.1201,36.6512", "117.1301,36.6612"), next.getStringArrayListExtra("point"))
    }

    @Test
    fun markerTapsOpenTheCardOfTheirKind() {
        tap(shopMarker())
        val shop = dialog()
        assertEquals(SHOP, shop.text(R.id.tvName))
        assertEquals("经十路1号", shop.text(R.id.tvAddress))
        // cert "0" (not certified): no rating.
        assertEquals(View.GONE, shop.findViewById<View>(R.id.ratingBar).visibility)
        click(R.id.tvDetails)
        var next = shadowOf(main).nextStartedActivity
        assertEquals(ShopDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(shops().first { it.name == SHOP }.id, next.getStringExtra("id"))

        // A point that came without image and star still opens its card.
        val point = map.punchMaketList.first { ((it as Marker).extraInfo.getSerializable("data") as RoadIndexBean.PointBean).name == POINT }
        ((point as Marker).extraInfo.getSerializable("data") as RoadIndexBean.PointBean).apply { image = null; star = null }
        tap(point)
        assertEquals(POINT, dialog().text(R.id.tvName))
        click(R.id.tvDetails)
        next = shadowOf(main).nextStartedActivity
        assertEquals(PointDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(points().first { it.name == POINT }.id, next.getStringExtra("id"))
    }

    /**
     * tvSousuo starts SelectAddressActivity with type "0". The helper builds it from that intent
     * and waits until the address list has items.
     */
    private fun openSearch(): SelectAddressActivity {
        main.findViewById<View>(R.id.tvSousuo).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("0", intent.getStringExtra("type"))
        val search = Robolectric.buildActivity(SelectAddressActivity::class.java, intent).setup().get()
        waitFor { search.findViewById<RecyclerView>(R.id.mRecyclerView).adapter!!.itemCount > 0 }
        return search
    }

    @Test
    fun b4_searchingAPlaceMovesTheMapThere() {
        val search = openSearch()
        val list = search.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as SelectAddressAdapter
        // Around the fix: the nearest place first.
        assertEquals("济南奥体中心", list.getItem(0).name)
        val box = search.findViewById<EditText>(R.id.tvSearch)
        box.setText("千佛山")
        // IME_ACTION_SEARCH runs the search the way the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { list.getItem(0).name == "千佛山" }
        // tvSave finishes the search screen, and the map moves to the chosen place at zoom 18.
        search.findViewById<View>(R.id.tvSave).performClick()
        assertTrue(search.isFinishing)
        waitFor { map.mBaiduMap!!.mapStatus.zoom == 18f }
        assertAt(36.6464, 117.0423)
    }

    @Test
    fun searchWithoutKeywordSaysSo() {
        val search = openSearch()
        val first = (search.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as SelectAddressAdapter).getItem(0)
        val box = search.findViewById<EditText>(R.id.tvSearch)
        // Whitespace alone counts as no keyword: the toast appears and the list keeps its first
        // item.
        box.setText("  ")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("您没有输入关键词", ShadowToast.getTextOfLatestToast())
        assertEquals(first, (search.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as SelectAddressAdapter).getItem(0))
    }

    @Test
    fun b5_builtInNavigationPlansAndOpensTheGuide() {
        tap(shopMarker())
        // tvNavigation opens the choice of navigation app, and tvNeizhi picks the built-in one.
        click(R.id.tvNavigation)
        click(R.id.tvNeizhi)
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        // All three route-planning toasts must have been shown by the time the guide starts.
        for (text in listOf("算路开始", "算路成功", "算路成功准备进入导航")) assertTrue(text, ShadowToast.showedToast(text))
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(MotorGuideActivity::class.java.name, intent.component!!.className)
        // The guide gets the shop's coordinates as the "lat" and "lng" extras.
        assertEquals(36.655, intent.getDoubleExtra("lat", 0.0), 1e-9)
        assertEquals(117.125, intent.getDoubleExtra("lng", 0.0), 1e-9)
        val guide = Robolectric.buildActivity(MotorGuideActivity::class.java, intent).setup().get()
        // The remaining distance is the straight-line distance from the current position to the
        // shop in km, formatted to one decimal with String.format.
        val left = DistanceUtil.getDistance(LatLng(36.6512, 117.1201), LatLng(36.655, 117.125)) / 1000
        waitFor { guide.findViewById<TextView>(R.id.tvDistance).text == "剩余${String.format("%.1f", left)}km" }
    }

    @Test
    fun outsideMapAppsNeedToBeInstalled() {
        tap(shopMarker())
        click(R.id.tvNavigation)
        click(R.id.tvGaode)
        // With no Gaode app installed there is a toast and no started activity.
        assertEquals("请先安装高德地图", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(main).nextStartedActivity)
        // Installing a package named com.baidu.BaiduMap makes the Baidu choice start an intent
        // aimed at that package.
        shadowOf(main.packageManager).installPackage(PackageInfo().apply { packageName = "com.baidu.BaiduMap" })
        tap(shopMarker())
        click(R.id.tvNavigation)
        click(R.id.tvBaidu)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("com.baidu.BaiduMap", intent.`package`)
        // The destination is written lat,lng: 36.655,117.125.
        assertTrue(intent.dataString!!.startsWith("baidumap://map/direction?destination=latlng:36.655,117.125|"))
    }
}
