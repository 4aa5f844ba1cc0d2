/*
 * Receives SchedulePresenter results: schedule detail, share items, a chapter-start notice on some
 * upload failures, and upload success.
 */
package com.kw.module_schedule.view

import com.kw.lib_common.bean.ScheduleDetailBean
import com.kw.lib_common.bean.ShareBeanItem

interface ScheduleDetailListener {
    fun showScheduleDetail(scheduleDetailBean: ScheduleDetailBean)

    fun showShareList(list: List<ShareBeanItem>)

    fun onChapterStart()

    fun onUploadSuccess()
}
