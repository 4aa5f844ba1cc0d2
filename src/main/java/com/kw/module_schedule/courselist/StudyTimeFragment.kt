/*
 * Shows the overall study-time totals on the last page of the record screen. The numbers come from
 * a serialized StudyData passed in the "allRecord" argument. Labels switch to teaching wording
 * when the "identity" argument matches the teacher role code. Both arguments are put into the
 * fragment's bundle by RecordActivity when it builds its period tabs.
 */
package com.kw.module_schedule.courselist

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.kw.lib_common.base.BaseFragment
import com.kw.lib_common.bean.StudyData
import com.kw.lib_common.codes.UserRole
import com.kw.module_schedule.ScheduleIds
import com.kw.module_schedule.ScheduleLayouts

/**
 * 总学习时长统计（全部、直播、录播）
 */
class StudyTimeFragment : BaseFragment() {
    /**
     * Read from the arguments each time bindData runs; it stays null when the bundle carries no
     * "allRecord" entry.
     */
    private var studyData: StudyData? = null
    override fun getLayoutId(): Int {
        return ScheduleLayouts.fragment_study_time
    }

    override fun initListeners() {
    }

    override fun initData() {
    }

    @SuppressLint("SetTextI18n")
    override fun bindData() {
        // The non-null assertion throws if the fragment was created without an arguments bundle.
        val arguments = this.arguments!!
        // When studyData is null, the three time fields keep whatever the layout shows by default.
        studyData = arguments.getSerializable("allRecord") as StudyData?
        //各时长统计
        if (studyData != null) {
            (requireView().findViewById<View>(ScheduleIds.all_time) as TextView).text =
                String.format(
                    "%.1f",
                    (studyData!!.lbTotal + studyData!!.zbTotal) / 60.0
                )
            (requireView().findViewById<View>(ScheduleIds.zb_time) as TextView).text =
                String.format(
                    "%.1f",
                    studyData!!.zbTotal / 60.0
                )
            (requireView().findViewById<View>(ScheduleIds.lb_time) as TextView).text =
                String.format(
                    "%.1f",
                    studyData!!.lbTotal / 60.0
                )
        }
        // The identity check runs even when studyData is null, so the labels can change while the
        // numbers stay blank.
        val identity = arguments.getString("identity")
        if (identity == UserRole.TEACHER.code) {
            (requireView().findViewById<View>(ScheduleIds.all_text) as TextView).text =
                "总教学时间"
            (requireView().findViewById<View>(ScheduleIds.zb_text) as TextView).text =
                "直播教学"
            (requireView().findViewById<View>(ScheduleIds.lb_text) as TextView).text =
                "录播上传"
        }
    }
}
