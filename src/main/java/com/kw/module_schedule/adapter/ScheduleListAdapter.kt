/*
 * Binds schedule entries to rows that show a time range, course and chapter names, a horizontal
 * avatar strip and a teacher label. Each row also has a status text and an action button that
 * depend on the entry's state. Each bind creates a fresh AvatarAdapter for the row's nested list
 * and fills it with the entry's head portrait URLs. The chapterState code selects the colours, the
 * live icon animation, and whether the button reads 回放 or 进入. The time view's original colours are
 * remembered on the first bind so that later binds can restore them.
 */
package com.kw.module_schedule.adapter

import android.content.res.ColorStateList
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.bean.ScheduleBean
import com.kw.lib_common.settings.ValueMatcher
import com.kw.module_schedule.ScheduleColors
import com.kw.module_schedule.ScheduleDrawables
import com.kw.module_schedule.ScheduleIds
import com.kw.module_schedule.ScheduleImages
import com.kw.module_schedule.ScheduleLayouts
import com.kw.lib_common.utils.GlideHelper
import com.example.codeutils.utils.StringUtils

class ScheduleListAdapter
    : BaseQuickAdapter<ScheduleBean.ListBean, BaseViewHolder>(ScheduleLayouts.scheduleItem) {
    // Holds the time text colours captured from the first bound row, before any state colour is
    // applied; only the 300221 branch reads it.
    private var defaultTimeColors: ColorStateList? = null
    override fun convert(holder: BaseViewHolder, item: ScheduleBean.ListBean) {
        // A new adapter and layout manager are attached on every bind, replacing whatever a
        // recycled row held.
        val userAdapter = AvatarAdapter()
        val recyclerView: RecyclerView = holder.getView(ScheduleIds.avatarList)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = userAdapter
        // The live icon starts hidden on every bind and is shown again only for states 300224 and
        // 300226.
        holder.setGone(ScheduleIds.liveIcon, true)
        val timeView: TextView = holder.getView(ScheduleIds.timeText)
        if (defaultTimeColors == null) defaultTimeColors = timeView.textColors
        // substring(11, 16) takes the HH:mm part of a yyyy-MM-dd HH:mm:ss string. The start time
        // must be non-null and at least 16 characters long, or the bind throws.
        if (StringUtils.isNotEmpty(item.chapterRealEndTime)) {
            holder.setText(ScheduleIds.timeText,
                    item.chapterRealStartTime!!.substring(11, 16) + " - " + item.chapterRealEndTime!!.substring(11, 16))
        } else {
            // With no end time, only the start is shown, for example 09:30 instead of 09:30 -
            // 10:15.
            holder.setText(ScheduleIds.timeText, item.chapterRealStartTime!!.substring(11, 16))
        }
        holder.setText(ScheduleIds.courseName, item.courseName)
        holder.setText(ScheduleIds.chapterName, item.chapterName)
        userAdapter.setList(item.userHeadPortait)
        // When ValueMatcher.matches accepts the lecturer id, the label shows the buyer count, such
        // as 12人 for 12 buyers; otherwise it shows the lecturer name.
        if (ValueMatcher.matches(item.lecturerId)) {
            holder.setText(ScheduleIds.teacherText, "${item.courseBuyNumber}人")
        } else {
            holder.setText(ScheduleIds.teacherText, item.lecturerName)
        }
        if (item.chapterState == "300225") {
            holder.setText(ScheduleIds.stateText, "已删除")
            holder.setTextColor(ScheduleIds.stateText, context.resources.getColor(ScheduleColors.stateGray))
            // The deleted state also greys the time text. The 300221 state restores the layout's
            // default time colour.
            holder.setTextColor(ScheduleIds.timeText, context.resources.getColor(ScheduleColors.timeGray))
            holder.setGone(ScheduleIds.actionButton, true)
        } else if (item.chapterState == "300221") {
            // A recycled row may still carry a grey or highlight time colour, so the captured
            // defaults are put back here.
            defaultTimeColors?.let { timeView.setTextColor(it) }
            holder.setText(ScheduleIds.stateText, "等待直播")
            holder.setTextColor(ScheduleIds.stateText, context.resources.getColor(ScheduleColors.stateGray))
            holder.setGone(ScheduleIds.actionButton, true)
        } else if (item.chapterState == "300222" || item.chapterState == "300223") {
            holder.setTextColor(ScheduleIds.timeText, context.resources.getColor(ScheduleColors.timeGray))
            holder.setText(ScheduleIds.stateText, "直播结束")
            holder.setTextColor(ScheduleIds.stateText, context.resources.getColor(ScheduleColors.stateGray))
            // An ended live chapter offers a replay button only when a recording URL exists.
            if (StringUtils.isEmpty(item.chapterRecordingUrl)) {
                holder.setGone(ScheduleIds.actionButton, true)
            } else {
                holder.setVisible(ScheduleIds.actionButton, true)
                holder.setText(ScheduleIds.actionButton, "回放")
                holder.setTextColor(ScheduleIds.actionButton, context.resources.getColor(ScheduleColors.highlight))
                holder.setBackgroundResource(ScheduleIds.actionButton, ScheduleDrawables.replayButton)
            }
        } else if (item.chapterState == "300224") {
            // A live chapter highlights the time and state, plays the live animation and offers
            // 进入.
            holder.setTextColor(ScheduleIds.timeText, context.resources.getColor(ScheduleColors.highlight))
            holder.setText(ScheduleIds.stateText, "正在直播")
            holder.setTextColor(ScheduleIds.stateText, context.resources.getColor(ScheduleColors.highlight))
            holder.setVisible(ScheduleIds.liveIcon, true)
            GlideHelper.getInstance()
                    .loadImageWithListener(context, ScheduleImages.liveAnimation, holder.getView(ScheduleIds.liveIcon))
            holder.setVisible(ScheduleIds.actionButton, true)
            holder.setText(ScheduleIds.actionButton, "进入")
            holder.setBackgroundResource(ScheduleIds.actionButton, ScheduleDrawables.enterButton)
            holder.setTextColor(ScheduleIds.actionButton, context.resources.getColor(ScheduleColors.buttonText))
        } else if (item.chapterState == "300226") {
            holder.setTextColor(ScheduleIds.timeText, context.resources.getColor(ScheduleColors.highlight))
            holder.setText(ScheduleIds.stateText, "即将直播")
            holder.setTextColor(ScheduleIds.stateText, context.resources.getColor(ScheduleColors.highlight))
            holder.setVisible(ScheduleIds.liveIcon, true)
            GlideHelper.getInstance()
                    .loadImageWithListener(context, ScheduleImages.liveAnimation, holder.getView(ScheduleIds.liveIcon))
            holder.setVisible(ScheduleIds.actionButton, true)
            holder.setText(ScheduleIds.actionButton, "进入")
            holder.setBackgroundResource(ScheduleIds.actionButton, ScheduleDrawables.enterButton)
            holder.setTextColor(ScheduleIds.actionButton, context.resources.getColor(ScheduleColors.buttonText))
        }
    }
}
