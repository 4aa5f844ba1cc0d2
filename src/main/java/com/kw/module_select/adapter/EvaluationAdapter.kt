/*
 * Binds course reviews: avatar, name, star score, formatted time, content, and a teacher reply
 * line with a tinted prefix. The rest of the row depends on the course held in
 * CourseDetailActivity.course, which must be set before any row binds or the non-null assertion
 * throws. When that course's isShop2 is "1", the shop icon shows as on, with a tag and a no-reply
 * placeholder. A current user who matches ValueMatcher also gets the like control. Otherwise the
 * shop icon shows as off, and only for reviewers that ValueMatcher matches.
 */
package com.kw.module_select.adapter

import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.codeutils.utils.DateUtils
import com.example.codeutils.utils.StringUtils
import com.hedgehog.ratingbar.RatingBar
import com.kw.lib_common.bean.EvaItem
import com.kw.lib_common.settings.ValueMatcher
import com.kw.lib_common.utils.GlideHelper
import com.kw.module_select.ColorRes
import com.kw.module_select.DrawableIds
import com.kw.module_select.LayoutIds
import com.kw.module_select.ModuleSelectIds
import com.kw.module_select.ui.activity.CourseDetailActivity

class EvaluationAdapter :
    BaseQuickAdapter<EvaItem, BaseViewHolder>(LayoutIds.layoutEvaluation) {

    var currentUserId = ""

    override fun convert(holder: BaseViewHolder, item: EvaItem) {
        GlideHelper.getInstance().loadActivityImageCrop(context as Activity?, item.userHeadPortait, holder.getView(ModuleSelectIds.evaAvatar))
        holder.setText(ModuleSelectIds.evaName,item.username)
        holder.getView<RatingBar>(ModuleSelectIds.evaRating).setStar(item.score.toFloat())

        // The review date is a yyyy-MM-dd HH:mm string, converted to milliseconds before
        // formatting.
        val d = DateUtils.parseToMillis(item.date, "yyyy-MM-dd HH:mm")
        holder.setText(ModuleSelectIds.evaTime,DateUtils.formatTime(d))
        holder.setText(ModuleSelectIds.evaContent, item.content)
        if (!StringUtils.isEmpty(item.teacherReply)) {
            holder.setVisible(ModuleSelectIds.evaReplyLayout,true)
        } else {
            holder.setGone(ModuleSelectIds.evaReplyLayout,true)
        }
        holder.setVisible(ModuleSelectIds.evaReply,true)
        // The coloured span covers only the teacher name plus the reply marker. For a teacher name
        // "T" the prefix is "T回复:", four characters, so indices 0 to 4 get colorTeacherReply and
        // the reply text keeps the default colour.
        val teacherName = item.teacherName + "回复:"
        val reply = SpannableString(teacherName + item.teacherReply)
        reply.setSpan(
            ForegroundColorSpan(context.resources.getColor(ColorRes.colorTeacherReply)),
            0,
            teacherName.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        holder.getView<TextView>(ModuleSelectIds.evaReply).text = reply
        // The like container is hidden on every bind and shown again only in the shop branch
        // below, so a recycled row does not keep it.
        holder.setGone(ModuleSelectIds.evaLikeContainer,true)
        val item1 = CourseDetailActivity.course!!
        //region shouzhang
        if (item1.isShop2 == "1") {
            holder.setImageResource(ModuleSelectIds.evaShop, DrawableIds.iconShopOn)
            holder.setVisible(ModuleSelectIds.evaShopTag,true)
            // The shop branch sets the reply layout's visibility again and gives the no-reply
            // placeholder the opposite state.
            if (StringUtils.isEmpty(item.teacherReply)) {
              holder.setGone(ModuleSelectIds.evaReplyLayout,true)
                holder.setVisible(ModuleSelectIds.evaNoReply,true)
            } else {
              holder.setVisible(ModuleSelectIds.evaReplyLayout,true)
                holder.setGone(ModuleSelectIds.evaNoReply,true)
            }
            //手掌点赞功能
            if (ValueMatcher.matches(currentUserId)) {
              holder.setVisible(ModuleSelectIds.evaLikeContainer,true)
              holder.setVisible(ModuleSelectIds.evaLike,true)
            }
        } else {
            holder.setGone(ModuleSelectIds.evaLike,true)
            holder.setImageResource(ModuleSelectIds.evaShop, DrawableIds.iconShopOff)
            holder.setGone(ModuleSelectIds.evaShopTag,true)
            if (ValueMatcher.matches(item.userId)) {
                holder.setVisible(ModuleSelectIds.evaShop, true)
            } else {
                holder.setGone(ModuleSelectIds.evaShop, true)
            }
        }
        //endregion
    }
}
