/*
 * Drives the mall and order screens under Robolectric, opening each one either the way the app
 * reaches it (a click, then the intent that click started) or directly through start() and host()
 * when nothing here reaches it. The helpers share one pattern: next() takes the last intent the
 * source activity started, checks its target class and builds that activity, so a test can chain
 * screen to screen. Assertions read titles, row counts, toasts and the latest dialog; the counts
 * expected are what these API-less screens show. The last test feeds the spec dialog a Gson-built
 * entity to check its price, stock and quantity rules.
 */
package com.selretro.molvmap

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.selretro.molvmap.activity.AddAddressActivity
import com.selretro.molvmap.activity.AddressActivity
import com.selretro.molvmap.activity.AfterSalesActivity
import com.selretro.molvmap.activity.ConfirmOrderActivity
import com.selretro.molvmap.activity.GoCarActivity
import com.selretro.molvmap.activity.GoodsDetailsActivity
import com.selretro.molvmap.activity.NewGoodsActivity
import com.selretro.molvmap.activity.OrderDetailsActivity
import com.selretro.molvmap.activity.ShopOrderActivity
import com.selretro.molvmap.bean.ProductDetailsEntity
import com.selretro.molvmap.dialog.ProductDetailsDialog
import com.selretro.molvmap.fragment.CollectGoodsFragment
import com.selretro.molvmap.fragment.MyFragament
import com.selretro.molvmap.fragment.ShopFragment
import com.selretro.molvmap.view.FlowTagLayout
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Mall and orders (K1–K7): screens without API, opened as the app joins them; dead ones started from the manifest or hosted. */
@RunWith(RobolectricTestRunner::class)
class MallTest {
    /**
     * Text of the most recent toast, or null when none has been shown; tests read it right after
     * the click that should raise it.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun rv(v: View) = v.findViewById<RecyclerView>(R.id.mRecyclerView)
    /**
     * Defaults to R.id.mRecyclerView; the cart passes R.id.rvHui instead.
     */
    private fun rv(a: Activity, id: Int = R.id.mRecyclerView) = a.findViewById<RecyclerView>(id)
    /**
     * Counts the adapter's items, not the laid-out children, so rows off screen still count; fails
     * on the !! when no adapter is set.
     */
    private fun RecyclerView.rows() = adapter!!.itemCount

    /**
     * Consumes the next started intent, so a second call sees the one after it. It checks the
     * target class and runs the target through setup() so its views exist before the test reads
     * them.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** A fragment nothing mounts, in a plain host. */
    private fun host(f: Fragment): FragmentActivity {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment to the content view at once, so requireView() works right
        // after. Idling the main looper then runs work the fragment posted while it was being
        // created.
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return a
    }

    /**
     * An explicit intent with no extras, the way a screen that no tested flow opens is reached.
     */
    private fun start(cls: Class<out Activity>) =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls)).setup().get()

    @Test
    fun k1_myOrdersFromMyTab_payAsksForWeChat() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        logIn("12800000001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.rbMy).performClick()
        // The My tab fragment only exists after the click, so the test waits until the fragment
        // manager holds a MyFragament before reading its view.
        waitFor { main.supportFragmentManager.fragments.any { it is MyFragament } }
        val tab = main.supportFragmentManager.fragments.first { it is MyFragament }.requireView()
        tab.findViewById<View>(R.id.llOrder).performClick()
        val orders = next(main, ShopOrderActivity::class.java)
        assertEquals("我的订单", text(orders, R.id.tvTitle))
        assertEquals(3, rv(orders).rows())
        // getChildAt(0) is the first laid-out order row. With no WeChat app installed under
        // Robolectric, paying ends in the toast asking for it.
        rv(orders).getChildAt(0).findViewById<View>(R.id.tvPay).performClick()
        assertEquals("请先安装微信应用", toast())
    }

    @Test
    fun k2_mallHome_tabsBannerGridAndLinks() {
        // The stub server is touched before the fragment is created, as the other test classes do
        // in their setup.
        TestServer.server
        val shop = ShopFragment()
        val a = host(shop)
        val v = shop.requireView()
        val tabs = v.findViewById<TabLayout>(R.id.mTabLayout)
        assertEquals(7, tabs.tabCount)
        assertEquals("推荐", (tabs.getTabAt(0)!!.customView as TextView).text)
        // Selecting tab 2 moves the custom TextView: the selected tab carries one and tab 0 is
        // left with none, as the two checks below show.
        tabs.getTabAt(2)!!.select()
        assertEquals("骑行服", (tabs.getTabAt(2)!!.customView as TextView).text)
        assertEquals(null, tabs.getTabAt(0)!!.customView)
        assertTrue(v.findViewById<Banner>(R.id.bannerCount).childCount > 0)
        assertEquals(7, rv(v).rows())
        // Row 1 of the seven-item grid opens goods details. llNews and ivGoCar open new goods and
        // the cart, each checked through next() on the host activity.
        rv(v).getChildAt(1).performClick()
        next(a, GoodsDetailsActivity::class.java)
        v.findViewById<View>(R.id.llNews).performClick()
        next(a, NewGoodsActivity::class.java)
        v.findViewById<View>(R.id.ivGoCar).performClick()
        next(a, GoCarActivity::class.java)
    }

    @Test
    fun k3_newGoods_gridOpensDetails() {
        val news = start(NewGoodsActivity::class.java)
        assertEquals("新品推荐", text(news, R.id.tvTitle))
        assertEquals(7, rv(news).rows())
        rv(news).getChildAt(3).performClick()
        assertEquals("详情", text(next(news, GoodsDetailsActivity::class.java), R.id.tvTitle))
    }

    @Test
    fun k4_goodsDetails_specDialogQuantityAndBuy() {
        val goods = start(GoodsDetailsActivity::class.java)
        // tvAdd shows the spec dialog, which the test then takes as the latest dialog.
        goods.findViewById<View>(R.id.tvAdd).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ProductDetailsDialog
        assertTrue(dialog.isShowing)
        assertEquals("1", dialog.findViewById<TextView>(R.id.tvNum).text.toString())
        // Quantity starts at 1. Minus at 1 is refused with a toast, and plus is refused with the
        // stock toast already at 1.
        dialog.findViewById<View>(R.id.ivLess).performClick()
        assertEquals("不能再少了", toast())
        dialog.findViewById<View>(R.id.ivPlus).performClick()
        assertEquals("库存不足", toast())
        // ll_dismiss closes the dialog before tvBuy is clicked on the page behind it.
        dialog.findViewById<View>(R.id.ll_dismiss).performClick()
        goods.findViewById<View>(R.id.tvBuy).performClick()
        next(goods, ConfirmOrderActivity::class.java)
    }

    @Test
    fun k5_cart_editSettleToggle() {
        val car = start(GoCarActivity::class.java)
        // Five rows in rvHui and a zero total before anything is chosen.
        assertEquals(5, rv(car, R.id.rvHui).rows())
        assertEquals("¥0.00", text(car, R.id.tvTotalPrice))
        val settle = car.findViewById<View>(R.id.tvSettlement)
        val delete = car.findViewById<View>(R.id.btnDelete)
        assertEquals(View.VISIBLE to View.GONE, settle.visibility to delete.visibility)
        // btnOperation toggles edit mode. Each click swaps which of settle and delete is visible,
        // so a second click restores the start.
        car.findViewById<View>(R.id.btnOperation).performClick()
        assertEquals(View.GONE to View.VISIBLE, settle.visibility to delete.visibility)
        car.findViewById<View>(R.id.btnOperation).performClick()
        assertEquals(View.VISIBLE to View.GONE, settle.visibility to delete.visibility)
    }

    @Test
    fun k6_confirmOrder_toAddressesAndNewAddress() {
        val confirm = start(ConfirmOrderActivity::class.java)
        assertEquals("确认订单", text(confirm, R.id.tvTitle))
        // Four rows in the order. llAddress leads to three addresses, and tvAdd there leads to the
        // new-address form.
        assertEquals(4, rv(confirm).rows())
        confirm.findViewById<View>(R.id.llAddress).performClick()
        val address = next(confirm, AddressActivity::class.java)
        assertEquals("收货地址", text(address, R.id.tvTitle))
        assertEquals(3, rv(address).rows())
        address.findViewById<View>(R.id.tvAdd).performClick()
        assertEquals("新增地址", text(next(address, AddAddressActivity::class.java), R.id.tvTitle))
    }

    @Test
    fun k7_afterSalesOrderDetailsAndCollectedGoods() {
        assertEquals("申请售后", text(start(AfterSalesActivity::class.java), R.id.tvTitle))
        // isShown needs the view and all its parents visible, so this checks that the details
        // layout is attached and showing.
        assertTrue(start(OrderDetailsActivity::class.java).findViewById<View>(R.id.ivReturn).isShown)
        val collect = CollectGoodsFragment()
        // The collected-goods fragment is hosted alone, and its first row opens goods details.
        val a = host(collect)
        assertEquals(7, rv(collect.requireView()).rows())
        rv(collect.requireView()).getChildAt(0).performClick()
        next(a, GoodsDetailsActivity::class.java)
    }

    /** The spec dialog's rules: default first values, price × quantity, stock cap, and a switch to a smaller stock lowering the quantity. */
    @Test
    fun specDialog_pricesStockAndQuantity() {
        val goods = start(GoodsDetailsActivity::class.java)
        // Spec keys pair indexes: the first digit picks a colour (0 黑, 1 白, 2 红) and the second a
        // size (0 M, 1 L). 红 has no key, so it has neither stock nor price.
        val entity = Gson().fromJson("""{"data":{"good_info":{"spec":{
            "spec":[{"title":"颜色","value":["黑","白","红"]},{"title":"尺码","value":["M","L"]}],
            "stock":{"00":{"stock":"3"},"01":{"stock":"1"},"10":{"stock":"0"},"11":{"stock":"5"}},
            "price":{"00":{"price":"10"},"01":{"price":"12"},"10":{"price":"20"},"11":{"price":"25"}}}}}}""",
            ProductDetailsEntity::class.java)
        val d = ProductDetailsDialog(goods)
        d.showView(entity, null)
        fun t(id: Int) = d.findViewById<TextView>(id).text.toString()
        val taste = d.findViewById<FlowTagLayout>(R.id.ftlTaste)
        val norm = d.findViewById<FlowTagLayout>(R.id.ftlNorm)
        // The defaults are the first value of each group, 黑 + M, so the price comes from key "00":
        // 10 × 1 = 10.0.
        assertEquals(listOf("颜色", "尺码", "10.0"), listOf(t(R.id.tvSpec), t(R.id.tvSpec1), t(R.id.tvPrice)))
        assertEquals(listOf("黑", "白", "红"), (0 until taste.childCount).map { (taste.getChildAt(it) as TextView).text.toString() })
        // With stock 3 at 黑 + M, the first two plus clicks reach 3 and the third is refused. The
        // price is unit × quantity: 10 × 3 = 30.0.
        repeat(3) { d.findViewById<View>(R.id.ivPlus).performClick() }
        assertEquals(listOf("3", "30.0", "库存不足"), listOf(t(R.id.tvNum), t(R.id.tvPrice), toast()))
        norm.getChildAt(1).performClick()   // 黑 + L: stock 1
        assertTrue(norm.getChildAt(1).isSelected)
        // The quantity of 3 is lowered to the new stock of 1, so the price is 12 × 1 = 12.0. Minus
        // at 1 is then refused.
        assertEquals(listOf("1", "12.0"), listOf(t(R.id.tvNum), t(R.id.tvPrice)))
        d.findViewById<View>(R.id.ivLess).performClick()
        assertEquals("不能再少了", toast())
        taste.getChildAt(1).performClick()  // 白 + L: stock 5, price 25
        d.findViewById<View>(R.id.ivPlus).performClick()
        // One plus from 1 at stock 5 gives 2, so the price is 25 × 2 = 50.0.
        assertEquals(listOf("2", "50.0"), listOf(t(R.id.tvNum), t(R.id.tvPrice)))
        // Reopened for a product without specs: no stock, no price left from the last one.
        d.dismiss(); d.showView(ProductDetailsEntity(), null)
        d.findViewById<View>(R.id.ivPlus).performClick()
        // With no spec data, plus is refused and the price falls back to the ¥0.00 form instead of
        // a number.
        assertEquals(listOf("1", "¥0.00", "库存不足"), listOf(t(R.id.tvNum), t(R.id.tvPrice), toast()))
        // Reopened with specs: a pick in the first group alone pairs with the default second value.
        d.dismiss(); d.showView(entity, null)
        taste.getChildAt(0).performClick()  // 黑 + M
        // The size goes back to the default M even though L was picked before dismiss, so the
        // price is key "00" again.
        assertEquals(listOf("1", "10.0"), listOf(t(R.id.tvNum), t(R.id.tvPrice)))
        taste.getChildAt(2).performClick()  // 红 + M: no stock or price entry
        // A missing key gives quantity 0 and price 0.0 instead of keeping the previous values.
        assertEquals(listOf("0", "0.0"), listOf(t(R.id.tvNum), t(R.id.tvPrice)))
    }
}
