/*
 * Binds one CourseItem per card: the lecturer head portrait, the course name, a lecturer line with
 * a buyer count, and a state label and action button chosen from the item's course type and
 * chapter counters. The state checks in convert run in a fixed order, so a recorded course never
 * reaches the live checks and a course whose chapters have all ended never shows as live. Because
 * holders are recycled, the state label is made visible and the live icon cleared before the
 * checks run, and the divider is set again for each row.
 */
package com.kw.module_select.adapter

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.codes.LiveEventType
import com.kw.lib_common.utils.GlideHelper
import com.kw.module_select.ColorRes
import com.kw.module_select.DrawableIds
import com.kw.module_select.LayoutIds
import com.kw.module_select.ModuleSelectIds

/**
 * Single-layout adapter whose data list also decides which card is the last one.
 */
class CourseCardAdapter : BaseQuickAdapter<CourseItem, BaseViewHolder>(LayoutIds.itemCourseCard) {
    /**
     * Runs for each bound row and reads only the item's fields and the adapter's data size.
     */
    override fun convert(holder: BaseViewHolder, item: CourseItem) {
        val img = holder.getView<ImageView>(ModuleSelectIds.ivLiveIcon)
        GlideHelper.getInstance().loadActivityImageCrop(
            context as Activity,
            item.userHeadPortait, holder.getView<ImageView>(
                ModuleSelectIds.ivHeadPortrait
            )
        )
        holder.setText(ModuleSelectIds.tvCourseName, item.courseName)
        // When both counts are numbers, the parentheses add buyBase and courseBuyNumber before the
        // string is joined, so 100 and 23 give 123人 rather than 10023人.
        holder.setText(
            ModuleSelectIds.tvCourseInfo,
            item.lecturerName + "   " + (item.buyBase + item.courseBuyNumber) + "人"
        )
        // Undoes a hide left on a recycled holder by the last two branches; those branches hide
        // the label again.
        holder.setVisible(ModuleSelectIds.tvCourseState, true)
        // The live icon is cleared too; only the live and waiting branches load it again.
        Glide.with(context).clear(img)
        // Recorded courses are matched first, so their chapter counters are never looked at.
        if (LiveEventType.RECORD.code == item.courseType) {
            holder.setText(ModuleSelectIds.tvCourseState, "视频")
            holder.setTextColor(
                ModuleSelectIds.tvCourseState,
                context.resources.getColor(ColorRes.courseStateText)
            )
            holder.setText(ModuleSelectIds.tvCourseAction, "立即观看")
            holder.setVisible(ModuleSelectIds.tvCourseAction, true)
        } else if (item.allNumber == item.endNumber) {
            holder.setText(ModuleSelectIds.tvCourseState, "直播")
            holder.setTextColor(
                ModuleSelectIds.tvCourseState,
                context.resources.getColor(ColorRes.courseStateText)
            )
            if (item.recordNumber > 0) {
                holder.setText(ModuleSelectIds.tvCourseAction, "回放")
                holder.setVisible(ModuleSelectIds.tvCourseAction, true)
            } else {
                holder.setGone(ModuleSelectIds.tvCourseAction, true)
            }
        } else if (item.chapterIdNumber > 0) {
            holder.setText(ModuleSelectIds.tvCourseState, "正在直播")
            GlideHelper.getInstance().loadImageWithListener(
                context,
                DrawableIds.liveAnimation,
                img
            )
            holder.setText(ModuleSelectIds.tvCourseAction, "立即进入")
            holder.setVisible(ModuleSelectIds.tvCourseAction, true)
        } else if (item.waitChapterIdNumber > 0) {
            holder.setText(ModuleSelectIds.tvCourseState, "即将直播")
            GlideHelper.getInstance().loadImageWithListener(
                context,
                DrawableIds.liveAnimation,
                img
            )
            holder.setText(ModuleSelectIds.tvCourseAction, "立即进入")
            holder.setVisible(ModuleSelectIds.tvCourseAction, true)
        } else if (item.allNumber > item.endNumber) {
            holder.setText(ModuleSelectIds.tvCourseState, "直播")
            holder.setTextColor(
                ModuleSelectIds.tvCourseState,
                context.resources.getColor(ColorRes.courseStateText)
            )
            holder.setGone(ModuleSelectIds.tvCourseState, true)
            holder.setGone(ModuleSelectIds.tvCourseAction, true)
        } else {
            holder.setTextColor(
                ModuleSelectIds.tvCourseState,
                context.resources.getColor(ColorRes.courseStateText)
            )
            holder.setText(ModuleSelectIds.tvCourseState, "直播")
            holder.setGone(ModuleSelectIds.tvCourseState, true)
            holder.setGone(ModuleSelectIds.tvCourseAction, true)
        }
        // The divider is hidden under the last card
        if (holder.getAdapterPosition() == (data.size - 1)) {
            holder.setGone(ModuleSelectIds.viewDivider, true)
        } else {
            holder.setVisible(ModuleSelectIds.viewDivider, true)
        }
    }
}
