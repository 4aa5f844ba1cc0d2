package com.kw.lib_common.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.kw.lib_common.base.BaseApplication
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 功能：版本更新。服务端版本比已安装的 versionName 新时弹框，确认后下载 APK 到 [downloadDir] 并调起安装。
 */
class UpdateManager(context: Context?) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val appContext: Context? = context?.applicationContext ?: context
    private var downloading = false

    init {
        // 有了 context 就把下载目录定下来，供后续 deleteFileOrDir 使用
        if (context != null) downloadDir = resolveDownloadDir(context)
    }

    /**
     * 比较 [version] 与已安装版本，只有服务端版本更新时才弹出更新对话框，否则什么都不做。
     */
    fun checkForUpdate(context: Context?, message: String?, url: String?, version: String?) {
        val ctx = context ?: appContext ?: return
        if (version.isNullOrEmpty() || url.isNullOrEmpty()) return
        val installed = try {
            ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        if (compareVersion(version, installed) <= 0) return
        // 界面已关闭就不再弹框
        if (ctx is Activity && (ctx.isFinishing || ctx.isDestroyed)) return
        try {
            AlertDialog.Builder(ctx)
                .setTitle("发现新版本")
                .setMessage(message ?: "")
                .setCancelable(false)
                .setPositiveButton("立即更新") { dialog, _ ->
                    dialog.dismiss()
                    startDownload(ctx, url, version)
                }
                .setNegativeButton("以后再说") { dialog, _ -> dialog.dismiss() }
                .show()
        } catch (e: Exception) {
            // 非 Activity 的 context 无法弹框
        }
    }

    /**
     * 后台线程下载 APK，主线程显示进度，完成后调起安装。
     */
    private fun startDownload(context: Context, url: String, version: String) {
        if (downloading) return
        downloading = true
        val dir = File(downloadDir.ifEmpty { resolveDownloadDir(context) })
        val apk = File(dir, "update_$version.apk")

        // 进度对话框（代码构建，不用布局资源）
        val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
            isIndeterminate = true
        }
        val percentText = TextView(context).apply {
            gravity = Gravity.END
            text = "0%"
        }
        val pad = (20 * context.resources.displayMetrics.density).toInt()
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad / 2)
            addView(progressBar)
            addView(percentText)
        }
        val progressDialog = try {
            AlertDialog.Builder(context)
                .setTitle("正在下载新版本")
                .setView(content)
                .setCancelable(false)
                .show()
        } catch (e: Exception) {
            null
        }

        Thread {
            var success = false
            var connection: HttpURLConnection? = null
            try {
                if (!dir.exists()) dir.mkdirs()
                if (apk.exists()) apk.delete()
                connection = (URL(url).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 15000
                    readTimeout = 30000
                    instanceFollowRedirects = true
                    requestMethod = "GET"
                }
                connection.connect()
                if (connection.responseCode in 200..299) {
                    val total = connection.contentLength.toLong()
                    var done = 0L
                    var lastPercent = -1
                    connection.inputStream.use { input ->
                        FileOutputStream(apk).use { output ->
                            val buffer = ByteArray(8 * 1024)
                            while (true) {
                                val len = input.read(buffer)
                                if (len == -1) break
                                output.write(buffer, 0, len)
                                done += len
                                if (total > 0) {
                                    val percent = (done * 100 / total).toInt()
                                    if (percent != lastPercent) {
                                        lastPercent = percent
                                        mainHandler.post {
                                            progressBar.isIndeterminate = false
                                            progressBar.progress = percent
                                            percentText.text = "$percent%"
                                        }
                                    }
                                }
                            }
                            output.flush()
                        }
                    }
                    success = apk.length() > 0
                }
            } catch (e: Exception) {
                success = false
            } finally {
                connection?.disconnect()
            }
            mainHandler.post {
                downloading = false
                try {
                    progressDialog?.dismiss()
                } catch (e: Exception) {
                }
                if (success) {
                    // 用 Application 的 context，界面已关闭也能调起安装
                    installApk(context.applicationContext ?: context, apk)
                } else {
                    if (apk.exists()) apk.delete()
                    Toast.makeText(context.applicationContext ?: context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }

    /**
     * 调起系统安装界面。未声明 FileProvider，用 file:// Uri。
     */
    private fun installApk(context: Context, apk: File) {
        try {
            // 7.0 起 file:// Uri 会抛 FileUriExposedException，放开 VM 策略
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            }
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context.applicationContext ?: context, "无法打开安装程序", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        private const val DIR_NAME = "update"

        /**
         * 更新包下载目录。构造前读取时尝试由 Application 的 context 推出，取不到为 ""。
         */
        @JvmStatic
        var downloadDir: String = ""
            get() {
                if (field.isEmpty()) {
                    field = try {
                        resolveDownloadDir(BaseApplication.context)
                    } catch (e: Exception) {
                        // Application 还未初始化
                        ""
                    }
                }
                return field
            }

        private fun resolveDownloadDir(context: Context): String {
            val base = context.getExternalFilesDir(null) ?: context.cacheDir
            return File(base, DIR_NAME).absolutePath
        }

        /**
         * 递归删除文件或目录；路径为空或不存在时直接返回。
         */
        @JvmStatic
        fun deleteFileOrDir(file: File?): Boolean {
            if (file == null || file.path.isEmpty() || !file.exists()) return false
            if (file.isDirectory) {
                file.listFiles()?.forEach { deleteFileOrDir(it) }
            }
            return file.delete()
        }

        /**
         * 按 "." 分段逐段比较数字，缺的段按 0；返回正数表示 v1 更新。
         */
        private fun compareVersion(v1: String, v2: String): Int {
            val a = v1.trim().trimStart('v', 'V').split(".")
            val b = v2.trim().trimStart('v', 'V').split(".")
            for (i in 0 until maxOf(a.size, b.size)) {
                val x = a.getOrNull(i).toVersionPart()
                val y = b.getOrNull(i).toVersionPart()
                if (x != y) return x.compareTo(y)
            }
            return 0
        }

        // 每段只取前导数字，如 "3-beta" 取 3
        private fun String?.toVersionPart(): Long =
            this?.trim()?.takeWhile { it.isDigit() }?.take(18)?.toLongOrNull() ?: 0L
    }
}
