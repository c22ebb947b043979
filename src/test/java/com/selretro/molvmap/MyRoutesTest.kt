/*
 * Exercises the user's own routes: listing drafts and published routes, completing and submitting
 * a draft, verifying one by riding its track, and editing a published route. Data is made through
 * RoadModel the way the app makes it (draft(), publish()) and read back with route() and
 * draftInfo(), all through await, which fails the test on any reported error. The rider's position
 * is set by at() and advanced by tick(), one simulated second per step. The seven track points of
 * draft() lie along latitude 36.0, so at(i) puts the rider on point i. Each test logs in with its
 * own number before making its routes.
 */
package com.selretro.molvmap

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.selretro.molvmap.activity.MyRoadActivity
import com.selretro.molvmap.activity.RoadDraftActivity
import com.selretro.molvmap.activity.RoadReviewActivity
import com.selretro.molvmap.activity.VerifyRoadActivity
import com.selretro.molvmap.adapter.RouteDraftAdapter
import com.selretro.molvmap.bean.BuildTradkBean
import com.selretro.molvmap.bean.DradListBean
import com.selretro.molvmap.bean.RouteBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.RoadModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import java.io.File
import java.time.Duration

/** F3–F6: my routes (drafts and published), completing and submitting a draft, verifying it by riding, editing a route. */
@RunWith(RobolectricTestRunner::class)
class MyRoutesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val model by lazy { RoadModel() }
    private val lng = 117.0
    private val lat = 36.0

    @Before
    fun setUp() {
        TestServer.server
        // Grants every permission the app's manifest requests, read from its package info.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, 4096).requestedPermissions)
        // The rider starts at track point 0, and AppManager's stored coordinates match that point.
        at(0)
        AppManager.longitude = lng; AppManager.latitude = lat
    }

    /** The [i]th of 7 track points, 0.005° of longitude (about 450 m) apart, as "lng,lat". */
    private fun p(i: Int) = "${lng + i * 0.005},$lat"

    /**
     * Same position as p(i), written to the properties molvmap.lng and molvmap.lat; at(3), for
     * example, sets lng 117.015 and lat 36.0.
     */
    private fun at(i: Int) {
        System.setProperty("molvmap.lng", "${lng + i * 0.005}"); System.setProperty("molvmap.lat", "$lat")
    }

    /**
     * Advances the main looper's clock by one second and runs what was scheduled within it.
     */
    private fun tick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun <T> await(call: (Result<T>) -> Unit): T {
        val r = Result<T>(); call(r); waitFor { r.done }
        // A reported error fails the test here, before value!! is read.
        assertNull(r.error)
        return r.value!!
    }

    /** A draft as the app makes it: startTrack, buildTrack with the ride's points, createDraft (no photo). */
    private fun draft(title: String): String {
        val trid = await<BaseResponse<String>> { model.getStartTrack("mr", it) }.data!!
        // The track covers p(0) to p(6), 0.03° of longitude in all, with start and end times 600
        // seconds apart.
        await<BaseResponse<BuildTradkBean>?> { model.getBuildTrack("1700000000", "1700000600", "mr", it, (0..6).map(::p)) }
        return await<BaseResponse<String>> {
            // The length "2.6" is passed in, not computed from the points. The list later shows it
            // as "2.6Km" and the draft page as "2.6km".
            model.getCreateDraft(trid, "2.6", "40.0", "300.0", "200.0", "", "", "", "1700000000", title, "1", "1", "1", "弯多",
                "4.0", "4.0", "4.0", "4.0", "", "1", it)
        }.data!!
    }

    private fun publish(draftId: String) = await<BaseResponse<String?>> {
        // Every published route is titled "已发布", which is why the tests wait for that name instead
        // of the draft's.
        model.getRoutecreate("已发布", "1", "1", "1", "弯多", draftId, "4.0", "4.0", "4.0", "4.0", "", "1", it)
    }.data!!

    private fun route(id: String) = await<BaseResponse<RouteBean>> { model.getRouteInfo(id, lng, lat, it) }.data!!

    private fun draftInfo(id: String) = await<BaseResponse<RouteBean?>> { model.getDraftInfo(id, it) }.data!!

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Confirms the app's BtnDialog after checking its question. */
    private fun confirm(question: String) {
        // The question text is checked before btnStart confirms, so a confirmation with any other
        // wording fails the test.
        val d = ShadowDialog.getLatestDialog()
        assertEquals(question, d.findViewById<TextView>(R.id.description).text.toString())
        d.findViewById<View>(R.id.btnStart).performClick()
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent) = Robolectric.buildActivity(cls, intent).setup().get()

    private fun <T : Activity> open(cls: Class<T>, id: String) = open(cls, Intent(app, cls).putExtra("id", id))

    /** My tab → 我的路段. */
    private fun myRoutes(): MyRoadActivity {
        // Goes through MainActivity's My tab, idling the looper so the tab's fragment is added
        // before llMyRoad is clicked.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(main, R.id.rbMy)
        shadowOf(Looper.getMainLooper()).idle()
        click(main, R.id.llMyRoad)
        return open(MyRoadActivity::class.java, shadowOf(main).nextStartedActivity)
    }

    /** The laid-out row of the route titled [title], once the list shows it. */
    private fun row(my: MyRoadActivity, title: String): View {
        val rv = my.findViewById<RecyclerView>(R.id.mRecyclerView)
        val adapter = rv.adapter as RouteDraftAdapter
        fun pos() = (0 until adapter.itemCount).indexOfFirst { adapter.getItem(it).title == title }
        waitFor { pos() >= 0 }
        // Measures 1080 wide and up to 20000 tall, then lays out, so the rows get view holders and
        // findViewHolderForAdapterPosition can return the row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv.findViewHolderForAdapterPosition(pos())!!.itemView
    }

    private fun titles(my: MyRoadActivity) = (my.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as RouteDraftAdapter)
        .let { a -> (0 until a.itemCount).map { a.getItem(it).title } }

    private fun photo(a: Activity, done: () -> Boolean) {
        Thread.sleep(850) // PictureSelector ignores an open within 800 ms of the last one
        click(a, R.id.ivImgShop)
        // A four-byte temp file is handed to the picker's listener as the crop path of the chosen
        // image.
        val file = File.createTempFile("road", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { cutPath = file.path }))
        waitFor(done = done)
    }

    /** Opens the picker at [id] once the server has answered and confirms its [index]th name. */
    private fun pick(a: Activity, id: Int, index: Int) {
        val before = ShadowDialog.getLatestDialog()
        click(a, id)
        // Waits for a new AlertDialog, not the one shown before the click, since the picker opens
        // only after the server answers.
        waitFor { ShadowDialog.getLatestDialog().let { it !== before && it is AlertDialog } }
        // The first child of the dialog's custom area is the NumberPicker, and setting its value
        // selects entry index.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.findViewById<ViewGroup>(android.R.id.custom).getChildAt(0) as NumberPicker).value = index
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the work the confirm posted before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the draft's verification the way RoadDraftActivity does, standing at track point [from]. */
    private fun verify(draftId: String, from: Int): Pair<RoadDraftActivity, VerifyRoadActivity> {
        val d = open(RoadDraftActivity::class.java, draftId)
        waitFor { text(d, R.id.etRoadName).isNotEmpty() }
        click(d, R.id.tvVerify)
        // RoadDraftActivity starts verification for a result with request code 100.
        val intent = shadowOf(d).nextStartedActivityForResult
        assertEquals(100, intent.requestCode)
        // The position is set before the activity is built, so its first position is at point
        // from.
        at(from)
        val v = open(VerifyRoadActivity::class.java, intent.intent)
        tick()
        return d to v
    }

    /** Keeps the position fixes coming (one a simulated second) until [done]. */
    private fun rideUntil(done: () -> Boolean) = waitFor { tick(); Thread.sleep(20); done() }

    @Test
    fun f3_myRoutesListsDraftsAndPublishedAndDeletesADraft() {
        logIn("13200000001")
        // Two drafts, plus a third that is published; the published one appears as "已发布" in the
        // second tab.
        draft("F3 保留"); draft("F3 删除")
        val published = publish(draft("F3 发布"))
        val my = myRoutes()
        assertEquals("我的路段", text(my, R.id.tvTitle))
        val gone = row(my, "F3 删除")
        assertEquals("待提交审核", gone.findViewById<TextView>(R.id.tvStatus).text.toString())
        // 2.6 is the length passed in draft().
        assertEquals("路段长度：2.6Km", gone.findViewById<TextView>(R.id.tvLength).text.toString())
        gone.findViewById<View>(R.id.ivDel).performClick()
        confirm("确认要删除此路段吗？")
        // The delete is confirmed through the dialog, and the row goes once the list reloads.
        waitFor { "F3 删除" !in titles(my) }
        row(my, "F3 保留").performClick()
        assertEquals(RoadDraftActivity::class.java.name, shadowOf(my).nextStartedActivity.component!!.className)

        my.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        val pub = row(my, "已发布")
        // Published rows hide both the status and the delete button.
        assertEquals(View.GONE, pub.findViewById<View>(R.id.tvStatus).visibility)
        assertEquals(View.GONE, pub.findViewById<View>(R.id.ivDel).visibility)
        pub.performClick()
        val next = shadowOf(my).nextStartedActivity
        assertEquals(RoadReviewActivity::class.java.name, next.component!!.className)
        assertEquals(published, next.getStringExtra("id"))
    }

    @Test
    fun aDeleteReloadsTheTabShown() {
        logIn("13200000007")
        draft("F3 删后"); publish(draft("F3 发布"))
        val my = myRoutes()
        row(my, "F3 删后").findViewById<View>(R.id.ivDel).performClick()
        confirm("确认要删除此路段吗？")
        // the other tab is picked before the delete's answer: its load and the reload after the delete both list it
        var shown = 0
        my.findViewById<RecyclerView>(R.id.mRecyclerView).adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Counts each change that leaves exactly the published title listed. Two counts mean
            // both the tab's own load and the delete's reload listed it.
            override fun onChanged() { if (titles(my) == listOf("已发布")) shown++ }
        })
        my.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        waitFor { shown == 2 }
    }

    @Test
    fun f4_completeADraftAndSubmitIt() {
        logIn("13200000002")
        val id = draft("F4 草稿")
        val d = open(RoadDraftActivity::class.java, id)
        waitFor { text(d, R.id.etRoadName) == "F4 草稿" }
        // Mileage, name and info come from the values draft() sent.
        assertEquals("2.6km", text(d, R.id.tvMileage))
        assertEquals("弯多", text(d, R.id.etInfo))
        d.findViewById<EditText>(R.id.etRoadName).setText("F4 提交")
        // the pickers list names only (the server's first entries have none); the picked name's id is saved
        for (v in listOf(R.id.tvType, R.id.tvDifficulty, R.id.tvTrafficFlow, R.id.tvSpecial)) pick(d, v, 1)
        // the loading dialog stays until the upload has set the image
        photo(d) { assertTrue(ShadowDialog.getLatestDialog().isShowing || d.imgShop.isNotEmpty()); d.imgShop.isNotEmpty() }
        // tvSave asks for confirmation of the start, the end and the GPS signal before submitting.
        click(d, R.id.tvSave)
        confirm("确认路段起点终点无误？\n确认GPS信号完整？")
        waitFor { d.isFinishing }
        // Picking index 1 in the type, difficulty, traffic and special pickers gives these four
        // names on the stored draft.
        assertEquals(listOf("沿海公路", "一般", "车流一般", "风景优美"),
            draftInfo(id).run { listOf(type_text, difficulty_text, traffic_text, info_text) })
        val mine = await<BaseResponse<List<DradListBean>>> { model.getRouteMine(1, "$lng", "$lat", it) }.data!!
        // The route now appears among my published routes, with an image whose file name matches
        // the uploaded one, and no longer among the drafts.
        assertTrue(mine.single { it.title == "F4 提交" }.image!!.endsWith(d.imgShop.substringAfterLast('/')))
        assertFalse(await<BaseResponse<List<DradListBean>>> { model.getRouteDraftList(1, "$lng", "$lat", it) }.data!!.any { it.id == id })
    }

    @Test
    fun f5_verifyADraftByRidingIt() {
        logIn("13200000003")
        val id = draft("F5 验证")
        val (d, v) = verify(id, 0)
        assertEquals("验证路段", text(v, R.id.tvTitle))
        // ivStart begins the ride from point 0.
        click(v, R.id.ivStart)
        assertEquals("骑行验证开始，祝您旅途愉快", ShadowToast.getTextOfLatestToast())
        // Steps through points 1 to 6 with one tick each, so every checkpoint is passed in order.
        for (i in 1..6) { at(i); tick() }
        rideUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.description)?.text == "验证已结束确定完成吗？" }
        confirm("验证已结束确定完成吗？")
        waitFor { v.isFinishing }
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast())
        // Result code 100 goes back to the draft page, and the draft is stored with confirmed "1".
        assertEquals(100, shadowOf(v).resultCode)
        assertEquals("1", draftInfo(id).confirmed)
        // Delivers that result to RoadDraftActivity, which then shows the draft's name.
        shadowOf(d).receiveResult(Intent(d, VerifyRoadActivity::class.java), 100, null)
        waitFor { text(d, R.id.etRoadName) == "F5 验证" }
    }

    @Test
    fun verifyFailsOffTheTrackOrShortOfTheFinish() {
        logIn("13200000006")
        val id = draft("F5 规则")
        // stopping short of the finish only ends the ride
        val v1 = verify(id, 0).second
        click(v1, R.id.ivStart)
        // Stopping at point 2 of 6 is short of the finish.
        at(2); tick()
        click(v1, R.id.ivStop)
        confirm("因本次行程未到指定位置，所以行程 无效，确定结束行程吗？")
        assertTrue(v1.isFinishing)
        // reaching the finish without the checkpoints between fails
        val v2 = verify(id, 0).second
        click(v2, R.id.ivStart)
        // Jumping straight from point 0 to point 6 skips points 1 to 5.
        at(6)
        rideUntil { ShadowToast.getTextOfLatestToast() == "验证失败，未按照轨迹行驶" }
        assertFalse(v2.isFinishing)
        // confirmed stays "0" after the failed attempts.
        assertEquals("0", draftInfo(id).confirmed)
        // far from both ends: route planning, then guidance (given the near end), riding starts when it returns 200
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val v3 = verify(id, 0).second
        // Moves the rider 0.02° north of the track, about 2.2 km from both ends.
        System.setProperty("molvmap.lat", "${lat + 0.02}"); tick()
        click(v3, R.id.ivStart)
        waitFor { shadowOf(v3).peekNextStartedActivityForResult() != null }
        val guide = shadowOf(v3).nextStartedActivityForResult
        // At lng 117.0 the rider sits north of point 0, so that is the near end. Guidance is
        // started towards it with request code 200 and its longitude, 117.0.
        assertEquals("com.selretro.molvmap.qixing.MotorGuideActivity" to 200, guide.intent.component!!.className to guide.requestCode)
        assertEquals(lng, guide.intent.getDoubleExtra("lng", 0.0), 1e-9)
        // Returning 200 from the guide starts the ride, shown by the start toast.
        shadowOf(v3).receiveResult(guide.intent, 200, null)
        assertEquals("骑行验证开始，祝您旅途愉快", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun leavingTheVerificationReleasesTheCompass() {
        logIn("13200000008")
        val d = open(RoadDraftActivity::class.java, draft("F5 离开"))
        waitFor { text(d, R.id.etRoadName).isNotEmpty() }
        click(d, R.id.tvVerify)
        val v = Robolectric.buildActivity(VerifyRoadActivity::class.java, shadowOf(d).nextStartedActivityForResult.intent).setup()
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        // VerifyRoadActivity is registered as a sensor listener while open and is no longer one
        // after destroy.
        assertTrue(sensors.hasListener(v.get()))
        v.pause().stop().destroy()
        assertFalse(sensors.hasListener(v.get()))
    }

    @Test
    fun f6_editAPublishedRoute() {
        logIn("13200000004")
        val id = publish(draft("F6"))
        val r = open(RoadReviewActivity::class.java, id)
        waitFor { text(r, R.id.etRoadName) == "已发布" }
        r.findViewById<EditText>(R.id.etRoadName).setText("F6 改名")
        pick(r, R.id.tvType, 1) // the server's first type has no name; the picked name's id is saved
        click(r, R.id.tvSave)
        waitFor { r.isFinishing }
        // The stored route has the new title and the picked type.
        assertEquals("F6 改名" to "沿海公路", route(id).run { title to type_text })
    }

    @Test
    fun reviewDrawsTheTrackWhileLocationIsStillAsked() {
        logIn("13200000009")
        // Location is refused, but the track is still drawn.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val r = open(RoadReviewActivity::class.java, publish(draft("F6 未答")))
        waitFor { text(r, R.id.etRoadName) == "已发布" }
        // The map's location data sits on p(3), the middle of points 0 to 6: 117.0 + 3 × 0.005 =
        // 117.015.
        assertEquals(lng + 0.015, r.mBaiduMap!!.locationData.longitude, 1e-9)
    }

    @Test
    fun onlyTheOwnerEditsAndTheNameIsNeeded() {
        logIn("13200000005")
        // The route is published by another user and then opened logged in as a different one, so
        // saving is refused with a toast.
        val other = publish(draft("别人"))
        logIn("13200000004")
        val r = open(RoadReviewActivity::class.java, other)
        waitFor { text(r, R.id.etRoadName) == "已发布" }
        click(r, R.id.tvSave)
        assertEquals("正在审核中", ShadowToast.getTextOfLatestToast())
        val own = open(RoadReviewActivity::class.java, publish(draft("自己")))
        waitFor { text(own, R.id.etRoadName) == "已发布" }
        // An empty name is refused, and the page stays open.
        own.findViewById<EditText>(R.id.etRoadName).setText("")
        click(own, R.id.tvSave)
        assertEquals("请输入路段名称", ShadowToast.getTextOfLatestToast())
        assertFalse(own.isFinishing)
    }
}
