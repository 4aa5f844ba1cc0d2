/*
 * Holds one chapter's record, covering its timing, course, sign-in and viewing figures, as a data
 * class. Because it is Serializable, instances can be written with Java object serialization, and
 * the generated equals, hashCode and copy use every constructor property.
 */
package com.kw.lib_common.bean

import java.io.Serializable

/**
 * No parameter has a default, so every field must be supplied. Only showTitle and viewSecond can
 * change after construction. getIntoTime is typed Any, so serialization throws unless its runtime
 * value is itself serializable.
 */
data class CharpterItem( val viewRecord: String,
                         var showTitle:Boolean,
                         val chapterId: String,
                         val chapterName: String,
                         val chapterRealEndTime: String,
                         val chapterRealStartTime: String,
                         val chapterTimeTotal: Int,
                         val wareRemark: Double,
                         val courseId: String,
                         val courseImg: String,
                         val courseName: String,
                         val courseType: String,
                         val finishedRate: Int,
                         val getIntoTime: Any,
                         val listeningTime: Int,
                         val signIn: Int,
                         val signInTotal: Int,
                         val unitName: String,
                         val watchNum: Int,
                         val recordingState: String,
                         val chapterRecordingUrl: String,
                         var viewSecond: String,
                         val lisNumber: Int
) : Serializable
