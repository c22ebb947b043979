/*
 * Shows a panel of nine toggle icons, each switching one category flag on or off. Every tap flips
 * its flag in the companion object and passes the new value to the DialogEvent listener. It then
 * redraws that icon with its _1 drawable when on or its _2 drawable when off. Because the flags
 * are companion-object fields, all instances share them and they keep their values for the life of
 * the process, so reopening the dialog shows the previous choices. reader paints each icon from
 * its flag before wiring its click, and showView records the listener that later taps report to.
 */
package com.selretro.molvmap.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.selretro.molvmap.R
import com.selretro.molvmap.base.BasicDialog

/**
 * 排序
 */
class ShowSortDialog(context: Context) : BasicDialog(context) {

    /**
     * Set only by showView; while it is null, taps still flip the flags and icons but nothing is
     * notified.
     */
    private var listener: DialogEvent? = null

    /**
     * All flags start false, so every category begins switched off. They are static, so any code
     * in the process can read or change them between showings.
     */
    companion object {
        var point = false
        var food = false
        var zhusu = false
        var jlb = false
        var xiuxi = false
        var shop = false
        var road = false
        var yz = false
        var cart = false
        var ISUSEICON=""
    }

    override fun reader(context: Context, v: View) {
        // The back key does not cancel the dialog; the rlMain tap below dismisses it instead.
        setCancelable(false)
        findViewById<RelativeLayout>(R.id.rlMain).setOnClickListener {
            dismiss()
        }
        // 拦截内容区域的点击，避免关闭弹窗
        findViewById<LinearLayout>(R.id.llMain).setOnClickListener {

        }
        /**
         * 跑山
         */
        setPoint()
        // Order matters: the flag is flipped first, so the listener and the redraw both see the
        // new value. For example, point is false, a tap makes it true, onPoint(true) is called and
        // icon_paoshan_1 is shown. The other eight icons follow the same steps.
        findViewById<ImageView>(R.id.ivPoint).setOnClickListener {
            point = !point
            listener?.onPoint(point)
            setPoint()
        }
        /**
         * 餐饮
         */
        setFood()
        findViewById<ImageView>(R.id.ivFood).setOnClickListener {
            food = !food
            listener?.onFood(food)
            setFood()
        }
        /**
         * 住宿
         */
        setZhusu()
        findViewById<ImageView>(R.id.ivZhusu).setOnClickListener {
            zhusu = !zhusu
            listener?.onZhuxu(zhusu)
            setZhusu()
        }
        /**
         * 俱乐部
         */
        setJlb()
        findViewById<ImageView>(R.id.ivJLB).setOnClickListener {
            jlb = !jlb
            listener?.onJlb(jlb)
            setJlb()
        }

        /**
         * 休闲娱乐
         */
        setXiuxi()
        findViewById<ImageView>(R.id.ivXiuxi).setOnClickListener {
            xiuxi = !xiuxi
            listener?.onXiuxi(xiuxi)
            setXiuxi()
        }
        /**
         * 超市便利店
         */
        setShop()
        findViewById<ImageView>(R.id.ivShop).setOnClickListener {
            shop = !shop
            listener?.onShop(shop)
            setShop()
        }
        /**
         * 路段
         */
        setRoad()
        findViewById<ImageView>(R.id.ivRoad).setOnClickListener {
            road = !road
            listener?.onRoad(road)
            setRoad()
        }
        /**
         * 驿站
         */
        setYz()
        findViewById<ImageView>(R.id.ivYz).setOnClickListener {
            yz = !yz
            listener?.onYz(yz)
            setYz()
        }
        /**
         * 车行
         */
        setCart()
        findViewById<ImageView>(R.id.ivCart).setOnClickListener {
            cart = !cart
            listener?.onCart(cart)
            setCart()
        }
    }

    /**
     * If the dialog is already showing, the whole call is skipped, so the listener from the
     * earlier call stays in place.
     */
    fun showView(listener: DialogEvent?) {
        if (!isShowing) {
            this.listener = listener
            show()
        }
    }

    /**
     * Uses setBackgroundResource rather than the image source, so the state drawable is the view's
     * background. The other set methods below follow this on/off pattern for their own flag and
     * ImageView.
     */
    fun setPoint() {
        if (ShowSortDialog.point)
            findViewById<ImageView>(R.id.ivPoint).setBackgroundResource(R.drawable.icon_paoshan_1)
        else
            findViewById<ImageView>(R.id.ivPoint).setBackgroundResource(R.drawable.icon_paoshan_2)
    }

    /**
     * Each callback receives its flag's value after the toggle, true for on and false for off.
     */
    interface DialogEvent {
        fun onPoint(type: Boolean)
        fun onFood(type: Boolean)
        fun onZhuxu(type:Boolean)
        fun onJlb(type:Boolean)
        fun onXiuxi(type:Boolean)
        fun onShop(type:Boolean)
        fun onRoad(type:Boolean)
        fun onYz(type:Boolean)
        fun onCart(type:Boolean)

    }

    fun setFood() {
        if (ShowSortDialog.food)
            findViewById<ImageView>(R.id.ivFood).setBackgroundResource(R.drawable.icon_canyiana_1)
        else
            findViewById<ImageView>(R.id.ivFood).setBackgroundResource(R.drawable.icon_canyiana_2)
    }

    fun setZhusu() {
        if (ShowSortDialog.zhusu)
            findViewById<ImageView>(R.id.ivZhusu).setBackgroundResource(R.drawable.icon_zhusua_1)
        else
            findViewById<ImageView>(R.id.ivZhusu).setBackgroundResource(R.drawable.icon_zhusua_2)
    }

    fun setJlb() {
        if (ShowSortDialog.jlb)
            findViewById<ImageView>(R.id.ivJLB).setBackgroundResource(R.drawable.icon_julebua_1)
        else
            findViewById<ImageView>(R.id.ivJLB).setBackgroundResource(R.drawable.icon_julebua_2)
    }

    fun setXiuxi() {
        if (ShowSortDialog.xiuxi)
            findViewById<ImageView>(R.id.ivXiuxi).setBackgroundResource(R.drawable.icon_xiuxianyulea_1)
        else
            findViewById<ImageView>(R.id.ivXiuxi).setBackgroundResource(R.drawable.icon_xiuxianyulea_2)
    }

    fun setShop() {
        if (ShowSortDialog.shop)
            findViewById<ImageView>(R.id.ivShop).setBackgroundResource(R.drawable.icon_chaoshibianlidiana_1)
        else
            findViewById<ImageView>(R.id.ivShop).setBackgroundResource(R.drawable.icon_chaoshibianlidiana_2)
    }

    fun setRoad() {
        if (ShowSortDialog.road)
            findViewById<ImageView>(R.id.ivRoad).setBackgroundResource(R.drawable.icon_luduana_1)
        else
            findViewById<ImageView>(R.id.ivRoad).setBackgroundResource(R.drawable.icon_luduana_2)
    }

    fun setYz() {
        if (ShowSortDialog.yz)
            findViewById<ImageView>(R.id.ivYz).setBackgroundResource(R.drawable.icon_yizhan_1)
        else
            findViewById<ImageView>(R.id.ivYz).setBackgroundResource(R.drawable.icon_yizhan_2)
    }

    fun setCart() {
        if (ShowSortDialog.cart)
            findViewById<ImageView>(R.id.ivCart).setBackgroundResource(R.drawable.icon_chehang_1)
        else
            findViewById<ImageView>(R.id.ivCart).setBackgroundResource(R.drawable.icon_chehang_2)
    }

    /**
     * Layout this dialog shows; it must contain rlMain, llMain and all nine ImageView ids, because
     * their lookups above are used without null checks.
     */
    override fun getView(): Int {
        return R.layout.dialog_show_sort
    }
}
