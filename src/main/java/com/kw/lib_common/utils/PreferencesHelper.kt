package com.kw.lib_common.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 功能：SharedPreferences 的读写封装，一个文件一个实例
 */
class PreferencesHelper(context: Context, name: String) {
    private val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String, defValue: String): String = prefs.getString(key, defValue) ?: defValue

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    /** 按值的类型存入；null 移除该项 */
    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /** 读取字符串，与 getString 相同 */
    fun get(key: String, defValue: String): String = getString(key, defValue)

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
}
