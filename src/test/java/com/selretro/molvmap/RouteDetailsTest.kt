/*
 * Drives the route library, the route details screen and the route evaluation screen under
 * Robolectric against the stub server, checking what they show and what they send back. Each test
 * logs in by phone number and publishes a fresh route through RoadModel with createRoute. Most
 * tests then open RoadDetailsActivity with the route id as the "id" extra and work its views,
 * dialogs and lists. Model calls go through await, which hands over a Result and polls with
 * waitFor until it is done. Screen state is polled the same way. setUp and tearDown set one fixed
 * location in both system properties and AppManager, so the created track and the screens use the
 * same point.
 */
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
import com.baidu.mapapi.map.BaiduMap
import com.google.android.material.tabs.TabLayout
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.selretro.molvmap.activity.RoadDetailsActivity
import com.selretro.molvmap.activity.RoadEvaluationActivity
import com.selretro.molvmap.adapter.ClockAdapter
import com.selretro.molvmap.adapter.RoadEvaluationAdapter
import com.selretro.molvmap.adapter.RouteAdapter
import com.selretro.molvmap.bean.RouteBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.oss.OssManagerKt
import kotlinx.coroutines.runBlocking
import com.youth.banner.Banner
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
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
    /**
     * Fixed point used as the device location in every test; createRoute lays its track points out
     * from it and getRouteInfo is asked from it.
     */
    private val lng = 103.1234
    private val lat = 30.4321
    /**
     * Created on first use; JUnit builds a new test instance for each test, so each test gets its
     * own model.
     */
    private val model by lazy { RoadModel() }

    @Before
    fun setUp() {
        // Read only for its side effect: evaluating it initializes the TestServer object before
        // any request is sent.
        TestServer.server
        val app = RuntimeEnvironment.getApplication()
        // Granted up front so screens asking for location, camera or storage proceed without a
        // prompt; trackShowsWhileLocationIsStillAsked denies location again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The same point goes to the system properties and to AppManager, so every reader of the
        // location sees it.
        System.setProperty("molvmap.lng", "$lng"); System.setProperty("molvmap.lat", "$lat")
        AppManager.longitude = lng; AppManager.latitude = lat
    }

    @After
    fun tearDown() {
        // Reset after each test so the fixed location does not carry into later tests.
        System.clearProperty("molvmap.lng"); System.clearProperty("molvmap.lat")
        AppManager.longitude = 0.0; AppManager.latitude = 0.0
    }

    /**
     * Runs a callback-style model call to completion: passes a fresh Result, waits until it is
     * done, fails the test on any error, and throws if the value is still null.
     */
    private fun <T> await(call: (Result<T>) -> Unit): T {
        val r = Result<T>(); call(r); waitFor { r.done }
        assertEquals(null, r.error)
        return r.value!!
    }

    /** A route published as the app does it: track, draft, confirm, create. */
    private fun createRoute(title: String): String {
        // Track entity named after the title, e.g. "D2 收藏路段" gives "rd-D2 收藏路段"; the same name is
        // used for both track calls.
        val entity = "rd-$title"
        // Starting the track yields the track id that the draft refers to.
        val trid = await<BaseResponse<String>> { model.getStartTrack(entity, it) }.data!!
        // Five points stepping 0.01 in longitude and 0.005 in latitude; the last (it = 4) is
        // 103.1634,30.4521.
        val pts = (0..4).map { "${lng + it * 0.01},${lat + it * 0.005}" }
        // Only success is checked here; the built track is not read.
        await<BaseResponse<com.selretro.molvmap.bean.BuildTradkBean>?> { model.getBuildTrack("1700000000", "1700003600", entity, it, pts) }
        // The draft's arguments fix what d1 later reads on screen, such as the 900 for the
        // altitude and the 4s for the bend ratings; the call returns the draft id.
        val draft = await<BaseResponse<String>> {
            model.getCreateDraft(trid, "", "12", "900", "300", "01:00:00", "", "", "1700000000", title, "1", "2", "1", "弯多景美",
                "4", "4", "4", "4", "/uploads/cover.png", "1", it)
        }.data!!
        // Confirm must come before create, which takes the draft id again.
        await<BaseResponse<String>> { model.getRouteConfirm(draft, it) }
        // The returned id is the route id that the details screen takes as its "id" extra.
        return await<BaseResponse<String?>> {
            model.getRoutecreate(title, "1", "2", "1", "弯多景美", draft, "4", "4", "4", "4", "/uploads/cover.png", "1", it)
        }.data!!
    }

    private fun open(routeId: String): RoadDetailsActivity {
        // setup() runs the lifecycle through resume, so the screen starts loading the route at
        // once.
        val a = Robolectric.buildActivity(RoadDetailsActivity::class.java, Intent().putExtra("id", routeId)).setup().get()
        // The title keeps the layout's placeholder until the route info arrives, so a changed
        // title means the details are bound.
        waitFor { a.findViewById<TextView>(R.id.tvTitle).text.toString() != "路段详情" }
        return a
    }

    /** A comment on [routeId] by [phone] (logged in for it), as RoadEvaluationActivity sends it. */
    private fun comment(phone: String, routeId: String, info: String, images: String = ""): String {
        // Switches the session to [phone] and leaves it there; callers log back in before opening
        // the screen as its owner.
        logIn(phone)
        // The four ratings are fixed and only the text and images vary; the returned comment id is
        // what replies attach to.
        return await<BaseResponse<String>> { model.getRouteComment(routeId, "4.0", "3.0", "5.0", "4.0", info, images, it) }.data!!
    }

    /**
     * Null when no toast has been shown in this test.
     */
    private fun latestToast() = ShadowToast.getTextOfLatestToast()

    /** A small PNG on disk, as the photo picker hands one over. */
    private fun photoFile(name: String) = File.createTempFile(name, ".png").apply {
        // A 4×4 ARGB bitmap written as PNG, small but decodable by the picker and the upload.
        outputStream().use { android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The comment list of the screen, laid out. */
    private fun comments(a: RoadDetailsActivity): RecyclerView {
        // The same RecyclerView id also hosts the clock list (d6), so the wait checks for the
        // comment adapter type, not only for items.
        val rv = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor { rv.adapter is RoadEvaluationAdapter && rv.adapter!!.itemCount > 0 }
        return rv
    }

    /** The row view of [pos] as the list lays it out. */
    private fun row(rv: RecyclerView, pos: Int): View {
        // Scrolling and idling the main looper bind the holder, and the explicit measure and
        // layout give it a real size (1080 wide, at most 5000 high). Without them
        // findViewHolderForAdapterPosition returns null and the !! throws.
        rv.scrollToPosition(pos)
        shadowOf(Looper.getMainLooper()).idle()
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Typed shorthand for findViewById, used on rows and dialog windows as well as on activities.
     */
    private fun <T : View> View.find(id: Int): T = findViewById(id)
    private fun text(v: View, id: Int) = v.find<TextView>(id).text.toString()

    @Test
    fun d1_routeFromLibraryShowsItsDetailsAndTrack() {
        logIn("13500000001")
        val id = createRoute("D1 山路")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Switches the main screen to the route library tab.
        main.findViewById<View>(R.id.rbKu).performClick()
        // Waits until the library has built more than one tab before selecting the second.
        waitFor { main.findViewById<TabLayout?>(R.id.mTabLayout)?.tabCount ?: 0 > 1 }
        val tabs = main.findViewById<TabLayout>(R.id.mTabLayout)
        tabs.getTabAt(1)!!.select()
        val list = main.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor { list.adapter?.itemCount ?: 0 > 0 }
        val routes = list.adapter as RouteAdapter
        // Finds the row holding the new route by id, since other tests' routes share the library;
        // first() throws if the route is missing.
        row(list, (0 until routes.itemCount).first { routes.getItem(it).id == id }).performClick()
        // The click starts the details screen with the route id as its extra.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(id, intent.getStringExtra("id"))
        // Built from the intent the library sent, so the test checks what the library passes and
        // not a hand-made intent.
        val a = Robolectric.buildActivity(RoadDetailsActivity::class.java, intent).setup().get()
        waitFor { text(a.window.decorView, R.id.tvTitle) != "路段详情" }
        val v = a.window.decorView
        assertEquals("D1 山路", text(v, R.id.tvTitle))
        // The expected type, difficulty, altitude ("900" plus "m") and bend rating come from the
        // draft arguments in createRoute.
        assertEquals("盘山公路", text(v, R.id.tvType))
        assertEquals("一般", text(v, R.id.tvDifficulty))
        assertEquals("900m", text(v, R.id.tvAltitudeG))
        assertEquals("4.0", text(v, R.id.tvRBend))
        assertEquals(1, v.find<Banner>(R.id.bannerCount).childCount - 1)
        // The details map is switched to satellite view.
        assertEquals(com.baidu.mapapi.map.BaiduMap.MAP_TYPE_SATELLITE, a.mBaiduMap!!.mapType)
        assertNotNull(a.mTraceOverlay)
        // Idles 30 s of main-looper time so the map's move to the track finishes before its centre
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        val b = a.mTraceOverlay!!.latLngBounds
        // After that move the map is centred on the track: its target latitude equals the midpoint
        // of the overlay bounds within 1e-6.
        assertEquals((b.northeast.latitude + b.southwest.latitude) / 2, a.mBaiduMap!!.mapStatus.target.latitude, 1e-6)
    }

    @Test
    fun d2_collectAndUncollect() {
        logIn("13500000002")
        val id = createRoute("D2 收藏路段")
        var a = open(id)
        // The box only becomes checked once the server has accepted the collection.
        a.findViewById<CheckBox>(R.id.cbFavorite).performClick()
        waitFor { a.findViewById<CheckBox>(R.id.cbFavorite).isChecked }
        // Reopening loads the state again from the server, so a checked box here shows the
        // collection was stored.
        a = open(id)
        val box = a.findViewById<CheckBox>(R.id.cbFavorite)
        assertTrue(box.isChecked)
        box.performClick()
        // Uncollecting is complete when the activity's isCollection field drops to 0.
        waitFor { a.isCollection == 0 }
        assertFalse(box.isChecked)
    }

    @Test
    fun d3_shareRendersTheCardAndSendsItToWeChat() {
        logIn("13500000003")
        val id = createRoute("D3 分享路段")
        val a = open(id)
        // The share button opens the share card as a dialog.
        a.findViewById<View>(R.id.ivShare).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val card = ShadowDialog.getLatestDialog()
        val v = card.window!!.decorView
        assertTrue(card.isShowing)
        // The card repeats the mileage exactly as the details screen shows it.
        assertEquals(text(a.window.decorView, R.id.tvMileage), text(v, R.id.tvMileage))
        assertEquals("盘山公路", text(v, R.id.tvType))
        // The nickname is derived from the logged-in phone number, whose last four digits give
        // 0003.
        assertEquals("摩友0003", text(v, R.id.tvUserName))
        // Cleared so that only log lines from this WeChat send are searched.
        ShadowLog.clear()
        v.find<View>(R.id.ivWx).performClick()
        // Choosing WeChat dismisses the card before the request is sent.
        assertFalse(card.isShowing)
        // The real OpenSDK got the request; with no WeChat app on the device it refuses it.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq failed") })
        // A route that came without its map image still shows the card.
        a.showRoadShareDialog(await<BaseResponse<RouteBean>> { model.getRouteInfo(id, lng, lat, it) }.data!!.apply { image = null })
        assertTrue(card.isShowing)
    }

    @Test
    fun d4_reportPicksAnItemAndSubmitsIt() {
        logIn("13500000004")
        val a = open(createRoute("D4 举报路段"))
        a.findViewById<View>(R.id.ivJB).performClick()
        // The report button shows an AlertDialog whose view is a NumberPicker wheel.
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("举报内容", shadowOf(picker).title)
        val wheel = shadowOf(picker).view as NumberPicker
        assertEquals(listOf("路段已不存在", "起点终点有误", "路况信息有误", "存在安全隐患", "其他问题"), wheel.displayedValues.toList())
        // Value 2 picks the third entry of the displayed list.
        wheel.value = 2
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Submission is confirmed only by the success toast.
        waitFor { latestToast() == "提交成功" }
    }

    @Test
    fun d5_commentsWithPhotosAndAReply() {
        logIn("13500000005")
        val id = createRoute("D5 评价路段")
        val png = photoFile("d5-photo")
        // The upload returns a stored path, which is passed as the comment's image string.
        val photo = runBlocking { OssManagerKt.getInstance().upload(RuntimeEnvironment.getApplication(), 0, png.path) }
        // Commented by a second rider so the reply below goes to someone else; comment() leaves
        // that rider logged in.
        comment("13500000015", id, "弯道很爽", photo)
        logIn("13500000005")
        val a = open(id)
        val row = row(comments(a), 0)
        assertEquals("摩友0015", text(row, R.id.tvNickName))
        assertEquals("弯道很爽", text(row, R.id.tvContent))
        // Expected star text for the 4.0/3.0/5.0/4.0 ratings that comment() sends.
        assertEquals("8.0", text(row, R.id.tvStar))
        // The photos sit in a nested list inside the row; tapping the first opens the zoom viewer
        // dialog.
        row(row.find(R.id.rvRoadView), 0).find<View>(R.id.image).performClick()
        val viewer = ShadowDialog.getLatestDialog()
        assertTrue(viewer.isShowing)
        viewer.findViewById<View>(R.id.mZoomImageView).performClick()
        row.find<View>(R.id.tvReply).performClick()
        val edit = ShadowDialog.getLatestDialog()
        // The reply dialog's hint names the rider being answered.
        assertEquals("回复@摩友0015", edit.findViewById<EditText>(R.id.etComment).hint.toString())
        edit.findViewById<EditText>(R.id.etComment).setText("同感")
        edit.findViewById<View>(R.id.btSend).performClick()
        // The reply has arrived when the activity's comment list holds it.
        waitFor { a.commentList[0].reply.isNotEmpty() }
        // The row is looked up again because the list is rebound after the reply.
        val reply = row(row(comments(a), 0).find(R.id.rvReplay), 0)
        // Reply names read replier->addressee.
        assertEquals("摩友0005->摩友0015", text(reply, R.id.tvName))
        assertEquals("同感", text(reply, R.id.tvContent))
        // The viewer is the same dialog object as before; a second tap shows it again and loads
        // the picture.
        row(row(comments(a), 0).find(R.id.rvRoadView), 0).find<View>(R.id.image).performClick()
        assertTrue(viewer.isShowing)
        waitFor { viewer.findViewById<android.widget.ImageView>(R.id.mZoomImageView).drawable != null }
    }

    @Test
    fun d6_ridersWhoCheckedInSortByDuration() {
        logIn("13500000006")
        val id = createRoute("D6 打卡路段")
        // Two other riders check in, for 1800 s and 1200 s; the duration string is minutes over
        // 60, e.g. 1800 / 60 gives "00:30:00".
        for ((phone, secs) in listOf("13500000016" to 1800, "13500000026" to 1200)) {
            logIn(phone)
            val clock = await<BaseResponse<String>> { model.getRouteClock(id, it) }.data!!
            await<BaseResponse<String>> { model.getClockComplete(clock, "00:${secs / 60}:00", "$secs", it) }
        }
        logIn("13500000006")
        val a = open(id)
        a.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        // The second tab shows the check-in card and swaps the list to clock rows.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llCard).visibility)
        val rv = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor { rv.adapter is ClockAdapter && rv.adapter!!.itemCount == 2 }
        // By default the 1200 s rider (00:20:00) comes first.
        assertEquals("00:20:00", text(row(rv, 0), R.id.tvDuration))
        assertEquals("摩友0026", text(row(rv, 0), R.id.tvNickName))
        // Tapping the duration header re-sorts, putting the 1800 s rider first.
        a.findViewById<View>(R.id.tvDuration).performClick()
        waitFor { text(row(rv, 0), R.id.tvDuration) == "00:30:00" }
        // Re-sorting keeps both riders: nothing is added or dropped.
        assertEquals(2, rv.adapter!!.itemCount)
    }

    @Test
    fun sortAfterLoadingMoreStartsFromTheFirstPage() {
        logIn("13500000012")
        val id = createRoute("百次打卡")
        // 101 check-ins by the same rider, with durations "1" to "101", so a second page exists.
        for (s in 1..101) {
            val clock = await<BaseResponse<String>> { model.getRouteClock(id, it) }.data!!
            await<BaseResponse<String>> { model.getClockComplete(clock, "$s", "$s", it) }
        }
        val a = open(id)
        a.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        waitFor { a.clockList.size == 100 } // a page holds 100
        a.findViewById<TwinklingRefreshLayout>(R.id.refreshView).startLoadMore()
        // Load more brings the 101st entry.
        waitFor { a.clockList.size == 101 }
        a.findViewById<View>(R.id.tvDuration).performClick()
        // Sorting reloads from page 1 with the longest first, so "101" leads.
        waitFor { a.clockList[0].duration == "101" }
        // Only the first page is held after the sort, which drops the loaded-more entry.
        assertEquals(100, a.clockList.size)
    }

    @Test
    fun failedRefreshAndLoadMoreAreFinished() {
        logIn("13500000011")
        val id = createRoute("断网路段")
        // The property is read while the activity object is built, so the screen's client uses the
        // unreachable address.
        System.setProperty("molvmap.server", "http://127.0.0.1:1") // the network is down for the screen's requests
        val a = Robolectric.buildActivity(RoadDetailsActivity::class.java, Intent().putExtra("id", id))
        // Restored before setup(), so the rest of the suite uses the stub server again.
        System.setProperty("molvmap.server", TestServer.server.url())
        val refresh = a.setup().get().findViewById<TwinklingRefreshLayout>(R.id.refreshView)
        // The refresh header is taken to be the last child of the refresh layout.
        val header = refresh.getChildAt(refresh.childCount - 1)
        refresh.startRefresh()
        shadowOf(Looper.getMainLooper()).idle() // the pull shows the header and asks for page 1
        // A hidden header shows the failed refresh was still finished.
        waitFor { header.visibility == View.GONE }
        refresh.startLoadMore()
        shadowOf(Looper.getMainLooper()).idle() // asks for page 2
        // The failed page-2 request leaves the page number at 1.
        waitFor { a.get().pageNum == 1 }
    }

    @Test
    fun trackShowsWhileLocationIsStillAsked() {
        logIn("13500000013")
        // Denied after setUp's grant, so the screen has to ask for location again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val a = open(createRoute("未答权限路段"))
        // The track overlay is drawn while the location request is still unanswered.
        assertNotNull(a.mTraceOverlay)
        // allowed after the track came: the map is set up and the track stays on it
        @Suppress("DEPRECATION") a.fragmentManager.findFragmentByTag("RxPermissions").onRequestPermissionsResult(42, arrayOf("c", "f"), intArrayOf(0, 0))
        // Reads BaiduMap's private overlay list by reflection to count the traces on the map.
        val traces = BaiduMap::class.java.getDeclaredField("traceOverlays").apply { isAccessible = true }.get(a.mBaiduMap)
        // After the grant the map is satellite and holds exactly the one overlay the screen
        // already drew, not a second one.
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE to listOf(a.mTraceOverlay), a.mBaiduMap!!.mapType to traces)
    }

    @Test
    fun d7_evaluateWithRatingsTextAndPhotos() {
        logIn("13500000007")
        val details = open(createRoute("D7 评价路段"))
        details.findViewById<View>(R.id.tvEvaluation).performClick()
        // The evaluation screen is started for a result with request code 2000.
        val started = shadowOf(details).nextStartedActivityForResult
        assertEquals(2000, started.requestCode)
        val e = Robolectric.buildActivity(RoadEvaluationActivity::class.java, started.intent).setup().get()
        assertEquals("路段评价", e.findViewById<TextView>(R.id.tvTitle).text.toString())
        // All four rating bars are set, since saving checks each of them.
        for (bar in listOf(R.id.rbAll, R.id.rBend, R.id.rbViewStar, R.id.rbQualityStar)) e.findViewById<RatingBar>(bar).rating = 4.5f
        e.findViewById<EditText>(R.id.etContent).setText("风景很好")
        val grid = e.findViewById<android.widget.GridView>(R.id.albumResult)
        Thread.sleep(850) // PictureSelector ignores an open within 800 ms of the last one
        // Position 0 of the empty grid is the add tile, which opens PictureSelector.
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        assertTrue(shadowOf(e).nextStartedActivity.component!!.className.startsWith("com.luck.picture.lib."))
        // Hands two cut photos straight to the picker's result listener, as if chosen in the
        // gallery.
        PictureSelectionConfig.listener.onResult(List(2) { photoFile("d7-photo").let { f -> LocalMedia().apply { path = f.path; cutPath = f.path; isCut = true } } })
        // The newest dialog is the upload's loading dialog.
        val loading = ShadowDialog.getLatestDialog()
        waitFor { !loading.isShowing } // saved as soon as the upload dialog is gone: both photos go with it
        // The grid's first item is now the uploaded path, not the local file.
        assertTrue((grid.adapter.getItem(0) as String).contains("/uploads/"))
        e.findViewById<View>(R.id.tvSave).performClick()
        waitFor { e.isFinishing }
        // Saving finishes with result code 2000, which the details screen reacts to.
        assertEquals(2000, shadowOf(e).resultCode)
        // Delivering the result makes the details screen reload its comments.
        shadowOf(details).receiveResult(started.intent, 2000, null)
        val row = row(comments(details), 0)
        assertEquals("风景很好", text(row, R.id.tvContent))
        // The new comment shows both uploaded photos.
        assertEquals(2, row.find<RecyclerView>(R.id.rvRoadView).adapter!!.itemCount)
    }

    @Test
    fun evaluationChecksRunInOrder() {
        logIn("13500000008")
        val e = Robolectric.buildActivity(RoadEvaluationActivity::class.java, Intent().putExtra("id", createRoute("评分检查"))).setup().get()
        val save = e.findViewById<View>(R.id.tvSave)
        val bars = listOf(R.id.rbAll, R.id.rBend, R.id.rbViewStar, R.id.rbQualityStar)
        val texts = listOf("请对路段评分！", "请对弯道乐趣评分！", "请对路段风景评分！", "请对路面质量评分！")
        // Each save shows the message for the first bar still unrated; rating it at 3 moves the
        // check on to the next bar.
        for (i in bars.indices) {
            save.performClick()
            assertEquals(texts[i], latestToast())
            e.findViewById<RatingBar>(bars[i]).rating = 3f
        }
        // With all four bars rated the save goes through and the screen closes.
        save.performClick()
        waitFor { e.isFinishing }
    }

    @Test
    fun replyToAReplyTargetsTheParentComment() {
        logIn("13500000009")
        val id = createRoute("回复路段")
        // The parent comment's id, later compared with the stored comment.
        val parent = comment("13500000019", id, "第一条")
        logIn("13500000029")
        // A reply from rider 0029 to 0019 under that comment.
        await<BaseResponse<com.selretro.molvmap.bean.RoadCommnetBean.ReplayBean>> { model.getRouteReply(parent, "第二条", "摩友0019", it) }
        logIn("13500000009")
        val a = open(id)
        val replyRow = row(row(comments(a), 0).find(R.id.rvReplay), 0)
        // Tapping reply on a reply row answers that reply's author.
        replyRow.find<View>(R.id.tvReply).performClick()
        val edit = ShadowDialog.getLatestDialog()
        // The hint names 0029, the author of the reply being answered.
        assertEquals("回复@摩友0029", edit.findViewById<EditText>(R.id.etComment).hint.toString())
        edit.findViewById<View>(R.id.btSend).performClick()
        // An empty reply is refused with a toast and sends nothing.
        assertEquals("请输入内容", latestToast())
        edit.findViewById<EditText>(R.id.etComment).setText("第三条")
        edit.findViewById<View>(R.id.btSend).performClick()
        // The new reply lands under the same parent, making two replies there.
        waitFor { a.commentList[0].reply.size == 2 }
        // Newest reply first, carrying the answered rider as p_nickname.
        assertEquals("第三条", a.commentList[0].reply[0].info)
        assertEquals("摩友0029", a.commentList[0].reply[0].p_nickname)
        // Read back from the server: still one comment, holding both replies.
        val stored = await<BaseResponse<List<com.selretro.molvmap.bean.RoadCommnetBean>>> { model.getCommentList(id, 1, it) }.data!!
        assertEquals(1, stored.size)
        assertEquals(parent, stored[0].id)
        // Compared as a set so the server's reply order does not matter.
        assertEquals(listOf("第三条", "第二条").toSet(), stored[0].reply.map { it.info }.toSet())
    }

    @Test
    fun collectionBoxFollowsTheServersAnswer() {
        logIn("13500000010")
        val a = open(createRoute("收藏规则"))
        val box = a.findViewById<CheckBox>(R.id.cbFavorite)
        box.performClick()
        // The box does not flip on the click itself; it waits for the server.
        assertFalse(box.isChecked)
        // It checks only once the server has answered.
        waitFor { box.isChecked }
        // Clearing the stored token logs the user out.
        com.selretro.molvmap.manager.SharedPreferencesManager.putString("TOKEN", "")
        box.performClick()
        waitFor { latestToast() == "请先登录" }
        // When not logged in the click is refused and the box keeps its state.
        assertTrue(box.isChecked)
    }
}
