/*
 * Binds CourseItem rows in two layouts chosen by the item view type: type 0 is a course row with a
 * cover, promote badge, live state, lecturer line and price, and type 1 is a progress row with a
 * cover, hint, live state and percent done. Both types colour the first match of the mutable
 * keyword in the course name. Both also test the chapter counters in the same order: all chapters
 * ended, a live chapter, a waiting chapter, chapters remaining. Type 0 checks for a recorded
 * course before that.
 */
package com.kw.module_select.adapter

import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.ResourceIds
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.codes.LiveEventType
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.GlideHelper
import com.kw.lib_common.utils.MathUtils
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Two-layout adapter; the view type each CourseItem reports selects the layout registered in init.
 */
class CourseListAdapter : BaseMultiItemQuickAdapter<CourseItem, BaseViewHolder>() {
    /**
     * The search term to highlight in course names. It is read on every bind, so a change shows
     * only on rows bound again.
     */
    var keyword: String = ""

    init {
        // Type 0 maps to the plain course row and type 1 to the progress row, and convert's when
        // uses the same numbers.
        addItemType(0, com.kw.lib_common.LayoutIds.itemCourse)
        addItemType(1, com.kw.lib_common.LayoutIds.itemCourseProgress)
    }

    /**
     * Branches on the holder's view type, so the layout that was inflated and the branch that
     * fills it always agree.
     */
    protected override fun convert(holder: BaseViewHolder, item: CourseItem) {
        when (holder.getItemViewType()) {
            0 -> {
                // The promote badge is hidden when isIntegralPromote is "1". Otherwise it shows
                // only when the WeChat app id is set, is not "11" and has at least 15 characters.
                if (item.isIntegralPromote == "1") {
                    holder.setGone(ResourceIds.viewPromote, true)
                } else {
                    if (StringUtils.isEmpty(AppSettings.wechatAppId) || AppSettings.wechatAppId == "11" || AppSettings.wechatAppId.length < 15) {
                        holder.setGone(ResourceIds.viewPromote, true)
                    } else {
                        holder.setVisible(ResourceIds.viewPromote, true)
                    }
                }
                // Taken once so the branches below can load or clear the live animation on the
                // same view.
                val imgZhibo = holder.getView<ImageView>(ResourceIds.ivLiveIcon)
                // Recorded courses show the 视频 tag and no live-state block.
                if (LiveEventType.RECORD.code == item.courseType) {
                    holder.setVisible(ResourceIds.tvCourseType, true)
                    holder.setText(ResourceIds.tvCourseType, "视频")
                    holder.setGone(ResourceIds.layoutLiveState, true)
                } else if (item.allNumber == item.endNumber) {
                    holder.setGone(ResourceIds.layoutLiveState, true)
                    holder.setVisible(ResourceIds.tvCourseType, true)
                    if (item.recordNumber > 0) {
                        holder.setText(ResourceIds.tvCourseType, "回放")
                    } else {
                        holder.setText(ResourceIds.tvCourseType, "直播")
                    }
                } else {
                    // Chapters remain, so the live-state block replaces the tag. Its text, icon
                    // and background depend on which counter is positive, and a live chapter beats
                    // a waiting one.
                    holder.setVisible(ResourceIds.layoutLiveState, true)
                    holder.setGone(ResourceIds.tvCourseType, true)
                    if (item.chapterIdNumber > 0) {
                        holder.setText(ResourceIds.tvLiveState, "正在直播")
                        GlideHelper.getInstance().loadImageWithListener(
                            context,
                            com.kw.lib_common.DrawableIds.liveAnimation,
                            imgZhibo
                        )
                        holder.setBackgroundColor(
                            ResourceIds.layoutLiveState,
                            context.resources.getColor(com.kw.lib_common.ColorIds.liveBackground)
                        )
                    } else if (item.waitChapterIdNumber > 0) {
                        holder.setText(ResourceIds.tvLiveState, "即将直播")
                        GlideHelper.getInstance().loadImageWithListener(
                            context,
                            com.kw.lib_common.DrawableIds.liveAnimation,
                            imgZhibo
                        )
                        holder.setBackgroundColor(
                            ResourceIds.layoutLiveState,
                            context.resources.getColor(com.kw.lib_common.ColorIds.liveBackground)
                        )
                    } else if (item.allNumber > item.endNumber) {
                        // A recycled holder may still show the live animation of a live row.
                        Glide.with(context).clear(imgZhibo)
                        holder.setBackgroundColor(
                            ResourceIds.layoutLiveState,
                            context.resources.getColor(com.kw.lib_common.ColorIds.scheduledBackground)
                        )
                        // chapterStartTime needs at least 16 characters. substring(11, 16) takes
                        // characters 11 to 15, which for text shaped like yyyy-MM-dd HH:mm:ss is
                        // HH:mm. Without a start time, the row falls back to the plain 直播 tag.
                        if (StringUtils.isNotEmpty(item.chapterStartTime)) {
                            holder.setText(
                                ResourceIds.tvLiveState,
                                "今天 " + item.chapterStartTime.substring(11, 16) + " 直播"
                            )
                        } else {
                            holder.setVisible(ResourceIds.tvCourseType, true)
                            holder.setGone(ResourceIds.layoutLiveState, true)
                            holder.setText(ResourceIds.tvCourseType, "直播")
                        }
                    } else {
                        // No counter applies, so the row gets the same 直播 fallback as a missing
                        // start time.
                        holder.setVisible(ResourceIds.tvCourseType, true)
                        holder.setGone(ResourceIds.layoutLiveState, true)
                        holder.setText(ResourceIds.tvCourseType, "直播")
                    }
                }
                // The cast needs the adapter's context to be an Activity; any other context makes
                // it throw.
                GlideHelper.getInstance().loadActivityImageAlt(
                    context as Activity,
                    item.courseImg,
                    holder.getView<ImageView>(ResourceIds.ivCourseCover)
                )
                // Only the first occurrence is coloured; for example, keyword 数学 in 高中数学 gives
                // index 2 and a span over 2 to 4. An empty keyword matches at 0 with a zero-length
                // span, so nothing is coloured.
                val index = item.courseName.indexOf(keyword)
                if (index != -1) {
                    val spannableString = SpannableString(item.courseName)
                    val color = ForegroundColorSpan(
                        context.resources.getColor(com.kw.lib_common.ColorIds.keywordHighlight)
                    )
                    spannableString.setSpan(
                        color,
                        index,
                        index + keyword.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.setText(ResourceIds.tvCourseName, spannableString)
                } else {
                    holder.setText(ResourceIds.tvCourseName, item.courseName)
                }
                // Info line: lecturer, chapter count, then buyers as buyBase plus courseBuyNumber
                // added inside the parentheses; 12 chapters and 100 + 23 buyers end in 12节   123人.
                holder.setText(
                    ResourceIds.tvCourseInfo,
                    item.lecturerName + "   " + item.allNumber + "节   " + (item.buyBase + item.courseBuyNumber) + "人"
                )
                // State 300442 shows the 不对外报名 label in place of any price.
                if (item.putawayState == "300442") {
                    holder.setText(ResourceIds.tvPriceState, "不对外报名")
                    holder.setTextColor(
                        ResourceIds.tvPriceState,
                        context.resources.getColor(com.kw.lib_common.ColorIds.notOpenText)
                    )
                    holder.setGone(ResourceIds.layoutPrice, true)
                    holder.setVisible(ResourceIds.tvPriceState, true)
                } else {
                    // Shown first, then hidden again by the 300443 branch, which shows 免费 instead.
                    holder.setVisible(ResourceIds.layoutPrice, true)
                    if (item.putawayState == "300443") {
                        holder.setVisible(ResourceIds.tvPriceState, true)
                        holder.setText(ResourceIds.tvPriceState, "免费")
                        holder.setTextColor(
                            ResourceIds.tvPriceState,
                            context.resources.getColor(com.kw.lib_common.ColorIds.freeText)
                        )
                        holder.setGone(ResourceIds.layoutPrice, true)
                    } else {
                        holder.setGone(ResourceIds.tvPriceState, true)
                        // When cashPay is "0", the row shows a currency price, plus an integral
                        // price after a separator when integralPay is also "0".
                        if (item.cashPay == "0") {
                            holder.setVisible(ResourceIds.tvCurrency, true)
                            // Whole amounts drop the decimal part: 99.0 shows as 99, while 99.5
                            // stays 99.5.
                            if (MathUtils.isWhole(item.courseTotalPrice)) {
                                holder.setText(
                                    ResourceIds.tvPrice,
                                    item.courseTotalPrice.toInt().toString() + ""
                                )
                            } else {
                                holder.setText(
                                    ResourceIds.tvPrice,
                                    item.courseTotalPrice.toString() + ""
                                )
                            }
                            if (item.integralPay == "0") {
                                holder.setVisible(ResourceIds.tvPriceSeparator, true)
                                holder.setVisible(ResourceIds.tvIntegralPrice, true)
                                // Ten thousand or more is shown in 万 with one decimal, rounded
                                // down: 15678 becomes 1.5678 and then 1.5万积分, while 9999 stays
                                // 9999积分.
                                if (item.integralPrice >= 10000) {
                                    val df = DecimalFormat("0.0")
                                    df.roundingMode = RoundingMode.DOWN
                                    val point =
                                        df.format(item.integralPrice.toDouble() / 10000.0)
                                    holder.setText(ResourceIds.tvIntegralPrice, point + "万积分")
                                } else {
                                    holder.setText(
                                        ResourceIds.tvIntegralPrice,
                                        item.integralPrice.toString() + "积分"
                                    )
                                }
                            } else {
                                holder.setGone(ResourceIds.tvPriceSeparator, true)
                                holder.setGone(ResourceIds.tvIntegralPrice, true)
                            }
                        } else {
                            // The currency, separator and second price are hidden. When
                            // integralPay is "0", the integral price takes the main price slot,
                            // formatted the same way and in a fixed colour.
                            holder.setGone(ResourceIds.tvCurrency, true)
                            holder.setGone(ResourceIds.tvPriceSeparator, true)
                            holder.setGone(ResourceIds.tvIntegralPrice, true)
                            if (item.integralPay == "0") {
                                if (item.integralPrice >= 10000) {
                                    val df = DecimalFormat("0.0")
                                    df.roundingMode = RoundingMode.DOWN
                                    val point =
                                        df.format(item.integralPrice.toDouble() / 10000.0)
                                    holder.setText(ResourceIds.tvPrice, point + "万积分")
                                } else {
                                    holder.setText(
                                        ResourceIds.tvPrice,
                                        item.integralPrice.toString() + "积分"
                                    )
                                }
                                holder.setTextColor(
                                    ResourceIds.tvPrice,
                                    Color.parseColor("#D79650")
                                )
                            }
                        }
                    }
                }
            }

            // Progress row: cover, optional hint, live state, chapter count and percent done.
            1 -> {
                if (holder.getItemViewType() == 1) {
                    holder.setGone(ResourceIds.layoutLiveState, true)
                }
                // The cover goes into the progress layout's own image view and again needs an
                // Activity context.
                GlideHelper.getInstance().loadActivityImageNoTransform(
                    context as Activity,
                    item.courseImg, holder.getView<ImageView>(
                        ResourceIds.ivProgressCover
                    )
                )
                // Both branches set the hint, so a recycled row never keeps the hint of an earlier
                // item.
                if (item.showHint) {
                    holder.setVisible(ResourceIds.tvHint, true)
                } else {
                    holder.setGone(ResourceIds.tvHint, true)
                }
                // Same first-match highlight as type 0, applied to the progress layout's name
                // view.
                val index = item.courseName.indexOf(keyword)
                if (index != -1) {
                    val spannableString = SpannableString(item.courseName)
                    val color = ForegroundColorSpan(
                        context.resources.getColor(com.kw.lib_common.ColorIds.keywordHighlight)
                    )
                    spannableString.setSpan(
                        color,
                        index,
                        index + keyword.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.setText(ResourceIds.tvProgressCourseName, spannableString)
                } else {
                    holder.setText(ResourceIds.tvProgressCourseName, item.courseName)
                }
                // All chapters have ended, so there is no live-state block and no entry view.
                if (item.endNumber == item.allNumber) {
                    holder.setGone(ResourceIds.layoutLiveState, true)
                    holder.setGone(ResourceIds.viewLiveEntry, true)
                } else {
                    // Chapters remain, so the block is shown; the entry view appears only for a
                    // live or waiting chapter.
                    holder.setVisible(ResourceIds.layoutLiveState, true)
                    if (item.chapterIdNumber > 0) {
                        holder.setBackgroundColor(
                            ResourceIds.layoutLiveState,
                            context.resources.getColor(com.kw.lib_common.ColorIds.liveBackground)
                        )
                        // The live icon is re-shown because the branches below hide it on
                        // recycled holders.
                        holder.setVisible(ResourceIds.ivLiveIcon, true)
                        GlideHelper.getInstance().loadImageWithListener(
                            context,
                            com.kw.lib_common.DrawableIds.liveAnimation,
                            holder.getView<ImageView>(
                                ResourceIds.ivLiveIcon
                            )
                        )
                        holder.setText(ResourceIds.tvLiveState, "正在直播")
                        holder.setVisible(ResourceIds.viewLiveEntry, true)
                    } else if (item.waitChapterIdNumber > 0) {
                        holder.setVisible(ResourceIds.ivLiveIcon, true)
                        holder.setText(ResourceIds.tvLiveState, "即将直播")
                        GlideHelper.getInstance().loadImageWithListener(
                            context,
                            com.kw.lib_common.DrawableIds.liveAnimation,
                            holder.getView<ImageView>(
                                ResourceIds.ivLiveIcon
                            )
                        )
                        holder.setBackgroundColor(
                            ResourceIds.layoutLiveState,
                            context.resources.getColor(com.kw.lib_common.ColorIds.liveBackground)
                        )
                        holder.setVisible(ResourceIds.viewLiveEntry, true)
                    } else if (item.allNumber > item.endNumber) {
                        // Chapters remain but none is live or waiting: the icon is hidden and the
                        // label shows the start time as HH:mm when one is present, with the same
                        // 16-character need as type 0, or 直播 otherwise. The block uses the
                        // scheduled background.
                        holder.setGone(ResourceIds.ivLiveIcon, true)
                        if (StringUtils.isNotEmpty(item.chapterStartTime)) {
                            holder.setText(
                                ResourceIds.tvLiveState,
                                "今天 " + item.chapterStartTime.substring(11, 16) + " 直播"
                            )
                        } else {
                            holder.setText(ResourceIds.tvLiveState, "直播")
                        }
                        holder.setBackgroundColor(
                            ResourceIds.layoutLiveState,
                            context.resources.getColor(com.kw.lib_common.ColorIds.scheduledBackground)
                        )
                        holder.setGone(ResourceIds.viewLiveEntry, true)
                    } else {
                        // No counter applies, so the row gets a plain 直播 label on the scheduled
                        // background, with no icon and no entry view.
                        holder.setVisible(ResourceIds.layoutLiveState, true)
                        holder.setGone(ResourceIds.ivLiveIcon, true)
                        holder.setText(ResourceIds.tvLiveState, "直播")
                        holder.setBackgroundColor(
                            ResourceIds.layoutLiveState,
                            context.resources.getColor(com.kw.lib_common.ColorIds.scheduledBackground)
                        )
                        holder.setGone(ResourceIds.viewLiveEntry, true)
                    }
                }
                // Shows the total chapter count with the 完成 label; the finished count appears only
                // as the percent below.
                holder.setText(ResourceIds.tvChapterCount, item.allNumber.toString() + "节  完成")
                // The percent is truncated toward zero, so 3 ended of 8 gives 37.5 and shows 37%.
                // With allNumber and endNumber both 0, the division gives NaN, which toInt turns
                // into 0%.
                holder.setText(
                    ResourceIds.tvProgress, ((item.endNumber
                        .toDouble() / item.allNumber.toDouble() * 100).toInt()).toString() + "%"
                )
            }
        }
    }
}
