/*
 * Exercises check-in points under Robolectric against the stub server. It covers marking one
 * through the add screen, the details screen (map, navigation, favourite, share, report, comments,
 * evaluation) and listing or deleting one's own points. Most tests seed a point through the OSS
 * upload helper and RoadModel, then open screens directly with launch, using an intent like the
 * one the app builds. They drive the screens with clicks, picker alerts and a real PictureSelector
 * launch whose result goes to its static listener. Because server answers arrive asynchronously,
 * each step waits with waitFor on a visible effect, and RoadModel reads then confirm what the
 * server stored. The rule tests at the end check the order of validation toasts, when a point may
 * be deleted and how the favourite box follows the server.
 */
package com.selretro.molvmap

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridView
import android.widget.NumberPicker
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.baidu.mapapi.map.BaiduMap
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.selretro.molvmap.activity.AddNavigationActivity
import com.selretro.molvmap.activity.MyPointActivity
import com.selretro.molvmap.activity.PointDetailsActivity
import com.selretro.molvmap.activity.PointEvaluationActivity
import com.selretro.molvmap.activity.SelectAddressActivity
import com.selretro.molvmap.adapter.MyPointAdapter
import com.selretro.molvmap.bean.RoadIndexBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.model.RoadModel
import com.selretro.molvmap.oss.OssManagerKt
import com.selretro.molvmap.qixing.MotorShopGuideActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.awt.image.BufferedImage
import java.io.File
import java.lang.reflect.Proxy
import java.nio.file.Files
import javax.imageio.ImageIO

/** Check-in points (jobs G1–G8) against the stub server, driven through the app's screens. */
@RunWith(RobolectricTestRunner::class)
class PointsTest {
    /**
     * Read afresh on each use, so it always refers to the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun allow() {
        // Location and storage are granted before each test. detailsLoadWhileLocationIsStillAsked
        // then denies location again for its own case.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    // ---------------------------------------------------------------- helpers

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> launch(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /**
     * Waits until a start has been recorded, since some starts follow a server answer. Then it
     * pops that start so the next call sees the following one.
     */
    private fun next(from: Activity): Intent {
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    /**
     * Waits until the latest toast equals the text, so it also covers toasts raised after a server
     * answer.
     */
    private fun toast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Finds a view on an activity, a dialog or a view. Any other receiver is cast to View and
     * fails with a ClassCastException.
     */
    private fun <T : View> Any.v(id: Int): T = when (this) {
        is Activity -> findViewById<T>(id)
        is Dialog -> findViewById<T>(id)
        else -> (this as View).findViewById<T>(id)
    }

    private fun text(on: Any, id: Int) = on.v<TextView>(id).text.toString()

    /** A picker (or other alert) the click brings up once the server has answered. */
    private fun alertAfter(click: () -> Unit): AlertDialog {
        // The dialog shown before the click is remembered by identity, so an earlier alert that is
        // still showing is not taken for the new one.
        val before = ShadowDialog.getLatestDialog()
        click()
        waitFor { ShadowDialog.getLatestDialog().let { it !== before && it is AlertDialog && it.isShowing } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun pick(dialog: AlertDialog, index: Int) {
        (dialog.findViewById<ViewGroup>(android.R.id.custom).getChildAt(0) as NumberPicker).value = index
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle() // the alert hands the click on through its handler
    }

    private fun row(rv: RecyclerView, i: Int): View {
        // Waits until the adapter position has been laid out as a view holder, which happens only
        // after the list data has arrived.
        waitFor { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * A new temp file on each call, written with ImageIO as a 32×18 RGB PNG, so pictures picked in
     * one test are distinct files.
     */
    private fun png(): File = File(Files.createTempDirectory("pick").toFile(), "p.png")
        .also { ImageIO.write(BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB), "png", it) }

    /** The click opens PictureSelector (real); its result ([photos] cropped PNGs) goes back through the screen's own listener. */
    private fun pickPhoto(screen: Activity, photos: Int = 1, click: () -> Unit) {
        // Without this pause a second photo pick in the same test would not open the selector.
        Thread.sleep(900) // PictureSelector ignores a second call within its double-click window
        click()
        assertEquals(PictureSelectorActivity::class.java.name, next(screen).component!!.className)
        // Builds the requested number of separate PNGs. Each is marked as cut, with the same file
        // as its original and cropped path.
        PictureSelectionConfig.listener.onResult(List(photos) { png().let { f -> LocalMedia().apply { path = f.path; cutPath = f.path; isCut = true } } })
    }

    private fun nameAndStatus(row: View) = text(row, R.id.tvName) to text(row, R.id.tvStatus)

    private fun mine(type: Int): List<RoadIndexBean.PointBean> {
        val r = Result<BaseResponse<List<RoadIndexBean.PointBean>>>()
        // Asks for page 1 of the user's points of the given type, around a fixed position.
        RoadModel().getMyPointMine(1, type, "117.12", "36.65", r)
        waitFor { r.done }
        return r.value!!.data!!
    }

    /** A point made through the app's own model (an uploaded image, ratings, the attribute ids). */
    private fun createPoint(name: String): String {
        // The image is uploaded through the app's own OSS helper first; the returned path goes
        // into the point.
        val image = runBlocking { OssManagerKt.instance.upload(app, 0, png().path) }
        val r = Result<BaseResponse<String>>()
        // Positional arguments. g2 later reads back 321.5m as the altitude and 4.5 on the bend
        // bar, which is the second of the four ratings.
        RoadModel().getPointCreate(name, "山东省济南市历下区", "117.1301", "36.6612", "简介", "2", "3", "1", "弯多", "4.0",
            "4.5", "3.5", "5.0", image, "321.5", "300.0", "3", r)
        waitFor { r.done }
        // The returned data is the new point's id.
        return r.value!!.data!!
    }

    private fun details(id: String): PointDetailsActivity {
        val d = launch<PointDetailsActivity>(Intent(app, PointDetailsActivity::class.java).putExtra("id", id))
        waitFor { d.v<View>(R.id.ivShare).hasOnClickListeners() } // set once the point has loaded
        return d
    }

    private fun addNavigation(): AddNavigationActivity = launch(Intent(app, AddNavigationActivity::class.java))

    private fun rate(a: Activity, vararg stars: Float) =
        listOf(R.id.rbAll, R.id.rBend, R.id.rbViewStar, R.id.rbQualityStar).zip(stars.toList()).forEach { (id, s) -> a.v<RatingBar>(id).rating = s }

    // ---------------------------------------------------------------- jobs

    @Test
    fun g1_markAPointFromTheCentreButton() {
        logIn("13100000001")
        val main = launch<MainActivity>(Intent(app, MainActivity::class.java))
        // The map button opens a chooser dialog, and tvDhd in it starts the add-point screen.
        main.v<View>(R.id.ivMap).performClick()
        ShadowDialog.getLatestDialog().v<View>(R.id.tvDhd).performClick()
        // Kept as a controller, not a bare activity, so the test can pause and resume the screen
        // around the address picker.
        val screen = Robolectric.buildActivity(AddNavigationActivity::class.java, next(main)).setup()
        val add = screen.get()
        assertEquals("标记打卡点", text(add, R.id.tvTitle))
        // The device reports its altitude.
        fun fix(alt: Double) = shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 36.66; longitude = 117.13; altitude = alt })
        fix(452.37)
        // The altitude is shown rounded to one decimal: 452.37 becomes 452.4m.
        waitFor { text(add, R.id.tvAltitudeD) == "452.4m" }
        // The place comes from SelectAddressActivity (type "1", request 200).
        add.v<View>(R.id.tvSelectAddress).performClick()
        // The address picker is started for a result, with type "1" in its intent.
        val request = shadowOf(add).nextStartedActivityForResult
        assertEquals("1", request.intent.getStringExtra("type"))
        // Pausing the add screen mirrors another activity coming to the front while the address
        // picker runs.
        screen.pause()
        val select = launch<SelectAddressActivity>(request.intent)
        waitFor { select.v<RecyclerView>(R.id.mRecyclerView).adapter!!.itemCount > 0 }
        select.v<View>(R.id.tvSave).performClick()
        assertEquals(200, shadowOf(select).resultCode)
        // Robolectric does not route results between activities, so the picker's result intent is
        // delivered to the add screen by hand.
        shadowOf(add).receiveResult(request.intent, 200, shadowOf(select).resultIntent)
        waitFor { text(add, R.id.etName).isNotEmpty() && text(add, R.id.etAddress).isNotEmpty() }
        // Back on the screen, the altitude follows the device again.
        screen.resume()
        fix(430.0)
        waitFor { text(add, R.id.tvAltitudeD) == "430.0m" }
        add.v<EditText>(R.id.etName).setText("千佛山观景台")
        // The four attribute pickers show the name; the id is sent.
        for ((id, label) in listOf(R.id.tvType to "沿海公路", R.id.tvDifficulty to "一般", R.id.tvTrafficFlow to "车流一般", R.id.tvSpecial to "风景优美")) {
            // Index 1 of each picker must show the label paired with that field in the loop.
            pick(alertAfter { add.v<View>(id).performClick() }, 1)
            assertEquals(label, text(add, id))
        }
        rate(add, 4f, 4.5f, 3.5f, 5f)
        add.v<EditText>(R.id.etContent).setText("可以俯瞰全城")
        add.v<EditText>(R.id.etInfo).setText("傍晚最佳")
        pickPhoto(add) { add.v<View>(R.id.ivImgShop).performClick() }
        waitFor { add.imgShop.startsWith("/uploads/") }
        add.v<View>(R.id.tvSave).performClick()
        toast("提交成功")
        assertTrue(add.isFinishing)
        val p = mine(1).single { it.name == "千佛山观景台" }
        assertEquals(add.imgShop, p.image)
        assertEquals("沿海公路" to "一般", p.type_text to p.difficulty_text)
        // The stored maximum is 452.4, from the first fix, not the later 430.0.
        assertEquals("452.4", p.alt_max)
        assertEquals("8.0", p.star)
    }

    @Test
    fun g2_pointDetailsAndNavigation() {
        logIn("13100000002")
        val id = createPoint("黄河大桥打卡点")
        val d = details(id)
        // The altitude shows only once the point has loaded.
        waitFor { text(d, R.id.tvGD) == "321.5m" }
        assertEquals(listOf("沿海公路", "困难", "车流稀少", "弯多", "高海拔"),
            listOf(R.id.tvType, R.id.tvDifficulty, R.id.tvTrafficFlow, R.id.tvSpecial, R.id.tvInfo).map { text(d, it) })
        assertEquals(4.5f, d.v<RatingBar>(R.id.rBend).rating)
        assertEquals("JRDK: 0", text(d, R.id.tvClocking))
        // The map is centred on the point's latitude, 36.6612, at zoom 16.
        assertEquals(36.6612, d.mBaiduMap!!.mapStatus.target.latitude, 1e-9)
        assertEquals(16f, d.mBaiduMap!!.mapStatus.zoom)
        // Navigation: the chooser's built-in navigation plans a route and opens the guidance screen.
        d.v<View>(R.id.tvNavigation).performClick()
        // tvNeizhi is the chooser's built-in navigation entry.
        ShadowDialog.getLatestDialog().v<View>(R.id.tvNeizhi).performClick()
        val guide = next(d)
        assertEquals(MotorShopGuideActivity::class.java.name, guide.component!!.className)
        // The guidance screen receives the point's longitude as the lng extra.
        assertEquals(117.1301, guide.getDoubleExtra("lng", 0.0), 1e-9)
        assertEquals("算路成功准备进入导航", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun detailsLoadWhileLocationIsStillAsked() {
        logIn("13100000015")
        // Location is denied, so the details screen is still waiting on its permission request
        // when the point arrives.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val d = details(createPoint("未答权限"))
        // The point still loads and centres the map without location.
        waitFor { d.mBaiduMap?.mapStatus?.target?.latitude == 36.6612 }
        // allowed after the point came: the map is set up and still on it
        @Suppress("DEPRECATION") d.fragmentManager.findFragmentByTag("RxPermissions").onRequestPermissionsResult(42, arrayOf("c", "f"), intArrayOf(0, 0))
        // After the late grant the map is in satellite mode and still centred on the point.
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE to 36.6612, d.mBaiduMap!!.mapType to d.mBaiduMap!!.mapStatus.target.latitude)
    }

    @Test
    fun g3_collectAPoint() {
        logIn("13100000003")
        val id = createPoint("趵突泉停车点")
        val d = details(id)
        val box = d.v<CheckBox>(R.id.cbFavorite)
        assertFalse(box.isChecked)
        box.performClick()
        // The box becomes ticked only once the server has answered.
        waitFor { box.isChecked }
        val r = Result<BaseResponse<List<RoadIndexBean.PointBean>?>>()
        RoadModel().getMyPointCollection("117.12", "36.65", 1, r)
        waitFor { r.done }
        // The collection list then holds exactly this point.
        assertEquals(listOf(id), r.value!!.data!!.map { it.id })
        // A freshly opened details screen reads the favourite state back from the server.
        assertTrue(details(id).v<CheckBox>(R.id.cbFavorite).isChecked)
    }

    @Test
    fun g4_shareAPointToWeChat() {
        logIn("13100000004")
        val d = details(createPoint("大明湖夜景"))
        val real = App.wxApi
        val sent = ArrayList<SendMessageToWX.Req>()
        // A dynamic proxy replaces the app's WeChat API. It records every sendReq request and
        // forwards every call to the real instance.
        App.wxApi = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") sent.add(args[0] as SendMessageToWX.Req)
            // args is null for methods without parameters, so an empty array is spread instead.
            m.invoke(real, *(args ?: arrayOf()))
        } as IWXAPI
        d.v<View>(R.id.ivShare).performClick()
        val share = ShadowDialog.getLatestDialog()
        // Waits until the share card has been laid out and has a non-zero width before reading or
        // sending it.
        waitFor { share.v<View>(R.id.llJt).width > 0 }
        assertEquals("沿海公路" to "321.5m", text(share, R.id.tvType) to text(share, R.id.tvGD))
        // Choosing the moments target closes the dialog and sends a single request with the
        // timeline scene.
        share.v<View>(R.id.ivPyq).performClick()
        assertFalse(share.isShowing)
        val req = sent.single()
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene)
        assertEquals("下载链接", req.transaction)
        assertTrue(req.checkArgs()) // the real OpenSDK accepts the image message and its thumbnail
    }

    @Test
    fun g5_reportAPoint() {
        logIn("13100000005")
        val d = details(createPoint("济南西站"))
        val picker = alertAfter { d.v<View>(R.id.ivJB).performClick() }
        // Index 2 of the report reasons; the server must accept it.
        pick(picker, 2)
        toast("提交成功")
    }

    @Test
    fun g6_commentsAndReply() {
        logIn("13100000006")
        val id = createPoint("九如山")
        val c = Result<BaseResponse<String>>()
        // The comment is posted through the model before the details screen opens, so it is the
        // first row.
        RoadModel().getRointComment(id, "4.0", "4.0", "4.0", "4.0", "路很好", "", c)
        waitFor { c.done }
        val d = details(id)
        val rv = d.v<RecyclerView>(R.id.mRecyclerView)
        val first = row(rv, 0)
        assertEquals("路很好", text(first, R.id.tvContent))
        first.v<View>(R.id.tvReply).performClick()
        val edit = ShadowDialog.getLatestDialog()
        edit.v<EditText>(R.id.etComment).setText("同意")
        // The reply goes into the first comment's own nested list of replies.
        edit.v<View>(R.id.btSend).performClick()
        val replies = first.v<RecyclerView>(R.id.rvReplay)
        waitFor { replies.adapter!!.itemCount == 1 }
        assertEquals("同意", text(row(replies, 0), R.id.tvContent))
    }

    @Test
    fun g7_evaluateAPointWithPhotos() {
        logIn("13100000007")
        val d = details(createPoint("红叶谷"))
        d.v<View>(R.id.tvEvaluation).performClick()
        val request = shadowOf(d).nextStartedActivityForResult
        // The evaluation screen is started for a result with request code 2000.
        assertEquals(2000, request.requestCode)
        val e = launch<PointEvaluationActivity>(request.intent)
        assertEquals("打卡签到评分", text(e, R.id.tvTitle))
        rate(e, 3f, 4f, 4.5f, 2f)
        e.v<EditText>(R.id.etContent).setText("秋天红叶很美")
        val grid = e.v<GridView>(R.id.albumResult)
        // The photo grid starts with one cell, which opens the selector when tapped.
        waitFor { grid.childCount == 1 }
        pickPhoto(e, 2) { grid.performItemClick(grid.getChildAt(0), 0, 0) }
        val loading = ShadowDialog.getLatestDialog()
        // Waits until the upload dialog closes; by then both photos have been uploaded.
        waitFor { !loading.isShowing } // saved as soon as the upload dialog is gone: both photos go with it
        // Grid items hold full URLs: the server's address followed by the /uploads/ path.
        assertTrue((grid.adapter.getItem(0) as String).startsWith(TestServer.server.url() + "/uploads/"))
        e.v<View>(R.id.tvSave).performClick()
        waitFor { e.isFinishing }
        assertEquals(2000, shadowOf(e).resultCode)
        // The result is delivered by hand, which makes the details screen reload its comments.
        shadowOf(d).receiveResult(request.intent, 2000, null)
        val first = row(d.v(R.id.mRecyclerView), 0)
        waitFor { text(first, R.id.tvContent) == "秋天红叶很美" }
        assertEquals("6.0", text(first, R.id.tvStar))
        // The new comment carries both uploaded photos.
        assertEquals(2, first.v<RecyclerView>(R.id.rvRoadView).adapter!!.itemCount)
    }

    @Test
    fun g8_myPointsOpenAndDelete() {
        logIn("13100000008")
        val id = createPoint("泉城广场")
        // Submitted points are approved at once; a rejected one is listed under 待审核 and may be deleted.
        TestServer.server.review("point", id, "0")
        val main = launch<MainActivity>(Intent(app, MainActivity::class.java))
        main.v<View>(R.id.rbMy).performClick()
        // Waits for the My tab's view to exist before clicking its points row.
        waitFor { main.findViewById<View>(R.id.llPoint) != null }
        main.v<View>(R.id.llPoint).performClick()
        val my = launch<MyPointActivity>(next(main))
        assertEquals("我的打卡点", text(my, R.id.tvTitle))
        val rv = my.v<RecyclerView>(R.id.mRecyclerView)
        waitFor { rv.adapter!!.itemCount == 1 }
        val r = row(rv, 0)
        assertEquals("泉城广场" to "审核驳回", nameAndStatus(r))
        r.performClick()
        // Clicking a row opens the point with its id as the "id" extra.
        assertEquals(id, next(my).getStringExtra("id"))
        r.v<View>(R.id.ivDel).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("确认要删除此打卡点吗？", text(confirm, R.id.description))
        confirm.v<View>(R.id.btnStart).performClick()
        waitFor { rv.adapter!!.itemCount == 0 }
        // After the confirmed delete, the server's list for type 0 is empty too.
        assertTrue(mine(0).isEmpty())
    }

    // ---------------------------------------------------------------- rules

    @Test
    fun addPointChecksRunInOrder() {
        logIn("13100000011")
        val add = addNavigation()
        val save = add.v<View>(R.id.tvSave)
        // The photo is checked first, so even a blank form reports the missing image.
        save.performClick(); toast("请上传图片")
        pickPhoto(add) { add.v<View>(R.id.ivImgShop).performClick() }
        waitFor { add.imgShop.isNotEmpty() }
        save.performClick(); toast("请输入打卡点名")
        add.v<EditText>(R.id.etName).setText("无位置")
        val bars = listOf(R.id.rbAll, R.id.rBend, R.id.rbViewStar, R.id.rbQualityStar)
        // Each click reports the first rating bar still at zero. Setting that bar to 3 moves the
        // next click on to the following bar.
        for ((bar, msg) in bars.zip(listOf("请整体评分！", "请评分弯道乐趣！", "请评分路段风景！", "请评分路面质量！"))) {
            save.performClick(); toast(msg)
            add.v<RatingBar>(bar).rating = 3f
        }
        // Type, difficulty, traffic and place are not checked by the app; the server refuses a point without a place.
        save.performClick(); toast("请选择打卡点位置")
        assertFalse(add.isFinishing)
    }

    @Test
    fun evaluationChecksEachRatingInOrder() {
        logIn("13100000012")
        val e = launch<PointEvaluationActivity>(Intent(app, PointEvaluationActivity::class.java).putExtra("id", createPoint("评分规则")))
        val save = e.v<View>(R.id.tvSave)
        val bars = listOf(R.id.rbAll, R.id.rBend, R.id.rbViewStar, R.id.rbQualityStar)
        // The evaluation screen checks the same four bars in the same order, with its own
        // messages.
        for ((bar, msg) in bars.zip(listOf("请对路段评分！", "请对弯道乐趣评分！", "请对路段风景评分！", "请对路面质量评分！"))) {
            save.performClick(); toast(msg)
            e.v<RatingBar>(bar).rating = 1f
        }
        // Text and photos are optional.
        save.performClick()
        waitFor { e.isFinishing }
        // Saving with only ratings finishes with result code 2000, the code the details screen
        // asked for.
        assertEquals(2000, shadowOf(e).resultCode)
    }

    @Test
    fun deleteOnlyWhileNotApproved() {
        logIn("13100000013")
        val approved = createPoint("已通过")
        val pending = createPoint("申请中的点")
        // Setting the review status to "1" keeps the point under review, so it shows on the first
        // tab as 申请中.
        TestServer.server.review("point", pending, "1")
        val my = launch<MyPointActivity>(Intent(app, MyPointActivity::class.java))
        val rv = my.v<RecyclerView>(R.id.mRecyclerView)
        val tabs = my.v<TabLayout>(R.id.mTabLayout)
        // The first tab lists only the pending point; the approved one is not there.
        waitFor { rv.adapter!!.itemCount == 1 }
        assertEquals("申请中的点" to "申请中", nameAndStatus(row(rv, 0)))
        assertEquals(View.VISIBLE, row(rv, 0).v<View>(R.id.ivDel).visibility)
        // Cancelling the confirmation keeps the point.
        row(rv, 0).v<View>(R.id.ivDel).performClick()
        ShadowDialog.getLatestDialog().v<View>(R.id.btnCancel).performClick()
        // Cancelling the confirmation leaves the pending point on the server.
        assertEquals(listOf(pending), mine(0).map { it.id })
        tabs.getTabAt(1)!!.select()
        // Switching to the second tab reloads the list; the wait lasts until its first item is the
        // approved point.
        waitFor { (rv.adapter as MyPointAdapter).getItem(0).id == approved }
        assertEquals("已通过" to "申请通过", nameAndStatus(row(rv, 0)))
        // For an approved point the delete icon is hidden.
        assertEquals(View.GONE, row(rv, 0).v<View>(R.id.ivDel).visibility)
    }

    @Test
    fun collectionFollowsTheServerAndToggles() {
        logIn("13100000014")
        val id = createPoint("收藏切换")
        val box = details(id).v<CheckBox>(R.id.cbFavorite)
        box.performClick()
        assertFalse(box.isChecked) // the box waits for the server's answer
        waitFor { box.isChecked }
        box.performClick()
        // While the second request is pending, the box still shows the previous, ticked state.
        assertTrue(box.isChecked)
        waitFor { !box.isChecked }
        // The cleared favourite is also what a fresh details screen reads from the server.
        assertFalse(details(id).v<CheckBox>(R.id.cbFavorite).isChecked)
    }
}
