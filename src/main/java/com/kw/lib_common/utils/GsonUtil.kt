/*
 * Converts between JSON and objects with one shared Gson instance. The list methods build the
 * generic type at runtime with TypeToken.getParameterized, so Gson creates elements of clazz
 * rather than generic maps.
 */
package com.kw.lib_common.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 功能：JSON 与对象互转
 */
object GsonUtil {
    /**
     * A Gson instance is thread-safe, so this one serves every call.
     */
    private val gson = Gson()

    /**
     * A null argument produces the text "null".
     */
    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)

    /** 经 JSON 把一个对象转换为另一类型（同名字段对应） */
    @JvmStatic
    fun <T> modelA2B(any: Any?, clazz: Class<T>): T = gson.fromJson(gson.toJson(any), clazz)

    /**
     * Malformed json makes Gson throw JsonSyntaxException instead of returning.
     */
    @JvmStatic
    fun <T> GsonToBean(json: String?, clazz: Class<T>): T = gson.fromJson(json, clazz)

    /** JSON 数组转换为列表 */
    @JvmStatic
    fun <T> GsonToList(json: String?, clazz: Class<T>): List<T> =
        gson.fromJson(json, TypeToken.getParameterized(List::class.java, clazz).type)

    /** JSON 数组转换为可修改的列表 */
    @JvmStatic
    fun <T> GsonToList2(json: String?, clazz: Class<T>): ArrayList<T> =
        gson.fromJson(json, TypeToken.getParameterized(ArrayList::class.java, clazz).type)
}
