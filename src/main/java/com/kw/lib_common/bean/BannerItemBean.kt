/*
 * Immutable banner entry with image and target URLs, display order, state and time strings.
 */
package com.kw.lib_common.bean

 data class BannerItemBean(
    val advertiseOrder: Int,
    val advertiseSate: String,
    val advertiseType: String,
    val advertiseUrl: String,
    val avId: String,
    val createTime: String,
    val imgUrl: String,
    val putawayTime: String,
    val soldOutTime: String
)
