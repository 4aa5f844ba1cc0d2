/*
 * Groups three non-null URL strings keyed flv, m3u8 and rtmp.
 */
package com.kw.lib_common.bean

data class BoardUrl(
    val flv: String,
    val m3u8: String,
    val rtmp: String
)
