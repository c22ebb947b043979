/*
 * Drives the My tab under Robolectric against the stub server, with a separate phone number for
 * each test. Each test logs in, seeds cars through MyModel where it needs them, then clicks
 * through the tab and the screens it starts. It checks rendered text and toasts, then reads back
 * what the server stored. Nearly every click is followed by waitFor on a visible effect, because
 * the answers arrive asynchronously. Started screens are taken from the starting activity's shadow
 * and built by hand with the same intent. Pickers are answered by setting their NumberPicker
 * wheels, and photos come from a real PictureSelector launch whose result goes straight to its
 * static listener.
 */
package com.selretro.molvmap

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.selretro.molvmap.activity.CarModelActivity
import com.selretro.molvmap.activity.MyCarInfoActivity
import com.selretro.molvmap.activity.PhoneSetActivity
import com.selretro.molvmap.activity.ReferenceSetActivity
import com.selretro.molvmap.activity.UserInfoActivity
import com.selretro.molvmap.bean.CarInfoBean
import com.selretro.molvmap.bean.UserIndexBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.fragment.MyFragament
import com.selretro.molvmap.model.MyModel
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
import java.io.File
import java.nio.file.Files

/** My tab (I1–I9) from the tab's entries, against the stub server; photos through PictureSelector and the upload. */
@RunWith(RobolectricTestRunner::class)
class MyTest {
    /**
     * Lazily written on first use, once per test instance: an 8×8 ARGB bitmap saved as PNG in a
     * fresh temp directory. It is the one file behind every picked photo.
     */
    private val png: File by lazy {
        File(Files.createTempDirectory("my").toFile(), "car.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Before
    fun grant() {
        // Granted before every test so that permission prompts on the screens do not stop the
        // flows. CALL_PHONE is granted only inside i3, which needs it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Null when no toast has been shown yet, so comparing it with a string fails the check instead
     * of throwing.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    private fun <T : View> View.v(id: Int) = findViewById<T>(id)
    private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)
    private fun text(v: View, id: Int) = v.v<TextView>(id).text.toString()

    /**
     * Pops the next started intent, so successive calls see successive starts. It asserts the
     * target class and then builds and sets up that screen with the same intent so its extras
     * arrive. Robolectric records a start but never runs the new activity itself.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The main screen on the My tab, and the tab's view once the profile has arrived. */
    private fun myTab(phone: String): Pair<Activity, View> {
        // Logs in again on every call, so a test may call this a second time to reopen the tab as
        // the same user.
        logIn(phone)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.v<View>(R.id.rbMy).performClick()
        // The fragment is attached after the radio click has been processed, so the test waits for
        // it instead of reading the fragments at once.
        waitFor { main.supportFragmentManager.fragments.any { it is MyFragament } }
        val tab = main.supportFragmentManager.fragments.first { it is MyFragament }.requireView()
        // A non-empty name is the sign that the profile response has been bound to the tab.
        waitFor { text(tab, R.id.tvName).isNotEmpty() }
        return main to tab
    }

    /**
     * Depth-first list of a view and all its descendants, root first. It is used to find pickers
     * inside a dialog's decor view.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf()

    /** Turns the latest picker dialog's wheels to [values] and confirms. */
    private fun choose(vararg values: Int) {
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        // Wheels are matched to values in tree order. zip stops at the shorter list, so wheels
        // without a value keep their current one; choose() with no arguments confirms the defaults
        // as shown.
        views(d.window!!.decorView).filterIsInstance<NumberPicker>().zip(values.toList()).forEach { (w, i) -> w.value = i }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work the button click posted to the main looper, so the screen has its new text
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pick(a: Activity, entry: View) {
        // Without this pause the second pick in a test would not open the selector.
        Thread.sleep(850) // PictureSelector ignores an open within 800 ms of the last one
        entry.performClick()
        assertEquals(PictureSelectorActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Hands the selector's result straight to its static listener: one item, marked as cut,
        // with every path pointing to the test PNG.
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { path = png.path; realPath = png.path; cutPath = png.path; isCut = true }))
    }

    private fun addCar(modelId: String) {
        val r = Result<BaseResponse<String>>()
        // Creates a car directly through the model with fixed image paths, bypassing the add-car
        // screen. The test waits for the answer so the car exists before any screen loads.
        MyModel().getCarCreate(modelId, "/uploads/card.png", "/uploads/car.png", r)
        waitFor { r.done }
    }

    private fun cars(): List<CarInfoBean> {
        val r = Result<BaseResponse<List<CarInfoBean>>>()
        MyModel().getCarMaine(r)
        waitFor { r.done }
        // The !! calls make the test fail if the server gave no response or no data.
        return r.value!!.data!!
    }

    private fun rows(a: Activity): RecyclerView = a.v<RecyclerView>(R.id.mRecyclerView)

    private fun carList(main: Activity, tab: View, count: Int): MyCarInfoActivity {
        tab.v<View>(R.id.llCart).performClick()
        val a = next(main, MyCarInfoActivity::class.java)
        // Waiting on the row count, not on the activity, covers the list request that the screen
        // makes after it opens.
        waitFor { rows(a).childCount == count }
        return a
    }

    @Test
    fun i1ProfileSummary() {
        // Logging in and adding car 421 before opening the tab lets the profile carry that car's
        // model, which is expected to show as 800MT below.
        logIn("12900000001")
        addCar("421")
        val (_, tab) = myTab("12900000001")
        assertEquals("摩友0001", text(tab, R.id.tvName))
        assertEquals("财富值：0", text(tab, R.id.tvScore))
        assertEquals("Lv1", text(tab, R.id.tvLv))
        assertEquals("800MT", text(tab, R.id.tvModel))
        assertEquals("签到", text(tab, R.id.tvSign))
        assertEquals(View.VISIBLE, tab.v<View>(R.id.ivCar).visibility)
    }

    @Test
    fun profileWithoutAvatar() {
        // Overrides only the next answer for that path, with a profile that has no avatar. The tab
        // must still bind the other fields.
        TestServer.server.answerNext("/api/User/index", mapOf("nickname" to "无头像", "score" to "3"))
        val (_, tab) = myTab("12900000009")
        assertEquals("财富值：3", text(tab, R.id.tvScore))
    }

    @Test
    fun i2SignInOncePerDay() {
        val (_, tab) = myTab("12900000002")
        tab.v<View>(R.id.tvSign).performClick()
        // The label changes only once the server accepts the sign-in.
        waitFor { text(tab, R.id.tvSign) == "已签到" }
        assertEquals("签到成功", toast())
        tab.v<View>(R.id.tvSign).performClick()
        // A second click on the same day is answered with a refusal toast, not a second sign-in.
        waitFor { toast() == "今日已签到" }
        // back on the tab, the server's is_sign keeps the text; the sign-in was worth 5
        val (_, again) = myTab("12900000002")
        // After reopening, the label comes from the server's state, not from the earlier click,
        // and the score includes the one sign-in.
        assertEquals("已签到", text(again, R.id.tvSign))
        assertEquals("财富值：5", text(again, R.id.tvScore))
    }

    @Test
    fun i3CallCustomerService() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val (main, tab) = myTab("12900000003")
        // The row gets its click listener only after the loaded data arrives, so clicking earlier
        // would do nothing.
        waitFor { tab.v<View>(R.id.llPhone).hasOnClickListeners() }
        tab.v<View>(R.id.llPhone).performClick()
        val dial = shadowOf(main).nextStartedActivity
        // A dial intent only fills in the number and does not place a call.
        assertEquals(Intent.ACTION_DIAL to "tel:400-800-1234", dial.action to dial.dataString)
    }

    @Test
    fun i4EditProfile() {
        val (main, tab) = myTab("12900000004")
        tab.v<View>(R.id.llUserInfo).performClick()
        val a = next(main, UserInfoActivity::class.java)
        assertEquals("个人资料", a.v<TextView>(R.id.tvTitle).text)
        waitFor { a.v<EditText>(R.id.etNickName).text.toString() == "摩友0004" }
        assertEquals("", a.imgAvatar) // none set yet
        assertEquals("女", a.v<TextView>(R.id.tvSex).text)
        // Picking the avatar uploads it; the field then holds a server path under /uploads/.
        pick(a, a.v(R.id.ivAvatar))
        waitFor { a.imgAvatar.startsWith("/uploads/") }
        a.v<EditText>(R.id.etNickName).setText("山路骑士")
        a.v<View>(R.id.tvSex).performClick()
        // Wheel index 1 of the gender picker is expected to read 男.
        choose(1)
        assertEquals("男", a.v<TextView>(R.id.tvSex).text)
        a.v<View>(R.id.tvBirthday).performClick()
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        val date = views(d.window!!.decorView).filterIsInstance<DatePicker>().single()
        // DatePicker months are zero-based, so the default (1990, 0, 1) is 1 January 1990.
        assertEquals(listOf(1990, 0, 1), listOf(date.year, date.month, date.dayOfMonth))
        // Month 4 is May, so the field must read 1995-05-20, as checked just below.
        date.updateDate(1995, 4, 20)
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1995-05-20", a.v<TextView>(R.id.tvBirthday).text.toString())
        a.v<View>(R.id.etAddress).performClick()
        choose() // opens at 山东省/济南市/市中区
        assertEquals("山东省济南市市中区", a.v<EditText>(R.id.etAddress).text.toString())
        a.v<EditText>(R.id.etPhone).setText("12900000044")
        a.v<View>(R.id.tvSave).performClick()
        // Saving finishes the screen only after the server accepts the profile.
        waitFor { a.isFinishing }
        val r = Result<BaseResponse<UserIndexBean>>()
        MyModel().getUserInfo(r)
        waitFor { r.done }
        val u = r.value!!.data!!
        assertEquals(listOf("山路骑士", "1995-05-20", "山东省济南市市中区", "12900000044", a.imgAvatar),
            listOf(u.nickname, u.birthday, u.city, u.tel, u.avatar))
        // The picked 男 is stored as gender 1.
        assertEquals(1, u.gender)
    }

    @Test
    fun i5MyCars() {
        logIn("12900000005")
        addCar("111")
        addCar("221")
        val (main, tab) = myTab("12900000005")
        val a = carList(main, tab, 2)
        // Car 221 was added last, so it is in row 0.
        val first = rows(a).getChildAt(0) // newest first
        assertEquals(listOf("雅马哈", "YZF-R3", "审核通过"), listOf(R.id.tvPlate, R.id.tvType, R.id.tvStatus).map { text(first, it) })
        assertEquals("本田", text(rows(a).getChildAt(1), R.id.tvPlate))
        // Only the first-added car is ticked; it is the default.
        assertEquals(listOf(false, true), (0..1).map { rows(a).getChildAt(it).v<CheckBox>(R.id.cbCar).isChecked })
    }

    @Test
    fun i6AddCar() {
        val (main, tab) = myTab("12900000006")
        val list = carList(main, tab, 0)
        list.v<View>(R.id.tvAdd).performClick()
        val a = next(list, CarModelActivity::class.java)
        assertEquals("车型认证", a.v<TextView>(R.id.tvTitle).text)
        a.v<View>(R.id.tvBrand).performClick()
        choose(3)
        assertEquals("春风", a.v<TextView>(R.id.tvBrand).text)
        a.v<View>(R.id.tvCarType).performClick()
        choose(1)
        assertEquals("探险", a.v<TextView>(R.id.tvCarType).text)
        a.v<View>(R.id.tvCarModel).performClick()
        choose(0)
        assertEquals("800MT", a.v<TextView>(R.id.tvCarModel).text)
        pick(a, a.v(R.id.ivDrivingLicense))
        waitFor { a.imgDrivingLicense.isNotEmpty() }
        pick(a, a.v(R.id.ivCar))
        waitFor { a.imgCar.isNotEmpty() }
        a.v<View>(R.id.tvSave).performClick()
        waitFor { a.isFinishing }
        assertEquals("提交成功", toast())
        val car = cars().single()
        assertEquals(listOf("春风", "800MT", a.imgDrivingLicense, a.imgCar), listOf(car.brand_text, car.model_text, car.card_image, car.car_image))
        assertTrue(car.card_image!!.startsWith("/uploads/"))
    }

    @Test
    fun i7SetDefaultCar() {
        logIn("12900000007")
        addCar("111")
        addCar("311")
        val (main, tab) = myTab("12900000007")
        val a = carList(main, tab, 2)
        // the default (first added, listed last) car's box stays ticked and asks nothing
        rows(a).getChildAt(1).v<View>(R.id.cbCar).performClick()
        assertTrue(rows(a).getChildAt(1).v<CheckBox>(R.id.cbCar).isChecked)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        rows(a).getChildAt(0).v<View>(R.id.cbCar).performClick()
        // Making row 0 the default reloads the list; the wait covers both the reload and the new
        // tick.
        waitFor { rows(a).childCount == 2 && rows(a).getChildAt(0).v<CheckBox>(R.id.cbCar).isChecked }
        assertFalse(rows(a).getChildAt(1).v<CheckBox>(R.id.cbCar).isChecked)
        // The server list is newest first too, so its switch values are "1" for the new default
        // and "0" for the old one.
        assertEquals(listOf("1", "0"), cars().map { it.switch })
        // Finishing the list screen before reopening the tab keeps the next started-activity
        // lookups tied to the new main screen.
        a.finish()
        val (_, again) = myTab("12900000007")
        // The tab's model now follows the new default car.
        assertEquals("Ninja 400", text(again, R.id.tvModel))
    }

    @Test
    fun i8DeleteCarAfterConfirm() {
        logIn("12900000008")
        addCar("111")
        addCar("121")
        val (main, tab) = myTab("12900000008")
        val a = carList(main, tab, 2)
        rows(a).getChildAt(0).v<View>(R.id.tvDel).performClick()
        var d: Dialog = ShadowDialog.getLatestDialog()
        assertEquals("确定要删除吗？", d.findViewById<TextView>(R.id.description).text)
        // Cancelling the confirmation must leave both cars on the server.
        d.findViewById<View>(R.id.btnCancel).performClick()
        assertEquals(2, cars().size)
        rows(a).getChildAt(0).v<View>(R.id.tvDel).performClick()
        d = ShadowDialog.getLatestDialog()
        d.findViewById<View>(R.id.btnStart).performClick()
        waitFor { rows(a).childCount == 1 }
        // Row 0 held the newer car, so the car that remains is the first one added.
        assertEquals("CB400F", text(rows(a).getChildAt(0), R.id.tvType))
        assertEquals(listOf("CB400F"), cars().map { it.model_text })
    }

    @Test
    fun i9PhoneSettingInstructions() {
        val (main, tab) = myTab("12900000009")
        tab.v<View>(R.id.llPhoneSet).performClick()
        val a = next(main, PhoneSetActivity::class.java)
        assertEquals("手机设置说明", a.v<TextView>(R.id.tvTitle).text)
        // The screen is expected to list four phone brands once its data has loaded.
        waitFor { rows(a).childCount == 4 }
        assertTrue(a.v<TextView>(R.id.tvInfo).text.startsWith("为保证骑行记录"))
        assertEquals("小米", text(rows(a).getChildAt(1), R.id.tvName))
        rows(a).getChildAt(1).performClick()
        val r = next(a, ReferenceSetActivity::class.java)
        // Tapping the second row passes its id as the string extra "id".
        assertEquals("2", r.intent.getStringExtra("id"))
        assertEquals("设置说明", r.v<TextView>(R.id.tvTitle).text)
        val web = r.v<WebView>(R.id.wbSet)
        // The instructions arrive as HTML loaded into the WebView with loadDataWithBaseURL, not as
        // a URL; the wait lasts until that call has been made.
        waitFor { shadowOf(web).lastLoadDataWithBaseURL != null }
        assertTrue("省电策略选择“无限制”" in shadowOf(web).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun carModelChecksInOrder() {
        logIn("12900000010")
        // Opened directly, not through the car list, so that only its own checks are exercised.
        val a = Robolectric.buildActivity(CarModelActivity::class.java).setup().get()
        // Returns the latest toast after the click. If the click raised no toast, the result is an
        // older text, which would fail the next assertion.
        fun tap(id: Int): String? { a.v<View>(id).performClick(); return toast() }
        // Save checks the category first, so a blank form gets the category message.
        assertEquals("请先选择类别", tap(R.id.tvSave))
        assertEquals("请先选择品牌", tap(R.id.tvCarType))
        assertEquals("请先选择类别", tap(R.id.tvCarModel))
        a.v<View>(R.id.tvBrand).performClick()
        // Brand index 4 has no types yet, so the type picker refuses to open.
        choose(4) // a brand with no types yet
        a.v<View>(R.id.tvCarType).performClick()
        waitFor { toast() == "暂无类型" }
        a.v<View>(R.id.tvBrand).performClick()
        // Brand 0 with type 0 and model 0 is expected to give model CB400F.
        choose(0)
        a.v<View>(R.id.tvCarType).performClick()
        choose(0)
        a.v<View>(R.id.tvCarModel).performClick()
        choose(0)
        assertEquals("CB400F", a.v<TextView>(R.id.tvCarModel).text)
        // With the model chosen, save moves on to the photo checks: driving licence first, then
        // the car photo.
        assertEquals("请上传行驶证", tap(R.id.tvSave))
        pick(a, a.v(R.id.ivDrivingLicense))
        waitFor { a.imgDrivingLicense.isNotEmpty() }
        assertEquals("请上传爱车照片", tap(R.id.tvSave))
        // a new brand clears type and model
        a.v<View>(R.id.tvBrand).performClick()
        choose(1)
        // Choosing another brand resets the chosen type and model ids and blanks the model field.
        assertEquals(listOf("", "", ""), listOf(a.carTypeId, a.carModelId, a.v<TextView>(R.id.tvCarModel).text.toString()))
        assertFalse(a.isFinishing)
    }
}
