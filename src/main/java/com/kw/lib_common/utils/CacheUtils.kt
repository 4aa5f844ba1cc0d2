package com.kw.lib_common.utils

import android.content.Context
import java.io.File

/**
 * The app's cache: the size of its cache folders (internal and external) as text, and clearing them.
 */
object CacheUtils {

    fun getTotalCacheSize(context: Context): String {
        val bytes = size(context.cacheDir) + size(context.externalCacheDir)
        return when {
            bytes < 1024 -> "${bytes}B"
            bytes < 1024 * 1024 -> String.format("%.2fKB", bytes / 1024.0)
            else -> String.format("%.2fMB", bytes / 1024.0 / 1024.0)
        }
    }

    fun clearAllCache(context: Context) {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun size(dir: File?): Long = dir?.walkBottomUp()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L
}
