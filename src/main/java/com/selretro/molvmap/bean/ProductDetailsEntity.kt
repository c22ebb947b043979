/*
 * Describes the JSON of a product details response as nested Kotlin classes that Gson fills by
 * reflection. The path runs from the root through data and good_info down to spec, where a list of
 * titled value lists sits beside three keyed tables for price, line price and stock. Each table
 * has one nullable property per expected key, and PriceBean and StockBean add getter-style
 * functions over those properties. Every field starts as null or 0, so a key missing from the JSON
 * keeps that default, and readers have to null-check each level on the way down.
 */
package com.selretro.molvmap.bean

import com.google.gson.annotations.SerializedName

/**
 * The root object handed to Gson. Because every property has a default, Kotlin gives the class a
 * no-arg constructor, which Gson can call before it sets the fields it finds.
 */
class ProductDetailsEntity {

    /**
     * Stays null when the response has no "data" key or sends it as JSON null, so every read
     * through it needs a null check first.
     */
    var data: DataBean? = null

    /**
     * Holds the per-product payload. Its two Int flags fall back to 0 when absent, so a missing
     * key reads the same as a sent 0.
     */
    class DataBean {

        /**
         * Kept as an Int and compared by callers. Nothing in this class gives meaning to its
         * values.
         */
        var is_collect: Int = 0
        var cart_num: Int = 0
        /**
         * Null when the key is absent. Then spec, price and stock are all out of reach as well.
         */
        var good_info: GoodInfoBean? = null

        /**
         * Money-like values are typed String?, so Gson keeps the text it receives and does no
         * arithmetic or rounding here. Any sum or comparison must parse them first and handle null
         * or non-numeric text.
         */
        class GoodInfoBean {

            var id: Int = 0
            var price: String? = null
            var retail_price: String? = null
            var earn_price: String? = null
            var sub_title: String? = null
            var good_type: Int = 0
            var seckill_price: String? = null
            var original_price: String? = null
            var shop_title: String? = null
            var content_tion: String? = null
            var content: String? = null
            var goods_extime: String? = null
            var content_spec: String? = null
            var img: String? = null
            var title: String? = null
            /**
             * Unlike the price fields, this one is numeric and defaults to 0.
             */
            var sale_num: Int = 0
            var gross_price: String? = null
            /**
             * Null when the key is absent and an empty list when the JSON sends []. Code that
             * reads it has to treat both cases.
             */
            var imgs: List<String>? = null
            /**
             * Typed SpecBeanX, not SpecBean. The X type is the container, and SpecBean is one
             * entry of its spec list.
             */
            var spec: SpecBeanX? = null

            /**
             * Groups the spec list with three keyed tables. PriceBean, StockBean and LinePriceBean
             * declare the same thirty key names, so one key string picks matching entries in each
             * table.
             */
            class SpecBeanX {

                /**
                 * A list of SpecBean, each a title with its own value list. It is null when the
                 * key is absent.
                 */
                var spec: List<SpecBean>? = null
                /**
                 * Keyed by the same strings as stock, and read through the getter-style functions
                 * below.
                 */
                var price: PriceBean? = null
                var line_price: LinePriceBean? = null
                /**
                 * The same key set as price. Stock values are text, not numbers.
                 */
                var stock: StockBean? = null

                /**
                 * Gson fills only the thirty keys declared here. A key missing from the JSON
                 * leaves its property null, and a key not declared is dropped by default without
                 * an error. Reading a new key therefore needs a new annotated property, and for
                 * call sites that use the functions below, a new getter as well.
                 */
                class PriceBean {

                    // Gson maps each numeric JSON key to its own field
                    @SerializedName("0")
                    var `_$0`: PriceBeanX? = null
                    /**
                     * The keys "0" and "00" differ as strings, so they land in different
                     * properties. The backtick names keep the leading zero so the two stay apart.
                     */
                    @SerializedName("00")
                    var `_$00`: PriceBeanX? = null
                    @SerializedName("01")
                    var `_$01`: PriceBeanX? = null
                    @SerializedName("02")
                    var `_$02`: PriceBeanX? = null
                    @SerializedName("03")
                    var `_$03`: PriceBeanX? = null
                    @SerializedName("04")
                    var `_$04`: PriceBeanX? = null
                    /**
                     * The keys run in five groups: a single character plus five two-character keys
                     * starting with it, for example "1" and then "10" to "14".
                     */
                    @SerializedName("1")
                    var `_$1`: PriceBeanX? = null
                    @SerializedName("10")
                    var `_$10`: PriceBeanX? = null
                    @SerializedName("11")
                    var `_$11`: PriceBeanX? = null
                    @SerializedName("12")
                    var `_$12`: PriceBeanX? = null
                    @SerializedName("13")
                    var `_$13`: PriceBeanX? = null
                    @SerializedName("14")
                    var `_$14`: PriceBeanX? = null
                    @SerializedName("2")
                    var `_$2`: PriceBeanX? = null
                    @SerializedName("20")
                    var `_$20`: PriceBeanX? = null
                    @SerializedName("21")
                    var `_$21`: PriceBeanX? = null
                    @SerializedName("22")
                    var `_$22`: PriceBeanX? = null
                    @SerializedName("23")
                    var `_$23`: PriceBeanX? = null
                    @SerializedName("24")
                    var `_$24`: PriceBeanX? = null
                    @SerializedName("3")
                    var `_$3`: PriceBeanX? = null
                    @SerializedName("30")
                    var `_$30`: PriceBeanX? = null
                    @SerializedName("31")
                    var `_$31`: PriceBeanX? = null
                    @SerializedName("32")
                    var `_$32`: PriceBeanX? = null
                    @SerializedName("33")
                    var `_$33`: PriceBeanX? = null
                    @SerializedName("34")
                    var `_$34`: PriceBeanX? = null
                    @SerializedName("4")
                    var `_$4`: PriceBeanX? = null
                    @SerializedName("40")
                    var `_$40`: PriceBeanX? = null
                    @SerializedName("41")
                    var `_$41`: PriceBeanX? = null
                    @SerializedName("42")
                    var `_$42`: PriceBeanX? = null
                    @SerializedName("43")
                    var `_$43`: PriceBeanX? = null
                    @SerializedName("44")
                    var `_$44`: PriceBeanX? = null

                    // Getter-style calls of ProductDetailsDialog; @JvmName keeps them apart from the properties' JVM getters
                    @JvmName("price0") fun `get_$0`() = `_$0`
                    /**
                     * Each function returns the stored reference as it is. For example,
                     * `get_$01`() yields the object Gson built for key "01", or null if that key
                     * was absent.
                     */
                    @JvmName("price00") fun `get_$00`() = `_$00`
                    @JvmName("price01") fun `get_$01`() = `_$01`
                    @JvmName("price02") fun `get_$02`() = `_$02`
                    @JvmName("price03") fun `get_$03`() = `_$03`
                    @JvmName("price04") fun `get_$04`() = `_$04`
                    /**
                     * JvmName gives this one the JVM name price1. Java callers would use that
                     * name, while Kotlin callers keep the backtick name.
                     */
                    @JvmName("price1") fun `get_$1`() = `_$1`
                    @JvmName("price10") fun `get_$10`() = `_$10`
                    @JvmName("price11") fun `get_$11`() = `_$11`
                    @JvmName("price12") fun `get_$12`() = `_$12`
                    @JvmName("price13") fun `get_$13`() = `_$13`
                    @JvmName("price14") fun `get_$14`() = `_$14`
                    @JvmName("price2") fun `get_$2`() = `_$2`
                    @JvmName("price20") fun `get_$20`() = `_$20`
                    @JvmName("price21") fun `get_$21`() = `_$21`
                    @JvmName("price22") fun `get_$22`() = `_$22`
                    @JvmName("price23") fun `get_$23`() = `_$23`
                    @JvmName("price24") fun `get_$24`() = `_$24`
                    @JvmName("price3") fun `get_$3`() = `_$3`
                    @JvmName("price30") fun `get_$30`() = `_$30`
                    @JvmName("price31") fun `get_$31`() = `_$31`
                    @JvmName("price32") fun `get_$32`() = `_$32`
                    @JvmName("price33") fun `get_$33`() = `_$33`
                    @JvmName("price34") fun `get_$34`() = `_$34`
                    @JvmName("price4") fun `get_$4`() = `_$4`
                    @JvmName("price40") fun `get_$40`() = `_$40`
                    @JvmName("price41") fun `get_$41`() = `_$41`
                    @JvmName("price42") fun `get_$42`() = `_$42`
                    @JvmName("price43") fun `get_$43`() = `_$43`
                    @JvmName("price44") fun `get_$44`() = `_$44`

                    /**
                     * One entry of the price table, holding only a price string. It is null when
                     * the entry's object has no "price" key.
                     */
                    class PriceBeanX {
                        var price: String? = null
                    }
                }

                /**
                 * Mirrors PriceBean key for key, with the same thirty names, the same
                 * null-when-absent rule and the same dropping of undeclared keys.
                 */
                class StockBean {

                    // Gson maps each numeric JSON key to its own field
                    @SerializedName("0")
                    var `_$0`: StockBeanX? = null
                    /**
                     * Kept distinct from "0", just as in PriceBean.
                     */
                    @SerializedName("00")
                    var `_$00`: StockBeanX? = null
                    @SerializedName("01")
                    var `_$01`: StockBeanX? = null
                    @SerializedName("02")
                    var `_$02`: StockBeanX? = null
                    @SerializedName("03")
                    var `_$03`: StockBeanX? = null
                    @SerializedName("04")
                    var `_$04`: StockBeanX? = null
                    @SerializedName("1")
                    var `_$1`: StockBeanX? = null
                    @SerializedName("10")
                    var `_$10`: StockBeanX? = null
                    @SerializedName("11")
                    var `_$11`: StockBeanX? = null
                    @SerializedName("12")
                    var `_$12`: StockBeanX? = null
                    @SerializedName("13")
                    var `_$13`: StockBeanX? = null
                    @SerializedName("14")
                    var `_$14`: StockBeanX? = null
                    @SerializedName("2")
                    var `_$2`: StockBeanX? = null
                    @SerializedName("20")
                    var `_$20`: StockBeanX? = null
                    @SerializedName("21")
                    var `_$21`: StockBeanX? = null
                    @SerializedName("22")
                    var `_$22`: StockBeanX? = null
                    @SerializedName("23")
                    var `_$23`: StockBeanX? = null
                    @SerializedName("24")
                    var `_$24`: StockBeanX? = null
                    @SerializedName("3")
                    var `_$3`: StockBeanX? = null
                    @SerializedName("30")
                    var `_$30`: StockBeanX? = null
                    @SerializedName("31")
                    var `_$31`: StockBeanX? = null
                    @SerializedName("32")
                    var `_$32`: StockBeanX? = null
                    @SerializedName("33")
                    var `_$33`: StockBeanX? = null
                    @SerializedName("34")
                    var `_$34`: StockBeanX? = null
                    @SerializedName("4")
                    var `_$4`: StockBeanX? = null
                    @SerializedName("40")
                    var `_$40`: StockBeanX? = null
                    @SerializedName("41")
                    var `_$41`: StockBeanX? = null
                    @SerializedName("42")
                    var `_$42`: StockBeanX? = null
                    @SerializedName("43")
                    var `_$43`: StockBeanX? = null
                    @SerializedName("44")
                    var `_$44`: StockBeanX? = null

                    // Getter-style calls of ProductDetailsDialog; @JvmName keeps them apart from the properties' JVM getters
                    @JvmName("stock0") fun `get_$0`() = `_$0`
                    /**
                     * These functions are prefixed stock on the JVM, not price. The two tables are
                     * separate classes, so the prefixes only keep the names readable.
                     */
                    @JvmName("stock00") fun `get_$00`() = `_$00`
                    @JvmName("stock01") fun `get_$01`() = `_$01`
                    @JvmName("stock02") fun `get_$02`() = `_$02`
                    @JvmName("stock03") fun `get_$03`() = `_$03`
                    @JvmName("stock04") fun `get_$04`() = `_$04`
                    /**
                     * Returns the StockBeanX stored under key "1", or null if the response lacked
                     * that key.
                     */
                    @JvmName("stock1") fun `get_$1`() = `_$1`
                    @JvmName("stock10") fun `get_$10`() = `_$10`
                    @JvmName("stock11") fun `get_$11`() = `_$11`
                    @JvmName("stock12") fun `get_$12`() = `_$12`
                    @JvmName("stock13") fun `get_$13`() = `_$13`
                    @JvmName("stock14") fun `get_$14`() = `_$14`
                    @JvmName("stock2") fun `get_$2`() = `_$2`
                    @JvmName("stock20") fun `get_$20`() = `_$20`
                    @JvmName("stock21") fun `get_$21`() = `_$21`
                    @JvmName("stock22") fun `get_$22`() = `_$22`
                    @JvmName("stock23") fun `get_$23`() = `_$23`
                    @JvmName("stock24") fun `get_$24`() = `_$24`
                    @JvmName("stock3") fun `get_$3`() = `_$3`
                    @JvmName("stock30") fun `get_$30`() = `_$30`
                    @JvmName("stock31") fun `get_$31`() = `_$31`
                    @JvmName("stock32") fun `get_$32`() = `_$32`
                    @JvmName("stock33") fun `get_$33`() = `_$33`
                    @JvmName("stock34") fun `get_$34`() = `_$34`
                    @JvmName("stock4") fun `get_$4`() = `_$4`
                    @JvmName("stock40") fun `get_$40`() = `_$40`
                    @JvmName("stock41") fun `get_$41`() = `_$41`
                    @JvmName("stock42") fun `get_$42`() = `_$42`
                    @JvmName("stock43") fun `get_$43`() = `_$43`
                    @JvmName("stock44") fun `get_$44`() = `_$44`

                    /**
                     * One entry of the stock table.
                     */
                    class StockBeanX {
                        /**
                         * Stock arrives as a String, so a caller must parse it before comparing it
                         * with a quantity, and must handle null.
                         */
                        var stock: String? = null
                    }
                }

                /**
                 * Has the same thirty keys as PriceBean and StockBean but no getter-style
                 * functions. Kotlin code reads its entries through the properties directly.
                 */
                class LinePriceBean {

                    // Gson maps each numeric JSON key to its own field
                    @SerializedName("0")
                    var `_$0`: LinePriceBeanX? = null
                    /**
                     * Distinct from "0" here too, so a line price under "00" does not overwrite
                     * the one under "0".
                     */
                    @SerializedName("00")
                    var `_$00`: LinePriceBeanX? = null
                    @SerializedName("01")
                    var `_$01`: LinePriceBeanX? = null
                    @SerializedName("02")
                    var `_$02`: LinePriceBeanX? = null
                    @SerializedName("03")
                    var `_$03`: LinePriceBeanX? = null
                    @SerializedName("04")
                    var `_$04`: LinePriceBeanX? = null
                    @SerializedName("1")
                    var `_$1`: LinePriceBeanX? = null
                    @SerializedName("10")
                    var `_$10`: LinePriceBeanX? = null
                    @SerializedName("11")
                    var `_$11`: LinePriceBeanX? = null
                    @SerializedName("12")
                    var `_$12`: LinePriceBeanX? = null
                    @SerializedName("13")
                    var `_$13`: LinePriceBeanX? = null
                    @SerializedName("14")
                    var `_$14`: LinePriceBeanX? = null
                    @SerializedName("2")
                    var `_$2`: LinePriceBeanX? = null
                    @SerializedName("20")
                    var `_$20`: LinePriceBeanX? = null
                    @SerializedName("21")
                    var `_$21`: LinePriceBeanX? = null
                    @SerializedName("22")
                    var `_$22`: LinePriceBeanX? = null
                    @SerializedName("23")
                    var `_$23`: LinePriceBeanX? = null
                    @SerializedName("24")
                    var `_$24`: LinePriceBeanX? = null
                    @SerializedName("3")
                    var `_$3`: LinePriceBeanX? = null
                    @SerializedName("30")
                    var `_$30`: LinePriceBeanX? = null
                    @SerializedName("31")
                    var `_$31`: LinePriceBeanX? = null
                    @SerializedName("32")
                    var `_$32`: LinePriceBeanX? = null
                    @SerializedName("33")
                    var `_$33`: LinePriceBeanX? = null
                    @SerializedName("34")
                    var `_$34`: LinePriceBeanX? = null
                    @SerializedName("4")
                    var `_$4`: LinePriceBeanX? = null
                    @SerializedName("40")
                    var `_$40`: LinePriceBeanX? = null
                    @SerializedName("41")
                    var `_$41`: LinePriceBeanX? = null
                    @SerializedName("42")
                    var `_$42`: LinePriceBeanX? = null
                    @SerializedName("43")
                    var `_$43`: LinePriceBeanX? = null
                    @SerializedName("44")
                    var `_$44`: LinePriceBeanX? = null

                    /**
                     * One entry of the line price table, with its value under the JSON key
                     * "line_price" instead of "price".
                     */
                    class LinePriceBeanX {
                        /**
                         * Text as received, null when the entry lacks the key.
                         */
                        var line_price: String? = null
                    }
                }

                /**
                 * One titled group in the spec list: a title plus its list of value strings.
                 */
                class SpecBean {

                    var title: String? = null
                    /**
                     * Null when absent. The order of the strings follows the JSON array as Gson
                     * reads it.
                     */
                    var value: List<String>? = null
                }
            }
        }
    }
}
