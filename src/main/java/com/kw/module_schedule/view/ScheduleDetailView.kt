/*
 * Repeats ScheduleDetailListener's four callbacks on a RootView subtype; SchedulePresenter talks
 * to the listener type, not to this interface.
 */
package com.kw.module_schedule.view

import com.kw.lib_common.base.RootView
import com.kw.lib_common.bean.ScheduleDetailBean
import com.kw.lib_common.bean.ShareBeanItem

interface ScheduleDetailView : RootView {
    fun showScheduleDetail(scheduleDetailBean: ScheduleDetailBean)

    fun showShareList(list: List<ShareBeanItem>)

    fun onChapterStart()

    fun onUploadSuccess()
}
