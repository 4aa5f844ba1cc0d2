/*
 * Wraps a non-null list of BannerItemBean entries, one per banner.
 */
package com.kw.lib_common.bean

data class BannerBean(
    val list: List<BannerItemBean>
)
