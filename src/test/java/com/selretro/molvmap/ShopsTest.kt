/*
 * Drives the shop screens under Robolectric against the stub server: marking a shop from the main
 * map, the address picker, shop details, collection, sharing to WeChat, comments, evaluation,
 * claiming, the owner's shop list and editing. Shops are created directly through RoadModel in
 * createShop, and info and mine read them back so tests can check what the screens stored. Photos
 * go through pick, which opens PictureSelector from a view or from a grid's add tile and feeds the
 * shared PNG straight to its result listener. Screens opened by another screen are built from the
 * intent that screen started, via next or start, which also check the target class.
 */
package com.selretro.molvmap

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.selretro.molvmap.activity.ClaimShopActivity
import com.selretro.molvmap.activity.MyShopActivity
import com.selretro.molvmap.activity.SelectAddressActivity
import com.selretro.molvmap.activity.ShopDetailsActivity
import com.selretro.molvmap.activity.ShopDetailsEditActivity
import com.selretro.molvmap.activity.ShopEvaluationActivity
import com.selretro.molvmap.activity.StoreEditorActivity
import com.selretro.molvmap.bean.ShopDetailsBean
import com.selretro.molvmap.bean.ShopMineBean
import com.selretro.molvmap.client.BaseResponse
import com.selretro.molvmap.model.RoadModel
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.openapi.IWXAPI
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
import java.lang.reflect.Proxy
import java.nio.file.Files

/** Shops (H1–H9) from the screens that open them, against the stub server; photos through PictureSelector and the upload. */
@RunWith(RobolectricTestRunner::class)
class ShopsTest {
    /**
     * One 8×8 PNG in a fresh temp directory per test instance, handed to the picker as every
     * chosen photo.
     */
    private val png: File by lazy {
        File(Files.createTempDirectory("shops").toFile(), "shop.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    @Before
    fun grant() {
        // Granted before each test so the screens reach the picker and the location without
        // prompts; h1AddressPickerWithoutLocation denies location again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /**
     * Fails if the intent targets another class, then builds the activity from it through resume.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T {
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Consumes the next activity [from] started, so each call moves on to a later intent.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>) = start(cls, shadowOf(from).nextStartedActivity)

    /**
     * Null when no toast has been shown in this test.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Collects the text of every TextView below [v], depth first, in child order.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** Opens the gallery from [entry] (a view, or the add tile of a grid) and picks the PNG, as the picker hands it back. */
    private fun pick(a: Activity, entry: View) {
        Thread.sleep(850) // PictureSelector ignores an open within 800 ms of the last one
        // For a grid the last position is clicked, which is the add tile after the picked photos;
        // no child view is passed.
        if (entry is AdapterView<*>) entry.performItemClick(null, entry.childCount - 1, 0) else entry.performClick()
        // The picker must actually be started; otherwise the listener below would be fed with no
        // open request.
        assertEquals(PictureSelectorActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Every path field points at the same PNG and it is marked as cut.
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { path = png.path; realPath = png.path; cutPath = png.path; isCut = true }))
    }

    /**
     * Creates a shop as the logged-in user and returns its id. [owner] is "1" for a shop that
     * shows as certified and "0" for one that shows as uncertified; an empty [image] gives a shop
     * with no photos.
     */
    private fun createShop(name: String, owner: String, image: String = "/uploads/a.png"): String {
        val r = Result<BaseResponse<String>>()
        RoadModel().getShopCreate(name, "2", "山东省济南市历下区", "经十路1号", "117.1201", "36.6512", "王五", "13000000999", image, owner,
            "50", "保养", "", "饮水", "", "", "", "换油", "", "", "停车", "", "", r)
        waitFor { r.done }
        return r.value!!.data!!
    }

    /**
     * Asked from the shop's own coordinates, so the distance does not depend on the device
     * location.
     */
    private fun info(id: String): ShopDetailsBean {
        val r = Result<BaseResponse<ShopDetailsBean>>()
        RoadModel().getShopInfo(id, 117.1201, 36.6512, r)
        waitFor { r.done }
        return r.value!!.data!!
    }

    /**
     * Page 1 of the logged-in user's shops.
     */
    private fun mine(): List<ShopMineBean> {
        val r = Result<BaseResponse<List<ShopMineBean>>>()
        RoadModel().getShopMine(1, 117.1201, 36.6512, r)
        waitFor { r.done }
        return r.value!!.data!!
    }

    /**
     * The name is empty until the shop info has been bound.
     */
    private fun details(id: String) =
        Robolectric.buildActivity(ShopDetailsActivity::class.java, Intent().putExtra("id", id)).setup().get()
            .also { a -> waitFor { a.findViewById<TextView>(R.id.tvName).text.isNotEmpty() } }

    @Test
    fun h1AddressPickerWithoutLocation() {
        // Location is refused, so the picker can only work from a search.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val sel = Robolectric.buildActivity(SelectAddressActivity::class.java, Intent().putExtra("type", "1")).setup().get()
        // Sending the editor action runs the search.
        sel.findViewById<EditText>(R.id.tvSearch).apply { setText("红叶谷"); onEditorAction(3) }
        waitFor { sel.findViewById<RecyclerView>(R.id.mRecyclerView).adapter!!.itemCount > 0 }
        // The location button is tapped without location permission; the saved address below still
        // comes from the search.
        click(sel, R.id.ivLocation)
        click(sel, R.id.tvSave)
        // The address from the search result is returned to the caller.
        assertEquals("山东省济南市历城区仲宫街道", shadowOf(sel).resultIntent.getStringExtra("address"))
    }

    @Test
    fun h1MarkShopFromCentreButton() {
        logIn("13000000001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        click(main, R.id.ivMap)
        // The map button opens a dialog whose shop entry starts the shop editor.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvShop).performClick()
        val a = next(main, StoreEditorActivity::class.java)
        assertEquals("标记门店", a.findViewById<TextView>(R.id.tvTitle).text)

        click(a, R.id.tvShopTYpe)
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { a.findViewById<TextView>(R.id.tvShopTYpe).text == "便利店" }
        a.findViewById<EditText>(R.id.etShopName).setText("山路补给站")

        click(a, R.id.tvSelectAddress)
        val pickIntent = shadowOf(a).nextStartedActivity
        // The address picker is opened with type "1".
        assertEquals("1", pickIntent.getStringExtra("type"))
        val sel = start(SelectAddressActivity::class.java, pickIntent)
        waitFor { sel.findViewById<RecyclerView>(R.id.mRecyclerView).adapter!!.itemCount > 0 }
        sel.findViewById<EditText>(R.id.tvSearch).apply { setText("红叶谷"); onEditorAction(3) }
        // Searching moves the map to the latitude of the search result.
        waitFor { sel.mBaiduMap!!.mapStatus.target.latitude == 36.4835 }
        click(sel, R.id.tvSave)
        assertEquals(200, shadowOf(sel).resultCode)
        assertEquals("山东省济南市历城区仲宫街道", shadowOf(sel).resultIntent.getStringExtra("address"))
        // Feeds the picker's result back so the editor fills in the address.
        shadowOf(a).receiveResult(pickIntent, 200, shadowOf(sel).resultIntent)
        assertTrue(a.findViewById<EditText>(R.id.etAddress).text.isNotEmpty())

        // The owner switch reveals the contact and licence fields.
        click(a, R.id.svShop)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llShop).visibility)
        a.findViewById<EditText>(R.id.etUserName).setText("张三")
        a.findViewById<EditText>(R.id.etPhone).setText("13000000001")
        a.findViewById<EditText>(R.id.etMainService).setText("补胎")
        a.findViewById<EditText>(R.id.etWelfare1).setText("免费热水")
        pick(a, a.findViewById(R.id.ivImgShop))
        // Each photo is in place only after its upload sets the activity field.
        waitFor { a.imgShop.isNotEmpty() }
        pick(a, a.findViewById(R.id.idCardZ))
        waitFor { a.imgIdCardz.isNotEmpty() }
        pick(a, a.findViewById(R.id.albumResult))
        // A count of 2 is one picked photo plus the add tile, matching the single stored image
        // checked below.
        waitFor { a.findViewById<AdapterView<*>>(R.id.albumResult).adapter.count == 2 }
        pick(a, a.findViewById(R.id.ngvBusinessLicense))
        waitFor { a.findViewById<AdapterView<*>>(R.id.ngvBusinessLicense).adapter.count == 2 }

        click(a, R.id.tvSave)
        waitFor { a.isFinishing }
        assertEquals("提交成功", toast())
        // The screen returns no id, so the shop is found by name among the user's shops.
        val shop = info(mine().first { it.name == "山路补给站" }.id!!)
        assertEquals("1", shop.type_id)
        // is_owner is "1" because the owner switch was on.
        assertEquals("1", shop.is_owner)
        assertEquals("张三", shop.owner)
        assertEquals("免费热水", shop.giving2)
        assertTrue(shop.shop_image!!.startsWith("/uploads/") && shop.owner_card_image!!.startsWith("/uploads/"))
        assertEquals(1, shop.info_images_arr!!.size)
        assertEquals(1, shop.business_image_arr!!.size)
        // The address pick also stored a city and a nonzero latitude.
        assertTrue(shop.city!!.isNotEmpty() && shop.lat != 0.0)
    }

    @Test
    fun h2ShopDetails() {
        logIn("13000000002")
        val id = createShop("骑士驿站", "1")
        val a = details(id)
        assertEquals("门店详情", a.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals("摩友认证", a.findViewById<TextView>(R.id.tvRz).text)
        assertEquals("13000000999", a.findViewById<TextView>(R.id.tvPhone).text)
        assertEquals("山东省济南市历下区经十路1号", a.findViewById<TextView>(R.id.tvAddress).text)
        // Four service lines, each prefixed with a dot; two of them are empty.
        assertEquals("·保养\n·换油\n·\n·", a.findViewById<TextView>(R.id.tvMainService).text)
        assertTrue(a.findViewById<TextView>(R.id.tvKm).text.endsWith("km"))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.llBottom).visibility)
        // A certified shop shows the bottom bar and hides the claim button.
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvCertification).visibility)
    }

    @Test
    fun h3CollectionToggles() {
        logIn("13000000003")
        val id = createShop("收藏的店", "1")
        val a = details(id)
        val box = a.findViewById<CheckBox>(R.id.cbFavorite)
        assertFalse(box.isChecked)
        box.performClick()
        waitFor { box.isChecked }
        // The server stores the collection flag as 1 and then 0.
        assertEquals(1, info(id).is_collection)
        box.performClick()
        waitFor { !box.isChecked }
        assertEquals(0, info(id).is_collection)
    }

    @Test
    fun h4ShareToWeChat() {
        logIn("13000000004")
        val a = details(createShop("分享的店", "1"))
        val sent = mutableListOf<BaseReq>()
        // Swaps the WeChat API for a proxy that records each sendReq argument and answers any
        // boolean method with true.
        App.wxApi = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") sent.add(args[0] as BaseReq)
            if (m.returnType == Boolean::class.javaPrimitiveType) true else null
        } as IWXAPI
        click(a, R.id.ivRight)
        val d = ShadowDialog.getLatestDialog()
        // Waits until the card is laid out, since a card with no size cannot be drawn into the
        // share image.
        waitFor { d.findViewById<View>(R.id.llJt).width > 0 }
        assertEquals("分享的店", d.findViewById<TextView>(R.id.tvName).text)
        assertEquals("摩友认证", d.findViewById<TextView>(R.id.tvRz).text)
        // The card numbers the same four service lines, 1 to 4.
        assertEquals("1.保养\n2.换油\n3.\n4.", d.findViewById<TextView>(R.id.tvMainService).text)
        d.findViewById<View>(R.id.ivWx).performClick()
        assertFalse(d.isShowing)
        // Exactly one request is sent, and it is a message request.
        val req = sent.single() as SendMessageToWX.Req
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene)
        // The message carries a nonempty thumbnail.
        assertTrue(req.message.thumbData.isNotEmpty())
    }

    @Test
    fun h5CommentsAndReply() {
        logIn("13000000051")
        val id = createShop("有评论的店", "1")
        val c = Result<BaseResponse<String>>()
        // Commented by the shop's creator; the details are then opened by another rider.
        RoadModel().getShopComment(id, "4.0", "服务很好", "", c)
        waitFor { c.done }
        logIn("13000000005")
        val a = details(id)
        val list = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Waits for both the single item and its laid-out row, because getChildAt(0) below needs a
        // bound view.
        waitFor { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        assertTrue("服务很好" in texts(list))
        list.getChildAt(0).findViewById<View>(R.id.tvReply).performClick()
        val d = ShadowDialog.getLatestDialog()
        // An empty reply is refused with a toast.
        d.findViewById<View>(R.id.btSend).performClick()
        assertEquals("请输入内容", toast())
        d.findViewById<EditText>(R.id.etComment).setText("谢谢推荐")
        d.findViewById<View>(R.id.btSend).performClick()
        // The sent reply appears in the same list.
        waitFor { "谢谢推荐" in texts(list) }
    }

    @Test
    fun h6EvaluateShop() {
        logIn("13000000006")
        val a = details(createShop("评价的店", "1"))
        click(a, R.id.tvEvaluation)
        // The evaluation screen is started for a result with request code 2000.
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals(2000, started.requestCode)
        val intent = started.intent
        val e = start(ShopEvaluationActivity::class.java, intent)
        assertEquals("店铺评价", e.findViewById<TextView>(R.id.tvTitle).text)
        e.findViewById<RatingBar>(R.id.rbAll).rating = 4.5f
        e.findViewById<EditText>(R.id.etContent).setText("老板热情")
        click(e, R.id.tvSave)
        waitFor { e.isFinishing }
        assertEquals(2000, shadowOf(e).resultCode)
        // Delivering the result makes the details screen reload its comments.
        shadowOf(a).receiveResult(intent, 2000, null)
        val list = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor { list.childCount == 1 }
        // The new comment shows its 4.5 rating as 9.0.
        assertTrue("老板热情" in texts(list) && "9.0" in texts(list))
    }

    @Test
    fun h7ClaimUncertifiedShop() {
        logIn("13000000071")
        // An uncertified shop created by another user, so rider 0007 owns nothing yet.
        val id = createShop("无主的店", "0")
        logIn("13000000007")
        val a = details(id)
        click(a, R.id.tvCertification)
        val c = next(a, ClaimShopActivity::class.java)
        // The claim screen gets the shop id as its "id" extra.
        assertEquals(id, c.intent.getStringExtra("id"))
        click(c, R.id.tvSave)
        waitFor { c.isFinishing }
        assertEquals("提交成功", toast())
        // After the claim the shop's cert flag is "1".
        assertEquals("1", info(id).cert)
        // It is now the claimant's only shop.
        assertEquals("无主的店", mine().single().name)
    }

    @Test
    fun h8MyShops() {
        logIn("13000000008")
        createShop("我的店", "1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The "my" tab is built on demand, so the entry is waited for.
        click(main, R.id.rbMy)
        waitFor { main.findViewById<View>(R.id.llMyShop) != null }
        click(main, R.id.llMyShop)
        val a = next(main, MyShopActivity::class.java)
        assertEquals("我的门店", a.findViewById<TextView>(R.id.tvTitle).text)
        val list = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor { list.childCount == 1 }
        val row = texts(list)
        // The row shows name, certification label and the service line.
        assertTrue("我的店" in row && "摩友认证" in row && "服务：保养" in row)
        list.getChildAt(0).performClick()
        // Tapping a row opens the shop's edit screen.
        assertEquals(ShopDetailsEditActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    /** A row that showed the certified shop, reused on scrolling for an uncertified one, dials nothing. */
    @Test
    fun myShopsReusedRowOfUncertifiedShopHasNoPhone() {
        logIn("13000000013")
        // Nine uncertified shops fill more than a screen, so rows get reused when scrolling.
        repeat(9) { createShop("路边店$it", "0") }
        createShop("认证的店", "1") // newest, so first
        // The call permission is granted, so a missing dial intent below comes from the row and
        // not from a refusal.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        val a = Robolectric.buildActivity(MyShopActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitFor { list.childCount > 0 }
        val row = list.getChildAt(0)
        assertEquals("摩友认证", row.findViewById<TextView>(R.id.tvAttest).text)
        // Scrolls 50 px at a time until this same view, still attached, is rebound to an
        // uncertified shop.
        waitFor { list.scrollBy(0, 50); row.parent != null && row.findViewById<TextView>(R.id.tvAttest).text == "暂未认证" }
        row.findViewById<View>(R.id.ivPhone).performClick()
        // The reused row starts no activity.
        assertEquals(null, shadowOf(a).nextStartedActivity)
    }

    @Test
    fun h9EditMyShop() {
        logIn("13000000009")
        val id = createShop("待改的店", "1")
        val a = Robolectric.buildActivity(ShopDetailsEditActivity::class.java, Intent().putExtra("id", id)).setup().get()
        // The shop info has loaded once its name is in the field.
        waitFor { a.findViewById<EditText>(R.id.etShopName).text.toString() == "待改的店" }
        assertEquals("编辑门店", a.findViewById<TextView>(R.id.tvTitle).text)
        assertEquals("休闲", a.findViewById<TextView>(R.id.tvShopTYpe).text)
        a.findViewById<EditText>(R.id.etShopName).setText("改好的店")
        pick(a, a.findViewById(R.id.ivImgShop))
        // The pick has uploaded once imgShop differs from the image createShop gave.
        waitFor { a.imgShop != "/uploads/a.png" }
        click(a, R.id.tvSave)
        waitFor { a.isFinishing }
        assertEquals("提交成功", toast())
        val shop = info(id)
        assertEquals("改好的店", shop.name)
        // The saved shop image is exactly the newly uploaded path.
        assertEquals(a.imgShop, shop.shop_image)
    }

    @Test
    fun storeEditorChecksInOrderWithAndWithoutOwner() {
        logIn("13000000010")
        val a = Robolectric.buildActivity(StoreEditorActivity::class.java).setup().get()
        // Presses save and returns the toast it produced, or null if none.
        fun save(): String? { click(a, R.id.tvSave); return toast() }
        assertEquals("请选择店铺类型", save())
        click(a, R.id.tvShopTYpe)
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The chosen type is stored in typeId.
        waitFor { a.typeId.isNotEmpty() }
        assertEquals("请输入店铺名称", save())
        a.findViewById<EditText>(R.id.etShopName).setText("店")
        assertEquals("请选择地址", save())
        a.findViewById<EditText>(R.id.etAddress).setText("经十路")
        assertEquals("请上传门脸照片", save()) // no owner: contact checks skipped
        // Turning the owner switch on adds the contact checks ahead of the photos.
        click(a, R.id.svShop)
        assertEquals("请输入联系人姓名", save())
        a.findViewById<EditText>(R.id.etUserName).setText("张三")
        assertEquals("请输入联系电话", save())
        a.findViewById<EditText>(R.id.etPhone).setText("13000000010")
        assertEquals("请上传门脸照片", save())
        pick(a, a.findViewById(R.id.ivImgShop))
        waitFor { a.imgShop.isNotEmpty() }
        assertEquals("请上传门店照片", save())
        pick(a, a.findViewById(R.id.albumResult))
        // One picked shop photo plus the add tile.
        waitFor { a.findViewById<AdapterView<*>>(R.id.albumResult).adapter.count == 2 }
        assertEquals("请上传营业执照", save())
        // Without a business licence the screen stays open.
        assertFalse(a.isFinishing)
    }

    @Test
    fun editRefusedWhileUnderReviewAndNeedsShopPhoto() {
        logIn("13000000111")
        // A shop belonging to another user, which the editor reports with confirmed "1".
        val other = createShop("别人的店", "1")
        logIn("13000000011")
        val a = Robolectric.buildActivity(ShopDetailsEditActivity::class.java, Intent().putExtra("id", other)).setup().get()
        waitFor { a.confirmed == "1" && a.findViewById<EditText>(R.id.etShopName).text.isNotEmpty() }
        click(a, R.id.tvSave)
        // Saving while confirmed is "1" is refused with the review toast.
        assertEquals("正在审核中", toast())
        // Created with an empty image, so it has no shop or ID-card photos.
        val b = Robolectric.buildActivity(ShopDetailsEditActivity::class.java, Intent().putExtra("id", createShop("没照片", "1", ""))).setup().get()
        waitFor { b.confirmed == "0" }
        // Both ID-card image fields start empty.
        assertEquals(listOf("", ""), listOf(b.imgIdCardz, b.imgIdCardf))
        click(b, R.id.tvSave)
        // The save stops at the missing shop photos.
        assertEquals("请上传门店照片", toast())
        assertFalse(a.isFinishing || b.isFinishing)
    }

    @Test
    fun uncertifiedShopShowsClaimAndSimilarShops() {
        logIn("13000000012")
        val id = createShop("未认证的店", "0")
        // A second shop that should appear in the similar-shops list.
        createShop("同类的店", "1")
        val a = details(id)
        assertEquals("暂未认证", a.findViewById<TextView>(R.id.tvRz).text)
        // An uncertified shop hides its rating, phone, comments and bottom bar.
        for (v in listOf(R.id.rbAll, R.id.tvPhone, R.id.mRecyclerView, R.id.llBottom)) assertEquals(View.GONE, a.findViewById<View>(v).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvCertification).visibility)
        val similar = a.findViewById<RecyclerView>(R.id.mRecyclerViewShop)
        // The similar-shops list fills asynchronously, so it is waited for.
        waitFor { similar.childCount > 0 && "同类的店" in texts(similar) }
        click(a, R.id.ivRight)
        // The share card also shows the uncertified label.
        assertEquals("暂未认证", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvRz).text)
    }
}
