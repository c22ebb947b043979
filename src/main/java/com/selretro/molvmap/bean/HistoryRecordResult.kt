/*
 * Groups records by year, then by month; each month holds its luduan list.
 */
package com.selretro.molvmap.bean

class HistoryRecordResult {
    var year: String? = null
    var content: ArrayList<MonthContent>? = null

    class MonthContent(){
        var month:String?=null
        var luduan: List<HistoryRecordBean>? = null
    }
}
