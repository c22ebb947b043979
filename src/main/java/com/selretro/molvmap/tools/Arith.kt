/*
 * Does decimal arithmetic on doubles by going through BigDecimal built from each value's string
 * form.
 */
package com.selretro.molvmap.tools

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 精确的小数运算
 */
object Arith {
    private const val DEF_DIV_SCALE = 10

    /**
     * The string form keeps 0.1 as decimal 0.1, so mul(0.1, 3.0) gives 0.3 rather than
     * 0.30000000000000004.
     */
    fun mul(v1: Double, v2: Double): Double = BigDecimal(v1.toString()).multiply(BigDecimal(v2.toString())).toDouble()

    fun mul(v1: Double, v2: Int): Double = mul(v1, v2.toDouble())

    fun sub(v1: Double, v2: Double): Double = BigDecimal(v1.toString()).subtract(BigDecimal(v2.toString())).toDouble()

    /**
     * Keeps 10 places, rounded half up: div(1.0, 3.0) is 0.3333333333; a zero divisor throws
     * ArithmeticException.
     */
    fun div(v1: Double, v2: Double): Double =
        BigDecimal(v1.toString()).divide(BigDecimal(v2.toString()), DEF_DIV_SCALE, RoundingMode.HALF_UP).toDouble()

    /** 四舍五入保留 scale 位小数 */
    fun round(v: Double, scale: Int): Double = BigDecimal(v.toString()).setScale(scale, RoundingMode.HALF_UP).toDouble()
}
