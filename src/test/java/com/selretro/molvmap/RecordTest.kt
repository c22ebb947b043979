/*
 * Drives ride recording on RoadMarkActivity, started from the main screen's centre button, and
 * then the SaveRoadActivity form that stores a draft. The device position comes from the
 * molvmap.lng and molvmap.lat system properties, which at() moves one step east per simulated
 * second. ride leaves the started SaveRoadActivity intent unread. Each test builds the save screen
 * from that intent and fills it through pick and photo. Drafts are then read back through
 * RoadModel.
 */
package com.selretro.molvmap

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.selretro.molvmap.activity.RoadMarkActivity
import com.selretro.molvmap.activity.SaveRoadActivity
import com.selretro.molvmap.bean.DradListBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.manager.AppManager
import com.selretro.molvmap.model.RoadModel
import com.tbruyelle.rxpermissions2.RxPermissions
import org.junit.Assert.assertEquals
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

/** F1–F2: record a ride from the centre button with positions fed to the location stand-in, save it as a draft. */
@RunWith(RobolectricTestRunner::class)
class RecordTest {
    private val lng = 116.3
    private val lat = 40.0

    @Before
    fun setUp() {
        TestServer.server
        // Granting these up front keeps the location, camera and gallery flows from stopping at a
        // permission prompt; one test denies location later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        at(0)
        // AppManager starts at point 0, the same place the properties give.
        AppManager.longitude = lng; AppManager.latitude = lat
    }

    /** Puts the device at the [i]th point of the ride, 0.001° of longitude (about 85 m) apart. */
    private fun at(i: Int) {
        // Only longitude moves and latitude stays fixed, so the ride is a straight line east.
        System.setProperty("molvmap.lng", "${lng + i * 0.001}"); System.setProperty("molvmap.lat", "$lat")
    }

    /**
     * Advances the main looper's clock by s seconds and runs every task that falls due.
     */
    private fun tick(s: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** From the centre button's 「路段」: start after the countdown, ride over points 0..[n] one a second, stop and confirm. */
    private fun ride(phone: String, n: Int): RoadMarkActivity {
        logIn(phone)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(main, R.id.ivMap)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvRoad).performClick()
        val mark = Robolectric.buildActivity(RoadMarkActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        click(mark, R.id.ivStart)
        val countdown = ShadowDialog.getLatestDialog()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(countdown.findViewById<TextView>(R.id.btnOk).text.startsWith("倒计时"))
        // Six seconds lets the countdown run out, after which the button reads 开始标记路段.
        tick(6)
        assertEquals("开始标记路段", countdown.findViewById<TextView>(R.id.btnOk).text.toString())
        countdown.findViewById<View>(R.id.btnOk).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "开始标记路段，祝您旅途愉快" }
        // Points 0..n are n+1 positions and n steps, one per second; with n = 6 that is 6 × 85.2 ≈
        // 511 m.
        for (i in 0..n) { at(i); tick() }
        click(mark, R.id.ivStop)
        val stop = ShadowDialog.getLatestDialog()
        assertEquals("确定结束标记路段吗？", stop.findViewById<TextView>(R.id.description).text.toString())
        stop.findViewById<View>(R.id.btnStart).performClick()
        // peek leaves the started intent in place so the caller can still take it with
        // nextStartedActivity.
        waitFor { shadowOf(mark).peekNextStartedActivity() != null }
        return mark
    }

    /** Opens a picker and confirms its first entry. */
    private fun pick(a: Activity, id: Int) {
        // The previous dialog is kept so the wait can tell a freshly opened picker from the last
        // one.
        val before = ShadowDialog.getLatestDialog()
        click(a, id)
        waitFor { ShadowDialog.getLatestDialog().let { it !== before && it is AlertDialog } }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks a photo in PictureSelector's screen (its result listener) and waits for the upload. */
    private fun photo(save: SaveRoadActivity) {
        Thread.sleep(850) // PictureSelector ignores an open within 800 ms of the last one
        click(save, R.id.ivImgShop)
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", shadowOf(save).nextStartedActivity.component!!.className)
        // A small temporary file is enough here; its path is handed over as the cut path of the
        // chosen media.
        val file = File.createTempFile("road", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -39)) }
        // Calling the selector's result listener directly is what a finished pick would do.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { cutPath = file.path }))
        // imgShop fills only after the upload answers, so saving before this point would fail the
        // photo check.
        waitFor { save.imgShop.isNotEmpty() }
    }

    private fun drafts(): List<DradListBean> {
        val r = Result<BaseResponse<List<DradListBean>>>()
        // The draft list is requested for page 1 at the start coordinates.
        RoadModel().getRouteDraftList(1, "$lng", "$lat", r)
        waitFor { r.done }
        return r.value!!.data!!
    }

    @Test
    fun f1_recordARideFromTheCentreButton() {
        val mark = ride("13300000001", 6)
        // About 511 m is shown as 0.5km.
        assertEquals("0.5km", text(mark, R.id.tvMileage))
        val intent = shadowOf(mark).nextStartedActivity
        assertEquals(SaveRoadActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getStringExtra("trackId")!!.isNotEmpty())
        // Allows 3 m either way around six steps of 85.2 m.
        assertEquals(6 * 85.2, intent.getDoubleExtra("distance", 0.0), 3.0)
        assertTrue(intent.getLongExtra("startTime", 0) > 0)
        assertTrue(intent.hasExtra("bendNum") && intent.hasExtra("gAltitude") && intent.hasExtra("dAltitude"))
    }

    @Test
    fun f2_saveTheRideAsADraft() {
        val mark = ride("13300000002", 6)
        val save = Robolectric.buildActivity(SaveRoadActivity::class.java, shadowOf(mark).nextStartedActivity).setup().get()
        assertEquals("0.5km", text(save, R.id.tvMileage))
        // the trace from /behavior centres the map on its middle point
        waitFor { save.mBaiduMap?.locationData != null }
        // Point 3 is the middle of points 0..6.
        assertEquals(lng + 3 * 0.001, save.mBaiduMap!!.locationData.longitude, 1e-9)
        save.findViewById<EditText>(R.id.etRoadName).setText("F2 录制路段")
        save.findViewById<EditText>(R.id.etInfo).setText("弯多")
        // Each picker is confirmed with the entry it opens on.
        for (id in listOf(R.id.tvType, R.id.tvDifficulty, R.id.tvTrafficFlow, R.id.tvSpecial)) pick(save, id)
        assertTrue(text(save, R.id.tvType).isNotEmpty())
        photo(save)
        click(save, R.id.tvSave)
        waitFor { save.isFinishing }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // Saving closes both the form and the recording screen.
        assertTrue(mark.isFinishing)
        val draft = drafts().single { it.title == "F2 录制路段" }
        assertEquals("0.5", draft.length)
        assertEquals("1", draft.applyed)
    }

    @Test
    fun theTraceArrivingBeforeTheLocationAnswerIsShownWithTheMap() {
        val mark = ride("13300000004", 6)
        val location = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // Location is denied only after the ride, so the save screen starts without it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*location)
        val save = Robolectric.buildActivity(SaveRoadActivity::class.java, shadowOf(mark).nextStartedActivity).setup().get()
        // The play button gets its listener once the trace has arrived, while the map is still
        // absent.
        waitFor { save.findViewById<View>(R.id.ivPlay).hasOnClickListeners() }
        assertNull(save.mBaiduMap)
        // the user now allows location
        (save.fragmentManager.findFragmentByTag("RxPermissions") as RxPermissions.RequestFragment)
            .onRequestPermissionsResult(42, location, intArrayOf(0, 0))
        // The map is built after permission and is still centred on the trace that arrived
        // earlier.
        assertEquals(lng + 3 * 0.001, save.mBaiduMap!!.locationData.longitude, 1e-9)
    }

    @Test
    fun saveChecksRunInOrder() {
        logIn("13300000003")
        val save = Robolectric.buildActivity(SaveRoadActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SaveRoadActivity::class.java).putExtra("trackId", "").putExtra("distance", 1000.0)).setup().get()
        val steps = listOf<() -> Unit>({ save.findViewById<EditText>(R.id.etRoadName).setText("规则") },
            { pick(save, R.id.tvType) }, { pick(save, R.id.tvDifficulty) }, { pick(save, R.id.tvTrafficFlow) }, { photo(save) })
        // Each save shows the toast for the first missing field; the paired step fills that field,
        // so the next save must move on to the next check.
        for ((toast, fill) in listOf("请输入路段名称", "请选择路段类型", "请选择骑行难度", "请选择车流量", "请上传图片").zip(steps)) {
            click(save, R.id.tvSave)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            fill()
        }
        // an empty trace: the server refuses the draft and the screen stays
        click(save, R.id.tvSave)
        // Only the server's refusal of an empty trace is left, so it is the last toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "未获取到骑行轨迹" }
        assertTrue(!save.isFinishing)
    }
}
