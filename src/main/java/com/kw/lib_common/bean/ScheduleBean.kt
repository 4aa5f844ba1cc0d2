/*
 * Holds one page of schedule items as paging counters plus a nullable list of chapter entries.
 * Each ListBean returns its mutable type as itemType for MultiItemEntity, so a multi-type adapter
 * from the BaseRecyclerViewAdapterHelper library can pick a layout per row. The countdown fields
 * are plain mutable state with no logic here, left for callers to set and read.
 */
package com.kw.lib_common.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class ScheduleBean : BaseBean() {

    val currPage = 0
    /**
     * Stays null unless populated, so callers must check for null as well as for an empty list.
     */
    val list: List<ListBean>? = null
    val pageSize = 0
    val totalCount = 0
    val totalPage = 0

    class ListBean : Serializable, MultiItemEntity {
        val NICK_NAME: String? = null
        val chapterEndTime: String? = null
        val chapterFree: String? = null
        val chapterId: String? = null
        val chapterName: String? = null
        val chapterOrder = 0
        val chapterPID: String? = null
        val chapterPrice: Any? = null
        var chapterRealEndTime: String? = null
        var chapterRealStartTime: String? = null
        var chapterRecordingUrl: String? = null
        val chapterRemark: String? = null
        val chapterStartTime: String? = null
        val chapterState: String? = null
        val chapterDuration = 0
        val courseBuyNumber = 0
        val courseId: String? = null
        val courseName: String? = null
        var courseType: String? = null
        val createTime: String? = null
        val createUser: String? = null
        val createUserName: String? = null
        val firmId: String? = null
        val lecturerId: String? = null
        val lecturerName: String? = null
        val listenMode: String? = null
        val nowTime: String? = null
        val password: String? = null
        var recordingState: String? = null
        val signUpNum = 0
        val sort = 0
        val sort1 = 0
        val subjectSmallType: String? = null
        val subjectType: String? = null
        val userHeadPortait: ArrayList<String>? = null
        /**
         * Defaults to 0, and itemType returns this value, so it must match a view type the adapter
         * registers.
         */
        var type = 0
        var needCountDown = false//是否需要倒计时
        var longNowTime: Long = 0L //服务器时间
        var countDown: Long = 0L //倒计时间
        var viewSecond = "" //倒计时间显示文案


        override val itemType: Int get() {
            return type
        }
    }
}
