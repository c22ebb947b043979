/*
 * Holds an id, a title and a datetime, each a nullable string.
 */
package com.selretro.molvmap.bean

class HistoryRecordBean {
    var id: String? = null
    var title: String? = null
    var datetime: String? = null
}
