/*
 * Runs the screens reached from the My tab (honour boards, collections, ride history,
 * achievements) against TestServer, after seeding points, routes, shops and finished check-ins
 * through the models. Each test logs in with its own phone number and seeds its data before
 * opening a screen. fromMyTab opens the screen, tab shows a tab's fragment, and rows waits on that
 * fragment's list. setUp must place the device near 三亚 first, because the city scopes compare
 * against that place. tearDown undoes it.
 */
package com.selretro.molvmap

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selretro.molvmap.activity.PointDetailsActivity
import com.selretro.molvmap.activity.PunchSummarizeActivity
import com.selretro.molvmap.bean.RoadRankBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.fragment.CollectPointFragment
import com.selretro.molvmap.fragment.CollectRoadFragment
import com.selretro.molvmap.fragment.CollectShopFragment
import com.selretro.molvmap.fragment.LeaderboardIntegralFragment
import com.selretro.molvmap.fragment.LeaderboardPointFragment
import com.selretro.molvmap.fragment.LeaderboardRoadFragment
import com.selretro.molvmap.fragment.LeaderboardUserFragment
import com.selretro.molvmap.model.MyModel
import com.selretro.molvmap.model.RoadModel
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/** Leaderboards, collections, ride history, achievements (J1–J4), phones 1360000xxxx, near 三亚. */
@RunWith(RobolectricTestRunner::class)
class RanksTest {
    private val lat = 18.2528
    private val lng = 109.5119

    @Before
    fun setUp() {
        // The value is discarded; the line is there only for the effect of touching TestServer
        // before any request is made.
        TestServer.server
        placeAt(lat, lng, "海南省", "三亚市")
    }

    /** Opens the screen an entry of the My tab starts. */
    private fun fromMyTab(entry: Int): Activity {
        val main = openMain()
        main.findViewById<View>(R.id.rbMy).performClick()
        // The My tab's entries appear asynchronously, so clicking before they exist would hit a
        // null view.
        waitFor { main.findViewById<View?>(entry) != null }
        main.findViewById<View>(entry).performClick()
        // Robolectric records the start instead of launching it, so the test builds the target
        // activity itself from the recorded intent's class name and extras.
        val intent = shadowOf(main).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** Picks a tab and returns the view of the fragment it shows. */
    private fun Activity.tab(title: String, fragment: Class<*>): View {
        findViewById<TabLayout>(R.id.mTabLayout).pick(title)
        val fm = (this as AppCompatActivity).supportFragmentManager
        // This only works because the fragments are added with their class name as tag; a
        // different tag would make the wait time out.
        waitFor { fm.findFragmentByTag(fragment.name)?.view != null }
        return fm.findFragmentByTag(fragment.name)!!.requireView()
    }

    /** Clicks a scope button or starts a refresh and waits until the list shows [done]. */
    private fun View.rows(id: Int, click: Int? = null, done: (List<String>) -> Boolean): List<String> {
        // When click is null the list is read as it loads; otherwise the scope button is clicked
        // first and the list must settle into the new scope.
        click?.let { findViewById<View>(it).performClick() }
        val rv = findViewById<RecyclerView>(R.id.mRecyclerView)
        // The list is read again after the wait, so the returned rows are the ones that satisfied
        // done.
        waitFor { done(rv.texts(id)) }
        return rv.texts(id)
    }

    /** A finished check-in on [routeId]: RoadModel getRouteClock + getClockComplete, as PunchRoadActivity calls them. */
    private fun ride(routeId: String): String {
        // getRouteClock answers with the new check-in id in data, which getClockComplete then
        // closes and the caller may later compare with an intent extra.
        val id = call<BaseResponse<String>> { RoadModel().getRouteClock(routeId, it) }.data!!
        call<BaseResponse<String>> { RoadModel().getClockComplete(id, "00:20:00", "1200", it) }
        return id
    }

    @After
    fun tearDown() = leavePlace()

    @Test
    fun j1LeaderboardsShowPointsRoutesUsersAndScores() {
        logIn("13600000001")
        // The second argument is the nickname the user and score boards are later searched for.
        call<BaseResponse<String>> { MyModel().getSetInfo("", "三亚骑士", "", 1, "", "海南省三亚市", "", it) }
        val point = newPoint("三亚湾打卡点", "海南省三亚市天涯区", lng, lat)
        ride(newRoute("三亚环岛路", lng, lat))
        val honor = fromMyTab(R.id.llHonor)
        assertEquals("荣誉榜", honor.findViewById<TextView>(R.id.tvTitle).text)
        val points = honor.tab("打卡排行榜", LeaderboardPointFragment::class.java)
        // tvCity scopes the board to the city placed in setUp, where the point was created.
        points.rows(R.id.tvName, R.id.tvCity) { "三亚湾打卡点" in it }
        val rv = points.findViewById<RecyclerView>(R.id.mRecyclerView)
        // getChildAt relies on the laid-out children being in the same order as the texts read
        // from the list, so the row index is taken from the names.
        val row = rv.getChildAt(rv.texts(R.id.tvName).indexOf("三亚湾打卡点"))
        row.performClick()
        val next = shadowOf(honor).nextStartedActivity
        assertEquals(PointDetailsActivity::class.java.name to point, next.component!!.className to next.getStringExtra("id"))
        honor.tab("路段排行榜", LeaderboardRoadFragment::class.java).rows(R.id.tvName, R.id.tvCity) { "三亚环岛路" in it }
        val users = honor.tab("用户排行榜", LeaderboardUserFragment::class.java)
        val names = users.rows(R.id.tvName, R.id.tvCity) { "三亚骑士" in it }
        // One finished ride in setUp of this test gives the rider a count of one.
        assertEquals("打卡数：1", users.findViewById<RecyclerView>(R.id.mRecyclerView).texts(R.id.tvClock)[names.indexOf("三亚骑士")])
        // the board's header for a rider without an avatar
        TestServer.server.answerNext("/api/User/index", mapOf("nickname" to "三亚骑士"))
        val scores = honor.tab("积分排行榜", LeaderboardIntegralFragment::class.java)
        val ranked = scores.rows(R.id.tvName, R.id.tvCity) { "三亚骑士" in it }
        // point 10 + route 20 + check-in 10
        assertEquals("40积分", scores.findViewById<RecyclerView>(R.id.mRecyclerView).texts(R.id.tvPoints)[ranked.indexOf("三亚骑士")])
        // tvName is looked up on the fragment view, so the first match in the tree is checked,
        // which must carry the canned nickname.
        waitFor { scores.findViewById<TextView>(R.id.tvName).text == "三亚骑士" }
    }

    @Test
    fun scopeButtonsAndCityPickerFilterTheBoard() {
        logIn("13600000005")
        newPoint("鹿回头", "海南省三亚市吉阳区", lng, lat)
        newPoint("骑楼老街", "海南省海口市龙华区", 110.35, 20.02)
        val board = fromMyTab(R.id.llHonor).tab("打卡排行榜", LeaderboardPointFragment::class.java)
        val address = board.findViewById<TextView>(R.id.tvAddress)
        // Both points lie in 海南省, so the province scope must show both before anything is
        // narrowed.
        val province = board.rows(R.id.tvName, R.id.tvProvince) { it.containsAll(listOf("鹿回头", "骑楼老街")) }
        assertEquals("海南省", address.text)
        // The city scope keeps only the 三亚 point; 骑楼老街 was created in 海口市.
        board.rows(R.id.tvName, R.id.tvCity) { "鹿回头" in it && "骑楼老街" !in it }
        assertEquals("三亚市", address.text)
        // the city picker's choice (here its preset 山东省/济南市) applies to the scope in use
        address.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("济南市", address.text)
        // No rows are created in 济南市 here, so the check is only that the 三亚 point has gone.
        board.rows(R.id.tvName) { "鹿回头" !in it }
        // The country scope contains the province, so it has at least as many rows as the province
        // list did.
        board.rows(R.id.tvName, R.id.tvCountry) { it.size >= province.size }
        assertEquals("全国", address.text)
    }

    @Test
    fun loadMoreAfterAFailedPageShowsThatPage() {
        logIn("13600000008")
        // Eleven points and eleven routes, all at the same spot.
        repeat(11) { newPoint("翻页打卡点$it", "海南省三亚市吉阳区", lng, lat); newRoute("翻页路段$it", lng, lat) }
        val honor = fromMyTab(R.id.llHonor)
        for ((title, road) in listOf("打卡排行榜" to false, "路段排行榜" to true)) {
            // The expected pages come from the rank API itself, so the screen is compared with the
            // server's own paging rather than a fixed page size.
            val pages = (1..2).map { p ->
                call<BaseResponse<List<RoadRankBean>>> { if (road) RoadModel().getRoadRank("1", "", p, it) else RoadModel().getPointRank("1", "", p, it) }.data!!.map { it.title }
            }
            val board = honor.tab(title, if (road) LeaderboardRoadFragment::class.java else LeaderboardPointFragment::class.java)
            board.rows(R.id.tvName) { it == pages[0] }
            // page 2 fails once; the next load-more asks for page 2 again
            TestServer.server.failNext("/api/User/rank", "$title 加载失败")
            val refresh = board.findViewById<TwinklingRefreshLayout>(R.id.refreshView)
            refresh.startLoadMore()
            // The toast proves the failed page was reported; the list must still hold only page 1
            // at this point.
            waitFor { ShadowToast.showedToast("$title 加载失败") }
            refresh.startLoadMore()
            // Exact equality shows page 2 was appended once, neither skipped nor duplicated.
            board.rows(R.id.tvName) { it == pages[0] + pages[1] }
        }
    }

    @Test
    fun j2CollectionsShowShopsRoutesAndPoints() {
        logIn("13600000002")
        val m = RoadModel()
        call<BaseResponse<Int>> { m.getCollectioin(newShop("椰林驿站", "6", "089888886666", lng, lat), it) }
        call<BaseResponse<Int>> { m.getRouteCollection(newRoute("亚龙湾公路", lng, lat), it) }
        val point = newPoint("天涯海角", "海南省三亚市天涯区", lng, lat)
        call<BaseResponse<Int>> { m.getPointCollection(point, it) }
        val collect = fromMyTab(R.id.llCollect)
        assertEquals("我的收藏", collect.findViewById<TextView>(R.id.tvTitle).text)
        // each tab asks for its own type: 2 shops, 3 routes, 4 points
        collect.tab("门店", CollectShopFragment::class.java).rows(R.id.tvName) { it == listOf("椰林驿站") }
        collect.tab("路线", CollectRoadFragment::class.java).rows(R.id.tvRoadName) { it == listOf("亚龙湾公路") }
        val points = collect.tab("打卡", CollectPointFragment::class.java)
        points.rows(R.id.tvName) { it == listOf("天涯海角") }
        points.findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(0).performClick()
        val next = shadowOf(collect).nextStartedActivity
        assertEquals(PointDetailsActivity::class.java.name to point, next.component!!.className to next.getStringExtra("id"))
    }

    @Test
    fun j3RideHistoryByDateOpensSummary() {
        logIn("13600000003")
        val clock = ride(newRoute("南山寺环线", lng, lat))
        val history = fromMyTab(R.id.llHistoryRecord)
        assertEquals("历史轨迹", history.findViewById<TextView>(R.id.tvTitle).text)
        val rv = history.findViewById<RecyclerView>(R.id.mRecyclerView)
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // The outer list groups rides by month and is labelled yyyy-MM, which is the first seven
        // characters of today.
        waitFor { rv.texts(R.id.tv_month) == listOf(today.substring(0, 7)) }
        val day = rv.getChildAt(0).findViewById<RecyclerView>(R.id.luduan)
        // Inside each month, day groups are labelled MM.dd: the year is dropped and dashes become
        // dots.
        assertEquals(listOf(today.substring(5).replace("-", ".")), day.texts(R.id.tv_month))
        val rides = day.getChildAt(0).findViewById<RecyclerView>(R.id.luduan)
        assertEquals(listOf("南山寺环线"), rides.texts(R.id.tv_luduan))
        rides.getChildAt(0).performClick()
        val next = shadowOf(history).nextStartedActivity
        assertEquals(PunchSummarizeActivity::class.java.name to clock, next.component!!.className to next.getStringExtra("clockId"))
    }

    @Test
    fun historyKeepsARideWithoutADate() {
        logIn("13600000008")
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // The first entry has no datetime, and the next myClock answer is replaced with these two
        // rides.
        TestServer.server.answerNext("/api/Route/myClock", listOf(mapOf("id" to "1", "title" to "鹿回头公园"), mapOf("id" to "2", "datetime" to today, "title" to "大东海")))
        val rv = fromMyTab(R.id.llHistoryRecord).findViewById<RecyclerView>(R.id.mRecyclerView)
        // The undated ride still gets its own group, with an empty label, ahead of today's month.
        waitFor { rv.texts(R.id.tv_month) == listOf("", today.substring(0, 7)) }
    }

    @Test
    fun historyDatePickerReloadsThatDay() {
        logIn("13600000007")
        ride(newRoute("大东海", lng, lat))
        val history = fromMyTab(R.id.llHistoryRecord)
        val rv = history.findViewById<RecyclerView>(R.id.mRecyclerView)
        // One month group means today's ride is listed before any date is picked.
        waitFor { rv.texts(R.id.tv_month).size == 1 }
        fun pick(year: Int, month: Int, day: Int) {
            history.findViewById<View>(R.id.tvTime).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // Searches the dialog's view tree depth first and returns the first DatePicker found,
            // or null if there is none.
            fun find(v: View): DatePicker? = v as? DatePicker ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            find(dialog.window!!.decorView)!!.updateDate(year, month, day)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // DatePicker months start at zero, so 0 is January, which the next line confirms.
        pick(2022, 0, 1)
        assertEquals("2022-01-01", history.findViewById<TextView>(R.id.tvTime).text)
        // No ride was made on that day, so the list empties.
        waitFor { rv.texts(R.id.tv_month).isEmpty() }
        val now = java.util.Calendar.getInstance()
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so this picks today and
        // brings the ride back.
        pick(now[1], now[2], now[5])
        waitFor { rv.texts(R.id.tv_month).size == 1 }
    }

    @Test
    fun j4AchievementsSplitEarnedAndNotYet() {
        logIn("13600000004")
        ride(newRoute("蜈支洲", lng, lat))
        val page = fromMyTab(R.id.tvLv)
        assertEquals("个人成就", page.findViewById<TextView>(R.id.tvTitle).text)
        // yRecyclerView lists earned achievements and wRecyclerView lists those not yet earned.
        val has = page.findViewById<RecyclerView>(R.id.yRecyclerView)
        val not = page.findViewById<RecyclerView>(R.id.wRecyclerView)
        waitFor { "首次打卡" in has.texts(R.id.tvName) }
        // One ride is enough for 首次打卡 but not for 打卡达人, and an achievement must not appear in both
        // lists.
        assertTrue("打卡达人" in not.texts(R.id.tvName))
        assertFalse("首次打卡" in not.texts(R.id.tvName))
    }
}
