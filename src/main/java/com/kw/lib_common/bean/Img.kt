/*
 * Describes one image entry with its id, image string, title, type, label and order value.
 */
package com.kw.lib_common.bean

data class Img(
    val createTime: String,
    val img: String,
    val imgId: String,
    val label: Any,
    val orderFelid: Int,
    val title: String,
    val type: String
)
