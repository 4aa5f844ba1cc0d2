/*
 * Wraps one private SharedPreferences file, named at construction. Every write uses apply, so the
 * value is visible in memory at once and reaches disk in the background. The put, get and
 * getSetting aliases all go through string storage.
 */
package com.kw.lib_common.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 功能：SharedPreferences 的读写封装，一个文件一个实例
 */
class PreferencesHelper(context: Context, name: String) {
    private val prefs: SharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * The elvis turns a null from the platform call into defValue, so callers always receive a
     * non-null string.
     */
    fun getString(key: String, defValue: String): String = prefs.getString(key, defValue) ?: defValue

    fun putString(key: String, value: String?) {
        // A null value removes the key, as SharedPreferences.Editor defines, so a later getString
        // returns defValue.
        prefs.edit().putString(key, value).apply()
    }

    /** 以字符串存入，与 putString 相同 */
    fun put(key: String, value: Any?) = putString(key, value?.toString())

    /** 读取字符串，与 getString 相同 */
    fun get(key: String, defValue: String): String = getString(key, defValue)

    /** 读取设置项，与 getString 相同 */
    fun getSetting(key: String, defValue: String): String = getString(key, defValue)

    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) {
        // apply returns without waiting for the disk write, so this can be called from the main
        // thread.
        prefs.edit().putBoolean(key, value).apply()
    }
}
