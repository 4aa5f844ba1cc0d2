/*
 * Data-class bean of nine required fields: libSize and isErro are Doubles, the rest strings.
 */
package com.kw.lib_common.bean

data class UpImageBean(var libId: String, var libTitle: String, var libLinuxName: String, var libDirectory: String,
                       var libExtName: String, var libType: String, var libSize: Double, var libUserId: String, var isErro: Double) : BaseBean()
