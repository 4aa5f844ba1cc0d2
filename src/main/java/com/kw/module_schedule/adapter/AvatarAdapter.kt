/*
 * Binds each avatar URL string to one row and loads it through GlideHelper as a cropped image. The
 * final row's avatar layout gets its margins set to zero.
 */
package com.kw.module_schedule.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.utils.AndroidUtils
import com.kw.lib_common.utils.GlideHelper
import com.kw.module_schedule.ScheduleIds
import com.kw.module_schedule.ScheduleLayouts

class AvatarAdapter : BaseQuickAdapter<String, BaseViewHolder>(ScheduleLayouts.avatarItem) {
    override fun convert(holder: BaseViewHolder, item: String) {
        // 最后一个头像不留边距
        if (holder.adapterPosition == data.size - 1) {
            AndroidUtils.setViewMargins(holder.getView(ScheduleIds.avatarLayout), 0, 0, 0, 0)
        }
        // The cast of context to Activity fails unless the list hosting this adapter runs inside
        // an Activity.
        GlideHelper.getInstance().loadActivityImageCrop(context as Activity, item, holder.getView(ScheduleIds.avatarImage))
    }
}
