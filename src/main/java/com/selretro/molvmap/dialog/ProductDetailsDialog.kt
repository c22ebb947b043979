/*
 * Shows a product's spec options and a quantity stepper in a dialog, and keeps the shown stock and
 * total price in step with the options picked. showView fills one or two FlowTagLayout groups from
 * the entity, and each tag pick stores its index as a string. The indexes are joined into a key,
 * one digit per group, and stockCount and priceCount turn that key into a lookup on the entity's
 * stock and price objects. The plus and minus buttons wired in reader keep num between 1 and the
 * current stock and redraw tvNum and tvPrice. Every handler shares num, stockAll, priceAll and the
 * position fields, so a new pick changes the bound the stepper uses.
 */
package com.selretro.molvmap.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selretro.molvmap.R
import com.selretro.molvmap.adapter.TagAdapter
import com.selretro.molvmap.base.BasicDialog
import com.selretro.molvmap.bean.ProductDetailsEntity
import com.selretro.molvmap.tools.Arith
import com.selretro.molvmap.tools.EasyToast
import com.selretro.molvmap.view.FlowTagLayout
import com.selretro.molvmap.view.OnTagSelectListener

class ProductDetailsDialog(context: Context) : BasicDialog(context) {
    /**
     * Text of the option picked in the first spec group, set to the first option when the dialog
     * opens. guide1 does the same for the second group.
     */
    var guide = ""
    var guide1 = ""
    /**
     * Index of the tag picked in each group, kept as a string so the two can be joined into
     * positionAll. For example, position "2" and position1 "1" give "21".
     */
    var position = "0"
    var position1 = "0"
    /**
     * Lookup key for stockCount and priceCount. It has one digit for a one-group product and two
     * digits for a two-group product.
     */
    var positionAll = ""
    // 无规格的商品（GoodsDetailsActivity 传入空的 ProductDetailsEntity）库存为 0
    var stockAll = "0"
    /**
     * Unit price for positionAll as text. Any value returned by priceCount parses as a Double, and
     * tvPrice shows Arith.mul of it and num.
     */
    var priceAll = ""
    /**
     * Chosen quantity. The minus button keeps it at 1 or more, and the plus button raises it no
     * higher than the stock. A new pick lowers it to the new stock when it is above that stock,
     * which makes it 0 if the new stock is 0.
     */
    var num = 1

    /**
     * A new adapter is built on each showView call for a spec group, so tags from the previous
     * product are not kept. In this code both adapters are read only after they are assigned.
     */
    private lateinit var mTagAdapter: TagAdapter<String>
    private lateinit var mTagAdapter1: TagAdapter<String>
    /**
     * Tag groups cached in reader: ftlTaste holds the first spec group and ftlNorm the second.
     * While they are null, the ?. calls in showView skip filling them and setting listeners.
     */
    private var ftlTaste: FlowTagLayout? = null
    private var ftlNorm: FlowTagLayout? = null

    /**
     * Product last passed to showView. stockCount and priceCount read their stock and price
     * objects from it.
     */
    private var mProductDetailsEntity: ProductDetailsEntity? = null
    /**
     * Callback saved by showView for the current showing.
     */
    private var listener: DialogEvent? = null

    override fun getView(): Int {
        return R.layout.dialog_product_details
    }

    /**
     * Binds the close, quantity and action buttons and caches the two tag groups. The handlers
     * read num, stockAll and priceAll only when a button is pressed, so the same handlers serve
     * every later showView.
     */
    override fun reader(context: Context?, view: View?) {
        // Back presses and outside touches do not close the dialog. ll_dismiss closes it through
        // dismiss().
        setCancelable(false)
        view?.findViewById<LinearLayout>(R.id.ll_dismiss)?.setOnClickListener { dismiss() }
        // No action is bound to these buttons
        findViewById<RelativeLayout>(R.id.rlAdd).setOnClickListener(NoOpClickListener)
        findViewById<RelativeLayout>(R.id.rlBuy).setOnClickListener(NoOpClickListener)

        ftlTaste = view?.findViewById(R.id.ftlTaste)
        ftlNorm = view?.findViewById(R.id.ftlNorm)
        // Minus lowers num by one while it is above 1, then redraws the count and the total from
        // the current priceAll. At 1 it only shows a toast, so this button never takes the
        // quantity below 1.
        findViewById<ImageView>(R.id.ivLess).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                if (num > 1) {
                    num--
                    findViewById<TextView>(R.id.tvNum).text = num.toString()
                    findViewById<TextView>(R.id.tvPrice).text =
                        Arith.mul(priceAll.toDouble(), num).toString()
                } else {
                    EasyToast.DEFAULT.show("不能再少了")
                }

            }
        })

        // Plus compares num with stockAll parsed as a Double. With stock "2", num goes from 1 to
        // 2, and the next press shows the low-stock toast because 2 < 2 is false. With stock "0",
        // num never moves.
        findViewById<ImageView>(R.id.ivPlus).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                if (num < stockAll.toDouble()) {
                    num++
                    findViewById<TextView>(R.id.tvNum).text = num.toString()
                    findViewById<TextView>(R.id.tvPrice).text =
                        Arith.mul(priceAll.toDouble(), num).toString()
                } else {
                    EasyToast.DEFAULT.show("库存不足")
                }

            }
        })
    }

    /**
     * Fills the dialog for one product and shows it. The listener and entity are stored before the
     * when block because the tag handlers, stockCount and priceCount read them. The branch taken
     * depends on how many spec groups the entity has.
     */
    fun showView(mProductDetailsEntity: ProductDetailsEntity, listener: DialogEvent?) {
        // If the dialog is already showing, the call does nothing, so the listener and entity from
        // the earlier call stay in use.
        if (!isShowing) {
            this.listener = listener
            this.mProductDetailsEntity = mProductDetailsEntity
            // Quantity and the picked spec indexes restart each time the dialog is opened.
            num = 1
            position = "0"
            position1 = "0"
            findViewById<TextView>(R.id.tvNum).text = num.toString()
            // Only one or two spec groups are laid out. Any other size, including null, shows the
            // dialog with spec views and guide values left from the previous call, no stock and
            // the layout's zero price.
            when (mProductDetailsEntity.data?.good_info?.spec?.spec?.size) {
                // One group: only the first tag row is shown and keys are single digits. For
                // example, picking index 3 gives key "3".
                1 -> {
                    findViewById<LinearLayout>(R.id.llSpec).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llSpec1).visibility = View.GONE
                    findViewById<TextView>(R.id.tvSpec).text = mProductDetailsEntity.data?.good_info?.spec?.spec?.get(0)?.title.toString()

                    // Starts from the group's first option with key "0". The value list must be
                    // non-null and non-empty, or the !! or get(0) throws before the dialog is
                    // shown.
                    guide = mProductDetailsEntity.data?.good_info?.spec?.spec?.get(0)?.value!!.get(0).toString()
                    positionAll = "0"
                    stockAll = stockCount(positionAll)
                    priceAll = priceCount(positionAll)
                    // The total is drawn for num 1 here, since num was reset above.
                    findViewById<TextView>(R.id.tvPrice).text =
                        Arith.mul(priceAll.toDouble(), num).toString()

                    val mDatas: MutableList<String> = ArrayList()
                    mProductDetailsEntity.data?.good_info?.spec?.spec?.get(0)?.value!!.forEach {
                        mDatas.add(it)
                    }
                    // The tags come from the same value list that the select handler indexes, so
                    // each reported index points inside that list.
                    mTagAdapter = TagAdapter(context, 0)
                    ftlTaste?.run {
                        setTagCheckedMode(1)
                        setAdapter(mTagAdapter)
                    }
                    mTagAdapter.onlyAddAll(mDatas)
                    // Replaces any earlier listener on this group. Reported indexes are handled in
                    // list order, so when several are reported the last one decides guide, key,
                    // stock and price.
                    ftlTaste?.setOnTagSelectListener(object : OnTagSelectListener {
                        override fun onItemSelect(parent: FlowTagLayout?, selectedList: List<Int>?) {
                            if (null != selectedList && selectedList.size > 0) {
                                selectedList.forEach {
                                    guide = mProductDetailsEntity.data?.good_info?.spec?.spec?.get(0)?.value!![it].toString()
                                    position = it.toString()
                                    positionAll = position
                                    stockAll = stockCount(positionAll)
                                    // Stock is read before the quantity is clamped, and the price
                                    // after it, so the total uses the clamped num. For example,
                                    // num 5 with a new stock of "3" shows 3, and the total is
                                    // drawn with num 3.
                                    if (num > stockAll.toInt()) {
                                        num = stockAll.toInt()
                                        findViewById<TextView>(R.id.tvNum).text = num.toString()
                                    }
                                    priceAll = priceCount(positionAll)
                                    findViewById<TextView>(R.id.tvPrice).text =
                                        Arith.mul(priceAll.toDouble(), num).toString()
                                }
                            }
                        }
                    })
                }

                // Two groups: both rows are shown, and each key is the first group's index
                // followed by the second's. For example, indexes 2 and 1 give "21".
                2 -> {
                    findViewById<LinearLayout>(R.id.llSpec).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llSpec1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvSpec).text = mProductDetailsEntity.data?.good_info?.spec?.spec?.get(0)?.title.toString()
                    findViewById<TextView>(R.id.tvSpec1).text = mProductDetailsEntity.data?.good_info?.spec?.spec?.get(1)?.title.toString()

                    // Both groups start at their first option with key "00". Each group's value
                    // list must be non-null and non-empty, or the !! or get(0) throws.
                    guide = mProductDetailsEntity.data?.good_info?.spec?.spec?.get(0)?.value!!.get(0).toString()
                    guide1 = mProductDetailsEntity.data?.good_info?.spec?.spec?.get(1)?.value!!.get(0).toString()
                    positionAll = "00"
                    stockAll = stockCount(positionAll)
                    priceAll = priceCount(positionAll)
                    findViewById<TextView>(R.id.tvPrice).text =
                        Arith.mul(priceAll.toDouble(), num).toString()

                    val mDatas: MutableList<String> = ArrayList()
                    mProductDetailsEntity.data?.good_info?.spec?.spec?.get(0)?.value!!.forEach {
                        mDatas.add(it)
                    }
                    mTagAdapter = TagAdapter(context, 0)
                    ftlTaste?.run {
                        setTagCheckedMode(1)
                        setAdapter(mTagAdapter)
                    }
                    mTagAdapter.onlyAddAll(mDatas)
                    // A pick in the first group changes only guide and position and keeps
                    // position1, so the key reflects both rows.
                    ftlTaste?.setOnTagSelectListener(object : OnTagSelectListener {
                        override fun onItemSelect(parent: FlowTagLayout?, selectedList: List<Int>?) {
                            if (null != selectedList && selectedList.size > 0) {
                                selectedList.forEach {
                                    guide = mProductDetailsEntity.data?.good_info?.spec?.spec?.get(
                                        0
                                    )?.value!![it].toString()
                                    position = it.toString()
                                    // position1 is the index the second group last reported in
                                    // this show, "0" until then.
                                    positionAll = position + position1
                                    stockAll = stockCount(positionAll)
                                    // Uses the same order as the one-group handler: clamp num to
                                    // the new stock, then read the price.
                                    if (num > stockAll.toInt()) {
                                        num = stockAll.toInt()
                                        findViewById<TextView>(R.id.tvNum).text = num.toString()
                                    }
                                    priceAll = priceCount(positionAll)
                                    findViewById<TextView>(R.id.tvPrice).text =
                                        Arith.mul(priceAll.toDouble(), num).toString()
                                }
                            }
                        }
                    })

                    // The second group's tags go to ftlNorm through an adapter of their own,
                    // separate from the first group's adapter.
                    val mDatas1: MutableList<String> = ArrayList()
                    mProductDetailsEntity.data?.good_info?.spec?.spec?.get(1)?.value!!.forEach {
                        mDatas1.add(it)
                    }
                    mTagAdapter1 = TagAdapter(context, 0)
                    ftlNorm?.run {
                        setTagCheckedMode(1)
                        setAdapter(mTagAdapter1)
                    }
                    mTagAdapter1.onlyAddAll(mDatas1)
                    // Same steps as the first-group handler, but this one changes guide1 and
                    // position1 and keeps position.
                    ftlNorm?.setOnTagSelectListener(object : OnTagSelectListener {
                        override fun onItemSelect(parent: FlowTagLayout?, selectedList1: List<Int>?) {
                            if (null != selectedList1 && selectedList1.size > 0) {
                                selectedList1.forEach {
                                    guide1 = mProductDetailsEntity.data?.good_info?.spec?.spec?.get(
                                        1
                                    )?.value!![it].toString()
                                    position1 = it.toString()
                                    // position is the index the first group last reported in this
                                    // show, "0" until then.
                                    positionAll = position + position1
                                    stockAll = stockCount(positionAll)
                                    if (num > stockAll.toInt()) {
                                        num = stockAll.toInt()
                                        findViewById<TextView>(R.id.tvNum).text = num.toString()
                                    }
                                    priceAll = priceCount(positionAll)
                                    findViewById<TextView>(R.id.tvPrice).text =
                                        Arith.mul(priceAll.toDouble(), num).toString()
                                }
                            }
                        }
                    })
                }
                else -> {
                    // With no groups to pick from, stock "0" stops the plus button from raising
                    // num. The price text is set directly here rather than through priceCount.
                    stockAll = "0"
                    priceAll = ""
                    findViewById<TextView>(R.id.tvPrice).text = "¥0.00"
                }
            }

            // Shown only after the fields and views above have been set for this product.
            show()
        }

    }

    /**
     * Maps a key built from spec indexes to the matching accessor on the entity's stock object.
     * Each spec index must be 0 to 4, and one-spec keys are single digits. Any other key, or a
     * missing or non-numeric stock entry, returns "0".
     */
    fun stockCount(key: String): String {
        // Each case reads the stock field of the matching accessor. A null anywhere in the chain
        // makes toString return the text "null", which fails toIntOrNull like the empty else value
        // or text such as "2.5" and so becomes "0". The result therefore always parses as an Int,
        // which the toInt calls in the tag handlers rely on.
        return when (key) {
            "00" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$00`()?.stock.toString()
            "01" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$01`()?.stock.toString()
            "02" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$02`()?.stock.toString()
            "03" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$03`()?.stock.toString()
            "04" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$04`()?.stock.toString()
            "0" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$0`()?.stock.toString()
            "10" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$10`()?.stock.toString()
            "11" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$11`()?.stock.toString()
            "12" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$12`()?.stock.toString()
            "13" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$13`()?.stock.toString()
            "14" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$14`()?.stock.toString()
            "1" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$1`()?.stock.toString()
            "20" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$20`()?.stock.toString()
            "21" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$21`()?.stock.toString()
            "22" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$22`()?.stock.toString()
            "23" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$23`()?.stock.toString()
            "24" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$24`()?.stock.toString()
            "2" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$2`()?.stock.toString()
            "30" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$30`()?.stock.toString()
            "31" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$31`()?.stock.toString()
            "32" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$32`()?.stock.toString()
            "33" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$33`()?.stock.toString()
            "34" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$34`()?.stock.toString()
            "3" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$3`()?.stock.toString()
            "40" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$40`()?.stock.toString()
            "41" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$41`()?.stock.toString()
            "42" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$42`()?.stock.toString()
            "43" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$43`()?.stock.toString()
            "44" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$44`()?.stock.toString()
            "4" -> mProductDetailsEntity?.data?.good_info?.spec?.stock?.`get_$4`()?.stock.toString()

            else -> {
                ""
            }
        }.takeIf { it.toIntOrNull() != null } ?: "0"
    }

    /**
     * Same key mapping as stockCount, but reads the price object. An unknown key, or a missing or
     * non-numeric entry, returns "0".
     */
    fun priceCount(key: String): String {
        return when (key) {
            "00" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$00`()?.price.toString()
            "01" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$01`()?.price.toString()
            "02" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$02`()?.price.toString()
            "03" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$03`()?.price.toString()
            "04" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$04`()?.price.toString()
            "0" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$0`()?.price.toString()
            "10" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$10`()?.price.toString()
            "11" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$11`()?.price.toString()
            "12" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$12`()?.price.toString()
            "13" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$13`()?.price.toString()
            "14" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$14`()?.price.toString()
            "1" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$1`()?.price.toString()
            "20" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$20`()?.price.toString()
            "21" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$21`()?.price.toString()
            "22" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$22`()?.price.toString()
            "23" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$23`()?.price.toString()
            "24" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$24`()?.price.toString()
            "2" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$2`()?.price.toString()
            "30" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$30`()?.price.toString()
            "31" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$31`()?.price.toString()
            "32" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$32`()?.price.toString()
            "33" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$33`()?.price.toString()
            "34" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$34`()?.price.toString()
            "3" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$3`()?.price.toString()
            "40" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$40`()?.price.toString()
            "41" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$41`()?.price.toString()
            "42" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$42`()?.price.toString()
            "43" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$43`()?.price.toString()
            "44" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$44`()?.price.toString()
            "4" -> mProductDetailsEntity?.data?.good_info?.spec?.price?.`get_$4`()?.price.toString()

            else -> {
                ""
            }
        }.takeIf { it.toDoubleOrNull() != null } ?: "0"
    }

    /**
     * Callback type saved by showView, which passes spec, quantity and price as strings.
     */
    interface DialogEvent {
        fun onAddShoppCart(spec: String, num: String)

        fun onBuy(spec: String, num: String, price: String)
    }
}
