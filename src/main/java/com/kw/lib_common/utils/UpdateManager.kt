/*
 * Offers an app update when the server version is numerically newer than the installed
 * versionName. Confirming the non-cancelable dialog starts a background download of the APK into
 * downloadDir. The main thread then either installs the file through a FileProvider or shows a
 * failure toast. downloadDir lives in the companion and is shared by all instances; it is set from
 * the constructor's context or, if read first, from the application context.
 */
package com.kw.lib_common.utils

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.content.FileProvider
import com.kw.lib_common.base.BaseApplication
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * 功能：版本更新。服务端版本比已安装的 versionName 新时弹框，确认后下载 APK 到 [downloadDir] 并调起安装。
 */
class UpdateManager(context: Context?) {

    init {
        // A null context leaves downloadDir to be resolved lazily by its getter.
        if (context != null) downloadDir = resolveDownloadDir(context)
    }

    fun checkForUpdate(context: Context?, message: String?, url: String?, version: String?) {
        if (context == null || url.isNullOrEmpty() || version.isNullOrEmpty()) return
        // Only a strictly newer server version continues; e.g. server 1.10.0 against installed 1.9
        // compares 10 with 9 and shows the dialog, while 1.2 against 1.2.0 compares equal and
        // returns.
        if (compareVersion(version, AndroidUtils.getVersionName(context)) <= 0) return
        AlertDialog.Builder(context)
            .setTitle("发现新版本")
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("立即更新") { _, _ -> download(context.applicationContext, url, version) }
            .setNegativeButton("以后再说", null)
            .show()
    }

    /** 后台线程下载，完成后调起安装 */
    private fun download(context: Context, url: String, version: String) {
        Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show()
        // The name carries the version, and outputStream truncates, so a retry of the same version
        // overwrites the earlier file.
        val apk = File(downloadDir, "update_$version.apk")
        Thread {
            // Any exception, including the status check, sets done to false.
            val done = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    // 只安装下载到的安装包：服务端出错时答 404 或 JSON 信封
                    if (connection.responseCode != HttpURLConnection.HTTP_OK || connection.contentType.orEmpty().contains("json")) {
                        throw IOException("下载失败")
                    }
                    apk.parentFile?.mkdirs()
                    connection.inputStream.use { input -> apk.outputStream().use { input.copyTo(it) } }
                    true
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                // Removes any partial file so no incomplete APK stays in downloadDir.
                apk.delete()
                false
            }
            // The thread only downloads; the toast and startActivity are posted to the main
            // looper.
            Handler(Looper.getMainLooper()).post {
                if (done) install(context, apk) else Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show()
            }
        }.start()
    }

    /** 经 FileProvider 把安装包交给安装程序，并授予读权限 */
    private fun install(context: Context, apk: File) {
        // The context here is the application context, so FLAG_ACTIVITY_NEW_TASK is required to
        // start an Activity from it.
        context.startActivity(Intent(Intent.ACTION_VIEW)
            .setDataAndType(FileProvider.getUriForFile(context, AndroidUtils.getFileProviderAuthority(context), apk),
                "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    companion object {
        /** 更新包下载目录；构造前读取时由 Application 的 context 推出 */
        @JvmStatic
        var downloadDir: String = ""
            get() {
                // An empty field means neither a constructor with a context nor an earlier read
                // has set it.
                if (field.isEmpty()) field = resolveDownloadDir(BaseApplication.context)
                return field
            }

        /**
         * getExternalFilesDir can return null when external storage is unavailable, so the
         * internal cache directory is used then.
         */
        private fun resolveDownloadDir(context: Context): String =
            File(context.getExternalFilesDir(null) ?: context.cacheDir, "update").absolutePath

        /** 递归删除文件或目录；不存在时返回 false */
        @JvmStatic
        fun deleteFileOrDir(file: File): Boolean {
            // Children go first, because File.delete fails on a non-empty directory.
            if (file.isDirectory) file.listFiles()?.forEach { deleteFileOrDir(it) }
            return file.delete()
        }

        /** 按 "." 分段比较数字，缺的段按 0；正数表示 v1 更新 */
        private fun compareVersion(v1: String, v2: String): Int {
            val a = v1.split(".")
            val b = v2.split(".")
            for (i in 0 until maxOf(a.size, b.size)) {
                // Missing or non-numeric segments count as 0; e.g. 2.0-beta splits into 2 and
                // 0-beta, and the second segment is read as 0.
                val x = a.getOrNull(i)?.toIntOrNull() ?: 0
                val y = b.getOrNull(i)?.toIntOrNull() ?: 0
                if (x != y) return x.compareTo(y)
            }
            return 0
        }
    }
}
