/*
 * Binds each CourseItem to a ranked course row in a RecyclerView list. The holder's position picks
 * a medal image or a rank number. The item's courseType and lesson counters pick a video, replay
 * or live badge, and putawayState, cashPay and integralPay pick between a closed label, a free
 * label, a cash price and a points price. A final check of isIntegralPromote and
 * AppSettings.wechatAppId decides the promote view. Holders are reused, so every branch shows the
 * views it needs and hides the ones another branch may have shown, and the setVisible/setGone
 * pairs must stay matched when branches change.
 */
package com.kw.module_select.adapter

import android.app.Activity
import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.codes.LiveEventType
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.GlideHelper
import com.kw.lib_common.utils.MathUtils
import com.kw.module_select.ColorRes
import com.kw.module_select.DrawableIds
import com.kw.module_select.LayoutIds
import com.kw.module_select.ModuleSelectIds
import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Uses the single layout LayoutIds.itemCourse for every row, and the adapter's context must be an
 * Activity because convert casts it for image loading.
 */
class CourseAdapter : BaseQuickAdapter<CourseItem, BaseViewHolder>(LayoutIds.itemCourse) {
    override fun convert(holder: BaseViewHolder, item: CourseItem) {
        //前三名显示奖牌图片，其余显示名次
        when (holder.adapterPosition) {
            0 -> {
                holder.setVisible(ModuleSelectIds.rankImage, true)
                    .setGone(ModuleSelectIds.rankText, true).setImageResource(
                        ModuleSelectIds.rankImage, DrawableIds.rankFirst
                    )
            }
            1 -> {
                holder.setVisible(ModuleSelectIds.rankImage, true)
                    .setGone(ModuleSelectIds.rankText, true).setImageResource(
                        ModuleSelectIds.rankImage, DrawableIds.rankSecond
                    )
            }
            2 -> {
                holder.setVisible(ModuleSelectIds.rankImage, true)
                    .setGone(ModuleSelectIds.rankText, true).setImageResource(
                        ModuleSelectIds.rankImage, DrawableIds.rankThird
                    )
            }
            else -> {
                // Shows the position plus one, e.g. position 3 reads "4", and hides the medal so a
                // recycled top-three holder keeps no old medal.
                holder.setVisible(ModuleSelectIds.rankText, true)
                    .setGone(ModuleSelectIds.rankImage, true)
                    .setText(ModuleSelectIds.rankText, (holder.adapterPosition + 1).toString())
            }
        }
        // Fetched once because both animated live-state branches below load their drawable into
        // this same ImageView.
        val view: ImageView = holder.getView(ModuleSelectIds.liveStateImage)
        //根据item的类型来显示状态
        if (LiveEventType.RECORD.code == (item.courseType)) {
            holder.setVisible(ModuleSelectIds.courseTypeText, true)
                .setText(ModuleSelectIds.courseTypeText, "视频")
                .setGone(ModuleSelectIds.liveStateLayout, true)
        } else {
            // When the lesson counters match (allNumber equals endNumber) the live layout is
            // hidden, and the badge depends on whether recordNumber is above zero.
            if (item.allNumber == item.endNumber) {
                holder.setGone(ModuleSelectIds.liveStateLayout, true)
                if (item.recordNumber > 0) {
                    holder.setVisible(ModuleSelectIds.courseTypeText, true)
                        .setText(ModuleSelectIds.courseTypeText, "回放")
                } else {
                    holder.setGone(ModuleSelectIds.courseTypeText, true)
                }
            } else {
                holder.setVisible(ModuleSelectIds.liveStateLayout, true)
                    .setGone(ModuleSelectIds.courseTypeText, true)
                // chapterIdNumber is checked before waitChapterIdNumber, so a course with both a
                // running and a waiting chapter shows the running state.
                if (item.chapterIdNumber > 0) {
                    holder.setText(ModuleSelectIds.liveStateText, "正在直播")
                    GlideHelper.getInstance().loadImageWithListener(context, DrawableIds.liveAnim, view)
                    holder.setBackgroundColor(
                        ModuleSelectIds.liveStateLayout, context.resources.getColor(ColorRes.liveBackground)
                    )
                } else {
                    if (item.waitChapterIdNumber > 0) {
                        holder.setText(ModuleSelectIds.liveStateText, "即将直播")
                        GlideHelper.getInstance()
                            .loadImageWithListener(context, DrawableIds.liveAnim, view)
                        holder.setBackgroundColor(
                            ModuleSelectIds.liveStateLayout, context.resources.getColor(ColorRes.liveBackground)
                        )
                    } else {
                        // This branch sits under allNumber != endNumber, so the test only passes
                        // when allNumber is smaller than endNumber; then a plain live badge
                        // replaces the state layout.
                        if (item.allNumber <= item.endNumber) {
                            holder.setVisible(ModuleSelectIds.courseTypeText, true)
                                .setGone(ModuleSelectIds.liveStateLayout, true)
                                .setText(ModuleSelectIds.courseTypeText, "直播")
                        } else {
                            // Reached when allNumber exceeds endNumber and neither chapter counter
                            // is positive: the state layout stays visible on the upcoming
                            // background, and the text is cleared when there is no start time so a
                            // recycled row keeps no old text.
                            holder.setBackgroundColor(
                                ModuleSelectIds.liveStateLayout, context.resources.getColor(
                                    ColorRes.upcomingBackground
                                )
                            )
                            // chapterStartTime is set only when a lesson is today: its HH:mm
                            // (characters 11 to 15) is shown.
                            if (StringUtils.isNotEmpty(item.chapterStartTime)) holder.setText(
                                ModuleSelectIds.liveStateText,
                                "今天 ${item.chapterStartTime.substring(11, 16)} 直播"
                            ) else holder.setText(ModuleSelectIds.liveStateText, "")
                        }
                    }
                }

            }
        }
        // The cast requires the adapter's context to be an Activity, and any other Context throws
        // ClassCastException here.
        GlideHelper.getInstance().loadActivityImageAlt(
            context as Activity,
            item.courseImg,
            holder.getView(ModuleSelectIds.courseImage)
        )
        // The buyer count shown is buyBase plus courseBuyNumber, e.g. allNumber 12, buyBase 100
        // and courseBuyNumber 23 give "<lecturer>  12节  123人".
        holder.setText(ModuleSelectIds.courseName, item.courseName)
            .setText(
                ModuleSelectIds.courseInfo,
                item.lecturerName + "  " + item.allNumber + "节" + "  " + (item.buyBase + item.courseBuyNumber) + "人"
            )
        /**
         * 判断是否是不对外状态    300442 ：不对外报名   300443：免费
         */
        if (item.putawayState == "300442") {//不对外
            // The price layout is hidden so only the closed label remains in that spot.
            holder.setText(ModuleSelectIds.stateText, "不对外报名").setTextColor(
                ModuleSelectIds.stateText, context.resources.getColor(ColorRes.closedText)
            ).setGone(ModuleSelectIds.priceLayout, true)
                .setVisible(ModuleSelectIds.stateText, true)
        } else {//正常价格
            // The price layout is made visible first so both paid branches below show it; the free
            // branch then hides it again.
            holder.setVisible(ModuleSelectIds.priceLayout, true)
            if (item.putawayState == "300443") {
                holder.setVisible(ModuleSelectIds.stateText, true).setText(
                    ModuleSelectIds.stateText,
                    "免费"
                ).setTextColor(
                    ModuleSelectIds.stateText, context.resources.getColor(ColorRes.freeText)
                )
                    .setGone(ModuleSelectIds.priceLayout, true)
            } else {
                holder.setGone(ModuleSelectIds.stateText, true)
                // cashPay equal to "0" selects the cash-price path with the unit shown; any other
                // value goes to the points-only path further down.
                if (item.cashPay == "0") {
                    holder.setVisible(ModuleSelectIds.priceUnit, true)
                    // Whole amounts drop the decimal via toInt, e.g. 99.0 is shown as 99, while
                    // 99.5 keeps its decimal string.
                    if (MathUtils.isWhole(item.courseTotalPrice)) {
                        holder.setText(
                            ModuleSelectIds.priceText,
                            item.courseTotalPrice.toInt().toString()
                        )
                    } else {
                        holder.setText(
                            ModuleSelectIds.priceText,
                            item.courseTotalPrice.toString()
                        )
                    }
                    // When integralPay is also "0", the points price is added after a separator
                    // next to the cash price.
                    if (item.integralPay == "0") {
                        holder.setVisible(ModuleSelectIds.integralSeparator, true)
                            .setVisible(ModuleSelectIds.integralPriceText, true)
                        //如果是积分
                        if (item.integralPrice >= 10000) {
                            // Amounts of 10000 and up are shown in units of ten thousand with one
                            // decimal truncated, not rounded: 12345 becomes 1.2345 and formats as
                            // 1.2, and 19999 as 1.9.
                            val df = DecimalFormat("0.0")
                            df.roundingMode = RoundingMode.DOWN
                            val result = item.integralPrice / 10000.00
                            holder.setText(ModuleSelectIds.integralPriceText, df.format(result) + "万积分")
                        } else {
                            holder.setText(
                                ModuleSelectIds.integralPriceText,
                                item.integralPrice.toString() + "积分"
                            )
                        }
                    } else {
                        // Hidden again here because a recycled holder may still show them from an
                        // earlier item that had a points price.
                        holder.setGone(ModuleSelectIds.integralSeparator, true)
                            .setGone(ModuleSelectIds.integralPriceText, true)
                    }
                } else {
                    // Points-only path: the cash unit and the separate points views are hidden,
                    // and the points amount goes into priceText itself, formatted the same way as
                    // above.
                    holder.setGone(ModuleSelectIds.priceUnit, true)
                        .setGone(ModuleSelectIds.integralSeparator, true)
                        .setGone(ModuleSelectIds.integralPriceText, true)
                    if (item.integralPay == "0") {
                        //如果是积分
                        if (item.integralPrice >= 10000) {
                            val df = DecimalFormat("0.0")
                            df.roundingMode = RoundingMode.DOWN
                            val result = item.integralPrice / 10000.00
                            holder.setText(ModuleSelectIds.priceText, df.format(result) + "万积分")
                        } else {
                            holder.setText(
                                ModuleSelectIds.priceText,
                                item.integralPrice.toString() + "积分"
                            )
                        }
                        holder.setTextColor(ModuleSelectIds.priceText, Color.parseColor("#D79650"))
                    }
                }
            }
        }

        // promoteView shows only when isIntegralPromote is not "1" and wechatAppId is non-empty,
        // not "11", and at least 15 characters long.
        if (item.isIntegralPromote == "1") {
            holder.setGone(ModuleSelectIds.promoteView, true)
        } else {
            if (!StringUtils.isEmpty(AppSettings.wechatAppId) && AppSettings.wechatAppId != "11" && AppSettings.wechatAppId.length >= 15) {
                holder.setVisible(ModuleSelectIds.promoteView, true)
            } else {
                holder.setGone(ModuleSelectIds.promoteView, true)
            }
        }
    }
}
