/*
 * Data-class bean holding one chapter id, empty by default.
 */
package com.kw.lib_common.bean

data class UpChart(var chapterId: String = ""):BaseBean()
