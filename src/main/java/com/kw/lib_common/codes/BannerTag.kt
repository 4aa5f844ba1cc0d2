/*
 * Pairs each banner tag with the fixed string code that identifies it.
 */
package com.kw.lib_common.codes

enum class BannerTag(val code: String) {
    BANNER("300630"), BK2("111111"), NEW("300631"), LOOK("300632"), NICE("300633"), GOOD("300634")
}
