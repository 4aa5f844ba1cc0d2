/*
 * Binds each CourseItem to an item_course row: it loads the cover image, picks a status badge from
 * courseType and the chapter counters, fills in the name and an info line, and then chooses how
 * the price appears from putawayState, cashPay and integralPay. Rows are reused, so every badge
 * branch sets the visibility of both course_tag and live_layout. A recycled row therefore never
 * keeps the previous course's badge. Nothing is stored between calls, and every value comes from
 * the item or AppSettings.
 */
package com.kw.module_select.adapter

import android.app.Activity
import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.codes.LiveEventType
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.GlideHelper
import com.kw.lib_common.utils.MathUtils
import com.kw.module_select.R
import com.chad.library.adapter.base.BaseQuickAdapter
import java.math.RoundingMode
import java.text.DecimalFormat

class CourseAdapter2 :
    BaseQuickAdapter<CourseItem, BaseViewHolder>(R.layout.item_course) {
    override fun convert(helper: BaseViewHolder, item: CourseItem) {
        val imageView = helper.getView<ImageView>(R.id.course_img)
        // The cast requires the adapter's context to be an Activity; any other context throws
        // ClassCastException here.
        GlideHelper.getInstance()
            .loadActivityImageNoTransform(context as Activity, item.courseImg, imageView)
        // Recorded courses always get a plain course_tag and never the live banner, while every
        // other courseType goes through the live-state checks below.
        if (LiveEventType.RECORD.code == item.courseType) {
            helper.setVisible(R.id.course_tag, true)
            helper.setText(R.id.course_tag, "视频")
            helper.setGone(R.id.live_layout, true)
        } else {
            val imageView1 = helper.getView<ImageView>(R.id.live_icon)
            // When allNumber equals endNumber the badge is a plain tag, "回放" if recordNumber is
            // positive and "直播" otherwise.
            if (item.allNumber == item.endNumber) {
                helper.setGone(R.id.live_layout, true)
                helper.setVisible(R.id.course_tag, true)
                if (item.recordNumber > 0) {
                    helper.setText(R.id.course_tag, "回放")
                } else {
                    helper.setText(R.id.course_tag, "直播")
                }
            } else {
                helper.setVisible(R.id.live_layout, true) //显示redTag 背景
                helper.setGone(R.id.course_tag, true)
                // These are checked in order, so an ongoing chapter wins over a waiting one:
                // chapterIdNumber 1 with waitChapterIdNumber 2 shows "正在直播".
                if (item.chapterIdNumber > 0) { //正在直播
                    helper.setText(R.id.live_text, "正在直播")
                    GlideHelper.getInstance().loadImageWithListener(
                        context,
                        R.drawable.bo,
                        imageView1
                    )
                    helper.setBackgroundColor(
                        R.id.live_layout,
                        context.resources.getColor(R.color.color_1E64D8)
                    )
                } else {
                    if (item.waitChapterIdNumber > 0) { //即将直播
                        helper.setText(R.id.live_text, "即将直播")
                        GlideHelper.getInstance().loadImageWithListener(
                            context,
                            R.drawable.bo,
                            imageView1
                        )
                        helper.setBackgroundColor(
                            R.id.live_layout,
                            context.resources.getColor(R.color.color_1E64D8)
                        )
                    } else {
                        // With allNumber 10, endNumber 4 and no ongoing or waiting chapter, the
                        // row gets the yellow banner; if allNumber were below endNumber it falls
                        // back to a plain "直播" tag.
                        if (item.allNumber > item.endNumber) { //有直播
                            helper.setBackgroundColor(
                                R.id.live_layout,
                                context.resources.getColor(R.color.color_FFC93A)
                            )
                            // The time shown is the five characters at indices 11 to 15 of
                            // chapterStartTime, so a non-empty value needs at least 16 characters
                            // or substring throws.
                            if (StringUtils.isNotEmpty(item.chapterStartTime)) {
                                helper.setText(
                                    R.id.live_text,
                                    "今天 " + item.chapterStartTime.substring(11, 16) + " 直播"
                                )
                            } else {
                                helper.setText(R.id.live_text, "")
                            }
                        } else {
                            helper.setVisible(R.id.course_tag, true)
                            helper.setGone(R.id.live_layout, true)
                            helper.setText(R.id.course_tag, "直播")
                        }
                    }
                }
            }
        }
        // The count of people is the sum of buyBase and courseBuyNumber: allNumber 12, buyBase 100
        // and courseBuyNumber 5 give "… 12节  105人".
        helper.setText(R.id.course_name, item.courseName)
        /** 讲师姓名+课程章节数+报名人数  */
        helper.setText(
            R.id.course_info,
            item.lecturerName + "  " + item.allNumber + "节  " + (item.buyBase + item.courseBuyNumber) + "人"
        )
        // For putawayState "300442", a red state label replaces the price, and the promote_tag
        // block is skipped because it sits in the else branch.
        if ("300442" == item.putawayState) { //不对外报名
            helper.setText(R.id.course_state, "不对外报名")
            helper.setTextColor(
                R.id.course_state,
                context.resources.getColor(R.color.color_FF5858)
            )
            helper.setGone(R.id.price_layout, true)
            helper.setVisible(R.id.course_state, true)
        } else {
            // price_layout is shown here and hidden again for "300443", so only the paid branch
            // leaves it visible.
            helper.setVisible(R.id.price_layout, true)
            if ("300443" == item.putawayState) { //免费
                helper.setVisible(R.id.course_state, true)
                helper.setText(R.id.course_state, "免费")
                helper.setTextColor(
                    R.id.course_state,
                    context.resources.getColor(R.color.color_2ABC5C)
                )
                helper.setGone(R.id.price_layout, true)
            } else { //收款
                helper.setGone(R.id.course_state, true) //免费
                // cashPay "0" shows a cash price with its unit, optionally followed by a points
                // add-on; any other value hides the unit and add-on and reuses course_price for a
                // points-only price.
                if ("0" == item.cashPay) { //折扣价格
                    helper.setVisible(R.id.price_unit, true)
                    // When MathUtils.isWhole accepts the price it is shown through toInt(), so
                    // 99.0 becomes "99"; otherwise toString() keeps a value such as "99.5".
                    if (MathUtils.isWhole(item.courseTotalPrice)) {
                        helper.setText(R.id.course_price, item.courseTotalPrice.toInt().toString())
                    } else {
                        helper.setText(R.id.course_price, item.courseTotalPrice.toString())
                    }
                    if ("0" == item.integralPay) { //积分折扣抵用
                        helper.setVisible(R.id.integral_sign, true)
                        helper.setVisible(R.id.integral_price, true)
                        // Points from 10000 up are shown in units of 10000 with one truncated
                        // decimal: 12345 gives 1.2345 and "1.2万积分", and 19999 gives "1.9" rather
                        // than "2.0".
                        if (item.integralPrice >= 10000) { //积分
                            val format =
                                DecimalFormat("0.0")
                            format.roundingMode = RoundingMode.DOWN //去掉舍入
                            helper.setText(
                                R.id.integral_price,
                                format.format(item.integralPrice / 10000.0) + "万积分"
                            )
                        } else {
                            helper.setText(R.id.integral_price, item.integralPrice.toString() + "积分")
                        }
                    } else {
                        helper.setGone(R.id.integral_sign, true)
                        helper.setGone(R.id.integral_price, true)
                    }
                } else { //积分
                    helper.setGone(R.id.price_unit, true)
                    helper.setGone(R.id.integral_sign, true)
                    helper.setGone(R.id.integral_price, true) //积分折扣
                    if ("0" == item.integralPay) {
                        // This is the same truncating format as the add-on above, but it is
                        // written into course_price itself.
                        if (item.integralPrice >= 10000) { //积分
                            val format =
                                DecimalFormat("0.0")
                            format.roundingMode = RoundingMode.DOWN //去掉舍入
                            helper.setText(
                                R.id.course_price,
                                format.format(item.integralPrice / 10000.0) + "万积分"
                            )
                        } else {
                            helper.setText(R.id.course_price, item.integralPrice.toString() + "积分")
                        }
                        helper.setTextColor(R.id.course_price, Color.parseColor("#D79650"))
                    }
                }
            }
            // isIntegralPromote "1" always hides promote_tag; otherwise the tag shows only when
            // AppSettings.wechatAppId is non-empty, is not "11" and is at least 15 characters
            // long.
            if (item.isIntegralPromote == "1") {
                helper.setGone(R.id.promote_tag, true)
            } else {
                if (StringUtils.isEmpty(AppSettings.wechatAppId) || "11" == AppSettings.wechatAppId || AppSettings.wechatAppId.length < 15) {
                    helper.setGone(R.id.promote_tag, true)
                } else {
                    helper.setVisible(R.id.promote_tag, true)
                }
            }
        }
    }
}
