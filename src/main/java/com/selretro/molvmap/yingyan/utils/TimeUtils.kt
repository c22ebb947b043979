/*
 * Each call returns a new Date for the current instant.
 */
package com.selretro.molvmap.yingyan.utils

import java.util.Date

object TimeUtils {
    fun getCurrentDate(): Date = Date()
}
