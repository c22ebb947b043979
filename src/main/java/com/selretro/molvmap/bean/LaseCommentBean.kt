package com.selretro.molvmap.bean

/**
 * Each score starts at 10, not 0, until a value is assigned.
 */
class LaseCommentBean {
    var star: Float = 10f//	综合评分
    var bend_star: Float = 10f//	路况评分
    var view_star: Float = 10f//	风景评分
    var quality_star: Float = 10f//	路面质量评分
}
