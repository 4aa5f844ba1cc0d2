/*
 * Binds chapter records to rows whose content depends on both the viewer role and the course type.
 * A row with showTitle set shows a date header. Students get the date from the real end time, and
 * everyone else from the real start time. Recorded courses show watch counts, and students also
 * get a completion percentage from the view record. Live courses show total and listened
 * durations, and they show a replay label when a recording URL exists. setRole must run before
 * binding for rows to use the role.
 */
package com.kw.module_schedule.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.codeutils.utils.DateUtils
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.aliPlayer.manager.TimeUtils
import com.kw.lib_common.bean.CharpterItem
import com.kw.lib_common.codes.LiveEventType
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.utils.GlideHelper
import com.kw.module_schedule.ScheduleIds
import com.kw.module_schedule.ScheduleLayouts

class ChapterAdapter : BaseQuickAdapter<CharpterItem, BaseViewHolder>(ScheduleLayouts.chapterItem) {
    /**
     * This stays empty until setRole is called, so every row binds with the non-student layout
     * before then.
     */
    private var role = ""
    override fun convert(holder: BaseViewHolder, item: CharpterItem) {
        if (item.showTitle) {
            holder.setVisible(ScheduleIds.titleLayout, true)
            var showTime: String
            showTime = if (role == UserRole.STUDENT.code) {
                item.chapterRealEndTime
            } else {
                item.chapterRealStartTime
            }
            // Keeps the first ten characters, which is the date part of a timestamp such as
            // yyyy-MM-dd HH:mm:ss; a shorter string throws.
            showTime = showTime.substring(0, 10)
            holder.setText(ScheduleIds.dateText, showTime)
            if (DateUtils.getToday() == showTime) {
                holder.setText(ScheduleIds.dateText, "今天")
            } else {
                holder.setText(ScheduleIds.dateText, showTime)
            }
        } else {
            holder.setGone(ScheduleIds.titleLayout, true)
        }
        // Casting context to Activity requires the hosting RecyclerView to sit in an Activity.
        GlideHelper.getInstance().loadActivityImageNoTransform(context as Activity, item.courseImg, holder.getView(ScheduleIds.courseImage))
        holder.setText(ScheduleIds.typeText, if (item.courseType == LiveEventType.RECORD.code) "视频" else "直播")
        holder.setText(ScheduleIds.courseTitle, item.courseName)
        holder.setText(ScheduleIds.chapterTitle, item.chapterName)
        if (this.role == UserRole.STUDENT.code) {
            holder.setVisible(ScheduleIds.progressText, true)
            holder.setText(ScheduleIds.statusLabel, if (item.courseType == LiveEventType.RECORD.code) "已学" else "已学")
            holder.setText(ScheduleIds.countText, if (item.courseType == LiveEventType.RECORD.code) "观看 " + item.watchNum + "次" else "签到 " + item.signIn + "/" + item.signInTotal + "次")
        } else {
            // progressText is hidden for non-students, so the listening time set on it for live
            // courses is seen only by students.
            holder.setVisible(ScheduleIds.progressText, false)
            holder.setText(ScheduleIds.statusLabel, if (item.courseType == LiveEventType.RECORD.code) "上架" else "完成")
            holder.setText(ScheduleIds.countText, if (item.courseType == LiveEventType.RECORD.code) item.watchNum.toString() + "人观看" else item.lisNumber.toString() + "人进入")
        }
        if (item.courseType == LiveEventType.RECORD.code) {
            if (this.role == UserRole.STUDENT.code) {
                if (StringUtils.isEmpty(item.viewRecord)) {
                    holder.setText(ScheduleIds.durationText, "00:00")
                    holder.setText(ScheduleIds.progressText, "0%")
                } else {
                    // viewRecord is a comma-separated list in which each "1" counts as watched;
                    // for "1,0,1,1", three of four entries match, giving 75.0%.
                    val text = item.viewRecord.split(",")
                    var startCount = 0
                    for (j in text.indices) {
                        if (text[j] == "1") {
                            startCount++
                        }
                    }
                    holder.setText(ScheduleIds.durationText, TimeUtils.formatDuration((item.wareRemark * 1000).toLong()))
                    holder.setText(ScheduleIds.progressText, java.lang.String.format("%.1f", startCount / text.size.toDouble() * 100) + "%")
                }
            } else {
                if (StringUtils.isEmpty(item.wareRemark)) {
                    holder.setText(ScheduleIds.durationText, "00:00")
                } else {
                    holder.setText(ScheduleIds.durationText, TimeUtils.formatDuration((item.wareRemark * 1000).toLong()))
                }
            }
        } else {
            holder.setText(ScheduleIds.durationText, TimeUtils.formatDuration((item.chapterTimeTotal * 1000).toLong()))
            // A non-empty recording URL overrides the earlier 直播 type label with 回放.
            if (StringUtils.isNotEmpty(item.chapterRecordingUrl)) {
                holder.setText(ScheduleIds.typeText, "回放")
            }
            holder.setText(ScheduleIds.progressText, TimeUtils.formatDuration((item.listeningTime * 1000).toLong()))
        }
    }

    /**
     * Changing the role affects only rows bound afterwards; rows already bound keep their text
     * until they are rebound.
     */
    fun setRole(role: String) {
        this.role = role
    }
}
