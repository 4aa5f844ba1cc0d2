/*
 * Pairs each live event kind (live, record or event) with its fixed string code.
 */
package com.kw.lib_common.codes

enum class LiveEventType(val code: String) {
    LIVE("300456"),
    RECORD("300457"),
    EVENT("300458")
}
