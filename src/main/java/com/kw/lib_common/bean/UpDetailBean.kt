/*
 * Groups a chapter id with optional listen mode, start and end times and a lecturer id.
 */
package com.kw.lib_common.bean

import java.io.Serializable

class UpDetailBean(
    var chapterId: String = "", var listenMode: String? = null,
    var chapterStartTime: String? = null, var chapterEndTime: String? = null, var lecturerId: String? = null
) :
    BaseBean(),
    Serializable
