/*
 * Downloads the bytes at url on a new thread and posts them to handler as one message with the
 * given what. Nothing is sent when handler or url is missing, or when the read fails.
 */
package com.kw.lib_common.utils

import android.os.Bundle
import android.os.Handler
import java.io.IOException
import java.net.URL

/**
 * 功能：后台下载图片的字节，以 Message(what, data["imgdata"]) 交给调用方的 Handler（如分享缩略图）
 */
object ThumbnailLoader {
    @JvmStatic
    fun load(handler: Handler?, url: String?, what: Int) {
        if (handler == null || url.isNullOrEmpty()) {
            return
        }
        Thread {
            try {
                val message = handler.obtainMessage(what)
                // readBytes holds the whole body in memory before the message is sent.
                message.data = Bundle().apply { putByteArray("imgdata", URL(url).readBytes()) }
                handler.sendMessage(message)
            } catch (e: IOException) {
                // No thumbnail: the caller keeps what it had.
            }
        }.start()
    }
}
