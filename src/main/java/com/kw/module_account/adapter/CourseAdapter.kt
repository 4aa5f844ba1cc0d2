/*
 * Binds course rows from each CourseItem: a type label, cover image, name, subject line, enrolment
 * count, state label and integral tag. The courseState value drives both the choice of image
 * loader and the state label, so the two checks must change together. Rows are recycled, so each
 * branch writes or hides its view to keep an earlier row's text from leaking through.
 */
package com.kw.module_account.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.codes.LiveEventType
import com.kw.lib_common.utils.GlideHelper
import com.kw.module_account.AccountColorIds
import com.kw.module_account.AccountViewIds
import com.kw.module_account.LayoutIds

class CourseAdapter() : BaseQuickAdapter<CourseItem, BaseViewHolder>(LayoutIds.item_course) {
    override fun convert(helper: BaseViewHolder, item: CourseItem) {
        // Any courseType that matches neither LiveEventType code, including null, falls through to
        // "活动".
        helper.setText(
            AccountViewIds.course_type,
            if (item.courseType == LiveEventType.LIVE.code) "小班" else if (item.courseType == LiveEventType.RECORD.code) "录播" else "活动"
        )
        // Rows with the code that the when below labels "已删除" load through loadImage; all other
        // rows use loadActivityImageAlt.
        if (item.courseState == "300235") {
            GlideHelper.getInstance()
                .loadImage(context as Activity, item.courseImg, helper.getView(AccountViewIds.course_img))
        } else {
            GlideHelper.getInstance()
                .loadActivityImageAlt(
                    context as Activity,
                    item.courseImg,
                    helper.getView(AccountViewIds.course_img)
                )
        }
        helper.setText(AccountViewIds.course_name, item.courseName)

        // Subject and sub-subject are joined with a hyphen only when both are present, so "Math"
        // and "Algebra" give "Math-Algebra". With one missing, only the other shows, and with both
        // missing the text is cleared.
        if (StringUtils.isNotEmpty(item.subjectName) && StringUtils.isNotEmpty(item.subjectSmallName)) {
            helper.setText(
                AccountViewIds.course_subject,
                item.subjectName.toString() + "-" + item.subjectSmallName
            )
        } else if (StringUtils.isNotEmpty(item.subjectName) && StringUtils.isEmpty(item.subjectSmallName)) {
            helper.setText(AccountViewIds.course_subject, item.subjectName)
        } else if (StringUtils.isEmpty(item.subjectName) && StringUtils.isNotEmpty(item.subjectSmallName)) {
            helper.setText(AccountViewIds.course_subject, item.subjectSmallName)
        } else {
            helper.setText(AccountViewIds.course_subject, "")
        }
        // The parentheses make the two counts add before concatenation. For numeric counts,
        // buyBase 100 and courseBuyNumber 5 show 报名人数：105.
        helper.setText(AccountViewIds.course_buy_num, "报名人数：" + (item.buyBase + item.courseBuyNumber))
        // The extra tag is hidden with GONE on every row, so it takes no space.
        helper.setGone(AccountViewIds.course_extra_tag, true)
        when (item.courseState) {
            "300235" -> {   //删除
                helper.setVisible(AccountViewIds.course_state, true)
                helper.setText(AccountViewIds.course_state, "已删除")
                helper.setTextColor(
                    AccountViewIds.course_state,
                    context.resources.getColor(AccountColorIds.text_deleted)
                )

            }
            "300233" -> {    //下架
                helper.setVisible(AccountViewIds.course_state, true)
                helper.setText(AccountViewIds.course_state, "已下架")
                helper.setTextColor(
                    AccountViewIds.course_state,
                    context.resources.getColor(AccountColorIds.text_off_shelf)
                )

            }
            else -> {
                // Other states hide the label with INVISIBLE, which keeps its space in the layout.
                helper.setVisible(AccountViewIds.course_state, false)
            }
        }

        // The integral tag shows only when isIntegralPromote is exactly "1"; any other value,
        // including null, removes it with GONE.
        if (item.isIntegralPromote == "1") {
            helper.setGone(AccountViewIds.course_integral_tag, false)
        } else {
            helper.setGone(AccountViewIds.course_integral_tag, true)
        }

    }

}
