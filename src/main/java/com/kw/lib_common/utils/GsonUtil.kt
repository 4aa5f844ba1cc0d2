package com.kw.lib_common.utils

import com.google.gson.Gson

/**
 * 功能：JSON 与对象互转
 */
object GsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)

    @JvmStatic
    fun <T> GsonToBean(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)
}
