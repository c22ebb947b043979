/*
 * Drives the check-in screen end to end under Robolectric. makeRoute logs a rider in and creates a
 * route on the test server over HTTP. at moves the rider by writing the molvmap.lng and
 * molvmap.lat system properties. punch opens the route's details, follows its check-in button and
 * sets up PunchRoadActivity. Time moves only when a test idles the main looper through seconds or
 * press, so each position must be set before the idle that should see it. clock and summary start
 * or finish a check-in through RoadModel and open its summary. Each test uses its own phone number
 * so that its routes stay apart.
 */
package com.selretro.molvmap

import android.content.Intent
import android.hardware.SensorManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.selretro.molvmap.activity.PunchRoadActivity
import com.selretro.molvmap.activity.PunchSummarizeActivity
import com.selretro.molvmap.activity.RoadDetailsActivity
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.qixing.MotorGuideActivity
import com.selretro.molvmap.yingyan.utils.CurrentLocation
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** E1–E2: ride a route to check in (positions fed to the location stand-in), and the summary. */
@RunWith(RobolectricTestRunner::class)
class CheckInTest {
    /** 20 points ~100 m apart going north: "lng,lat". */
    private val route = (0 until 20).map { "117.1,${"%.4f".format(36.6 + it * 0.0009)}" }

    /**
     * Before each test this grants every permission the manifest requests, so no screen stops at a
     * permission prompt.
     */
    @Before
    fun grant() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, 4096).requestedPermissions)
    }

    /**
     * The token pair is appended last, so a token key in body is replaced. The call returns the
     * answer's data field as a string; a missing data field makes it throw.
     */
    private fun post(token: String, path: String, body: Map<String, Any>): String {
        val json = Gson().toJson(body + ("token" to token)).toRequestBody("application/json".toMediaType())
        val answer = OkHttpClient().newCall(Request.Builder().url(TestServer.server.url() + path).post(json).build()).execute()
        return JsonParser.parseString(answer.body!!.string()).asJsonObject["data"].asString
    }

    /** A route made as a rider makes one: a draft with points, then submitted. */
    private fun makeRoute(phone: String, length: String = ""): String {
        // logIn returns the token that both posts carry. The draft id returned by the first post
        // links the second, whose data is the route id.
        val token = logIn(phone)
        val draft = post(token, "/api/Route/createDraft", mapOf("point" to route, "title" to "打卡测试路段", "length" to length))
        return post(token, "/api/Route/create", mapOf("draft_id" to draft, "title" to "打卡测试路段"))
    }

    /**
     * e.g. route[3] is "117.1,36.6027" (36.6 + 3 × 0.0009), giving molvmap.lng 117.1 and
     * molvmap.lat 36.6027.
     */
    private fun at(point: String) {
        System.setProperty("molvmap.lng", point.split(",")[0])
        System.setProperty("molvmap.lat", point.split(",")[1])
    }

    /**
     * Advances the main looper's clock by n seconds and runs every task that falls due in that
     * span; the wall clock does not move.
     */
    private fun seconds(n: Long) = ShadowLooper.idleMainLooper(n, java.util.concurrent.TimeUnit.SECONDS)

    /** The app's start (SDKs, trace client), then the route's details and its 打卡路段 button; the screen is made with [server]. */
    private fun punch(routeId: String, server: String = TestServer.server.url()): ActivityController<PunchRoadActivity> {
        // MainActivity is built first so the app's start-up work has run before the route screens
        // open; its controller is not kept.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val details = Robolectric.buildActivity(RoadDetailsActivity::class.java, Intent().putExtra("id", routeId)).setup().get()
        // The button has no listener until the screen has its route, so a click before that would
        // start nothing.
        waitFor { details.findViewById<View>(R.id.tvNavigation).hasOnClickListeners() }
        details.findViewById<View>(R.id.tvNavigation).performClick()
        // The address is changed only around buildActivity, which constructs the activity, and it
        // is restored before setup. Only what is read at construction sees [server].
        System.setProperty("molvmap.server", server)
        val punch = Robolectric.buildActivity(PunchRoadActivity::class.java, shadowOf(details).nextStartedActivity)
        System.setProperty("molvmap.server", TestServer.server.url())
        punch.setup()
        seconds(1)
        return punch
    }

    private fun punchScreen(routeId: String) = punch(routeId).get()

    /** Held [ms]: the screen times the press with the wall clock. */
    private fun press(view: View, ms: Long, sleep: Long = 0) {
        // Both events share the down time t, and the up event's time is t + ms. Idling moves only
        // the looper clock, so sleep is what moves the wall clock the screen measures.
        // press(circle, 1000) lasts almost nothing by the wall; press(circle, 3000, 3000) lasts
        // about 3 s.
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)
        Thread.sleep(sleep)
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 10f, 10f, 0))
    }

    /**
     * A successful start shows its toast and swaps the start row for the stop row.
     */
    private fun started(punch: PunchRoadActivity) {
        waitFor { ShadowToast.showedToast("骑行打卡开始，祝您旅途愉快") }
        assertEquals(View.GONE, punch.findViewById<View>(R.id.llStart).visibility)
        assertEquals(View.VISIBLE, punch.findViewById<View>(R.id.llStop).visibility)
    }

    @Test
    fun e1RideRouteToCheckIn() {
        val routeId = makeRoute("13400000001")
        at(route.first())
        val punch = punchScreen(routeId)
        punch.findViewById<View>(R.id.ivStart).performClick()
        started(punch)
        // Each remaining point comes one looper second after the last; 19 steps of 0.0009°
        // latitude make about 1.9 km.
        for (p in route.drop(1)) { at(p); seconds(1) }
        // Fixes within 500 ms (wall clock) of the start press are dropped: one more fix at the finish.
        Thread.sleep(500)
        seconds(1)
        // Completion queues the summary screen, so a started activity marks the end of the ride.
        waitFor { shadowOf(punch).peekNextStartedActivity() != null }
        assertTrue(ShadowToast.showedToast("打卡完成"))
        // 已骑行 and 剩余 followed the ride over the 1.9 km route.
        val (mileage, left) = listOf(R.id.tvMileage, R.id.tvBend).map { punch.findViewById<TextView>(it).text.toString().removeSuffix("km").toDouble() }
        // Both texts drop the km suffix. After the full ride more than 1.0 km is ridden and less
        // than 0.9 km remains.
        assertTrue("$mileage $left", mileage > 1.0 && left < 0.9)
        // The screen followed the trace's latest recorded point along the ride.
        assertTrue(CurrentLocation.latitude > 36.6)
        assertEquals(100, shadowOf(punch).resultCode)
        assertTrue(punch.isFinishing)
        val next = shadowOf(punch).nextStartedActivity
        assertEquals(PunchSummarizeActivity::class.java.name, next.component!!.className)
        // The summary shows the time the ride took, as the server stored it.
        val ridden = punch.findViewById<TextView>(R.id.tvTime).text.toString()
        // About 20 looper seconds pass during the ride, so any duration from 10 to 29 seconds is
        // accepted.
        assertTrue(ridden, ridden.matches(Regex("00:00:[12]\\d")))
        val summary = Robolectric.buildActivity(PunchSummarizeActivity::class.java, next).setup().get()
        // The summary fills in from the server, so the test waits until its duration equals the
        // one the check-in screen showed.
        waitFor { summary.findViewById<TextView>(R.id.tvMin).text == ridden }
        assertEquals("打卡测试路段", summary.findViewById<TextView>(R.id.tvRoad).text)
    }

    /** A check-in of [routeId], started and, with [seconds], completed through the app's model. */
    private fun clock(routeId: String, seconds: Long?): String {
        // The check-in id is the start answer's data. With seconds, the check-in is completed with
        // the fixed text 00:21:40 and that many seconds. With null it stays started only.
        val start = Result<BaseResponse<String>>()
        RoadModel().getRouteClock(routeId, start)
        waitFor { start.done }
        val id = start.value!!.data!!
        if (seconds != null) {
            val done = Result<BaseResponse<String>>()
            RoadModel().getClockComplete(id, "00:21:40", seconds.toString(), done)
            waitFor { done.done }
        }
        return id
    }

    /**
     * Returns only once the road-length text is filled, which shows the summary answer has been
     * applied.
     */
    private fun summary(clockId: String) = Robolectric.buildActivity(PunchSummarizeActivity::class.java,
        Intent().putExtra("clockId", clockId)).setup().get().also { s ->
        waitFor { s.findViewById<TextView>(R.id.tvRoadLength).text.isNotEmpty() }
    }

    @Test
    fun e2SummaryAndShare() {
        // The length 12 is stored on the draft and shows as 12.0km on the summary.
        val routeId = makeRoute("13400000002", length = "12")
        val s = summary(clock(routeId, 1300))
        fun text(id: Int) = s.findViewById<TextView>(id).text.toString()
        assertEquals("打卡测试路段", text(R.id.tvRoad))
        assertEquals("路段长度：12.0km", text(R.id.tvRoadLength))
        assertEquals("00:21:40", text(R.id.tvMin))
        // 12 km in 1300 s: 33.23 km/h, shown rounded to one decimal.
        assertEquals("33.2", text(R.id.tvSd))
        assertEquals("1", text(R.id.tvCount))
        s.findViewById<View>(R.id.tvShare).performClick()
        seconds(1)
        val share = ShadowDialog.getLatestDialog()
        assertEquals("路段长度：12.0km", share.findViewById<TextView>(R.id.tvRoadLength).text.toString())
        share.findViewById<View>(R.id.ivWx).performClick()
        assertTrue(!share.isShowing)
        // A summary without avatar or background shows and shares as well.
        TestServer.server.answerNext("/api/Route/clockSummary", mapOf("title" to "无头像路段", "length" to "12"))
        // Clock id 0 matches no stored check-in, so the summary shows the answer queued just
        // above.
        val bare = summary("0")
        assertEquals("无头像路段", bare.findViewById<TextView>(R.id.tvRoad).text.toString())
        bare.findViewById<View>(R.id.tvShare).performClick()
        seconds(1)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun rulesLongPressAndInvalidRide() {
        val routeId = makeRoute("13400000003")
        at(route.first())
        val punch = punchScreen(routeId)
        punch.findViewById<View>(R.id.ivStart).performClick()
        started(punch)
        val circle = punch.findViewById<View>(R.id.circleView)
        // By the wall clock this press lasts almost nothing, well short of 3 s, so only the hint
        // toast appears.
        press(circle, 1000)
        assertEquals("长按3S保存轨迹", ShadowToast.getTextOfLatestToast())
        // Held 3 s away from the finish: the ride is invalid; cancel discards it.
        press(circle, 3000, 3000)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("因本次行程未到指定位置，所以行程 无效，确定结束行程吗？",
            dialog.findViewById<TextView>(R.id.description).text.toString())
        dialog.findViewById<View>(R.id.btnCancel).performClick()
        assertTrue(punch.isFinishing)
        assertEquals(null, shadowOf(punch).peekNextStartedActivity())
        // A started but not completed check-in shows neither duration nor speed.
        val s = summary(clock(routeId, null))
        assertEquals(View.GONE, s.findViewById<View>(R.id.tvMin).visibility)
        assertEquals(View.GONE, s.findViewById<View>(R.id.tvSd).visibility)
    }

    @Test
    fun rulesGuideToStartAndSkippedCheckpoints() {
        val routeId = makeRoute("13400000004")
        at("117.094,36.6")  // ~540 m west of the route's start
        val punch = punchScreen(routeId)
        // Starting far from the route opens the guide for a result with request code 200, instead
        // of starting the ride.
        punch.findViewById<View>(R.id.ivStart).performClick()
        seconds(1)
        val toGuide = shadowOf(punch).nextStartedActivityForResult
        assertEquals(200, toGuide.requestCode)
        // The guide leads to the near end, where the ride starts.
        assertEquals(36.6, toGuide.intent.getDoubleExtra("lat", 0.0), 1e-9)
        assertEquals(117.1, toGuide.intent.getDoubleExtra("lng", 0.0), 1e-9)
        val guide = Robolectric.buildActivity(MotorGuideActivity::class.java, toGuide.intent).setup().get()
        at(route.first())
        seconds(1)
        assertTrue(guide.isFinishing)
        // Robolectric passes no results between controllers, so the guide's result code is handed
        // to the check-in screen by hand, and that starts the ride.
        shadowOf(punch).receiveResult(toGuide.intent, shadowOf(guide).resultCode, null)
        started(punch)
        // Straight to the finish, no checkpoints passed: the ride is invalid.
        at(route.last())
        seconds(1)
        assertEquals("因本次行程未能有效触发完整计时点，所以行程无效！",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.description).text.toString())
    }

    @Test
    fun aFailedStartIsShownOnce() {
        val routeId = makeRoute("13400000005")
        at(route.first())
        val punch = punch(routeId, "http://127.0.0.1:1").get() // the network is down
        // Counting toasts before the click lets the test prove the failure is shown exactly once.
        val toasts = ShadowToast.shownToastCount()
        punch.findViewById<View>(R.id.ivStart).performClick()
        waitFor { ShadowToast.shownToastCount() > toasts } // the failure is shown
        // Two more looper seconds give any repeated failure time to show a second toast.
        seconds(2)
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals(View.VISIBLE, punch.findViewById<View>(R.id.llStart).visibility)
    }

    @Test
    fun leavingBeforeTheRideStopsTheCompassAndLocationQueries() {
        val routeId = makeRoute("13400000006")
        at(route.first())
        val punch = punch(routeId)
        val sensors = shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java))
        assertTrue(sensors.hasListener(punch.get()))
        punch.pause().stop().destroy()
        seconds(1)
        // The latitude is sampled after teardown. Moving the rider and idling 3 s must leave it
        // unchanged, which shows no location query still writes CurrentLocation.
        val lat = CurrentLocation.latitude
        at(route.last())
        seconds(3)
        assertEquals(lat, CurrentLocation.latitude, 0.0)
        assertTrue(!sensors.hasListener(punch.get()))
    }
}
