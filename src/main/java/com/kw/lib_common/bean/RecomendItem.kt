/*
 * Data class for a list entry that implements MultiItemEntity, so a multi-type adapter can choose
 * its layout from itemType, which is derived from the mutable imageType text.
 */
package com.kw.lib_common.bean

import com.kw.lib_common.bean.java.Item
import com.chad.library.adapter.base.entity.MultiItemEntity

data class RecomendItem(
    val configId: String = "",
    val consumer: String = "",
    val createTime: String = "",
    val firmId: String = "",
    val imageText: String = "",
    var imageType: String = "",
    val imgs: List<Img>? = null,
    val mainTitle: String = "",
    val maps: List<CourseItem>? = null,
    val sort: Int = 0,
    val subhead: String = "",
    val four: Item? = null,
) : MultiItemEntity {
    /**
     * Computed on every read, so reassigning imageType changes the reported view type.
     */
    override val itemType: Int get() {
        // imageType must hold a decimal integer such as "2"; otherwise toInt throws
        // NumberFormatException.
        return imageType.toInt()
    }
}
