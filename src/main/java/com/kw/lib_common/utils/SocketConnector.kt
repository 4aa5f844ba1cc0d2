package com.kw.lib_common.utils

import android.net.Uri
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.settings.AppSettings
import io.socket.client.IO
import io.socket.client.Socket

/**
 * 功能：socket.io 连接
 */
class SocketConnector {

    /**
     * Opens the live room of a chapter on the classroom host (`socket_path`); the signed-in
     * user's token names who enters. It connects in the background, so listeners set on the
     * returned socket right away hear its connect.
     */
    fun connectClassroom(chapterId: String): Socket {
        return IO.socket(AppSettings.classroomSocketUrl, options(chapterId)).connect()
    }

    /**
     * Opens a chapter's connection in a namespace (`answer`: the in-class questions) on the
     * question host (`socket_path_topic`), as the same signed-in user.
     */
    fun connectFirm(chapterId: String, namespace: String): Socket? {
        return IO.socket(AppSettings.questionSocketUrl + "/" + namespace, options(chapterId)).connect()
    }

    private fun options(chapterId: String): IO.Options {
        val options = IO.Options()
        options.forceNew = true
        options.query = "chapterId=" + Uri.encode(chapterId) + "&token=" +
            Uri.encode(BaseApplication.sharedPrefs.getString(AppSettings.tokenKey, ""))
        return options
    }
}
