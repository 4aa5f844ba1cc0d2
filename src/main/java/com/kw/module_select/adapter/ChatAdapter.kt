/*
 * Binds chat messages into rows that show an avatar, a name, a time and either text or an emoticon
 * image. Row colours depend on the sender: the current user, a user that ValueMatcher matches, or
 * anyone else. The mode string chooses between two data shapes. Record mode uses username, content
 * and a formatted date string. Other modes use msg and a numeric date, and event mode adds
 * userName with an optional badge. Both mode and currentUserId are read on every convert, so they
 * must be set before rows bind.
 */
package com.kw.module_select.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.codeutils.utils.DateUtils
import com.kw.lib_common.bean.Chart
import com.kw.lib_common.codes.LiveEventType
import com.kw.lib_common.settings.ValueMatcher
import com.kw.lib_common.utils.GlideHelper
import com.kw.lib_common.wedget.VerticalCenterImageSpan
import com.kw.module_select.ColorIds
import com.kw.module_select.ColorRes
import com.kw.module_select.DrawableIds
import com.kw.module_select.LayoutIds
import com.kw.module_select.ModuleSelectIds

class ChatAdapter : BaseQuickAdapter<Chart, BaseViewHolder>(LayoutIds.layoutChat) {

    var mode: String = ""
    var currentUserId: String = ""
    /**
     * Maps an emoticon index to its drawable: slot 0 holds emoticon1, up to slot 8 holding
     * emoticon9.
     */
    private val emoticonIds:IntArray = IntArray(9)
    init {
        emoticonIds[0]=DrawableIds.emoticon1
        emoticonIds[1]=DrawableIds.emoticon2
        emoticonIds[2]=DrawableIds.emoticon3
        emoticonIds[3]=DrawableIds.emoticon4
        emoticonIds[4]=DrawableIds.emoticon5
        emoticonIds[5]=DrawableIds.emoticon6
        emoticonIds[6]=DrawableIds.emoticon7
        emoticonIds[7]=DrawableIds.emoticon8
        emoticonIds[8]=DrawableIds.emoticon9
    }

    /**
     * Turns message text into an emoticon drawable, or null when the text is not a usable index.
     * For example " 3 " trims to 3 and yields emoticon4, while "9", "-1" or "abc" give null, so
     * the caller falls back to showing the raw text.
     */
    private fun emoticonResource(value: String?): Int? =
        value?.trim()?.toIntOrNull()?.let { emoticonIds.getOrNull(it) }

    override fun convert(holder: BaseViewHolder, item: Chart) {
        GlideHelper.getInstance().loadActivityImageCrop(
            context as Activity?,
            item.userHeadPortait,
            holder.getView(ModuleSelectIds.chatAvatar)
        )
        val textView: TextView = holder.getView(ModuleSelectIds.chatContent)
        val emoticonImage: ImageView = holder.getView(ModuleSelectIds.chatEmoticon)
        //判断是否是当前用户发言，如果是则显示背景
        if (item.userId == currentUserId) {
            holder.setBackgroundResource(ModuleSelectIds.chatBackground, ColorIds.chatBgSelf)
            holder.setTextColor(ModuleSelectIds.chatContent, Color.WHITE)
        } else {
            //判断是否是特殊用户,如果是则显示为背景
            if (ValueMatcher.matches(item.userId)) {
                holder.setBackgroundResource(ModuleSelectIds.chatBackground, ColorIds.chatBgSpecial)
                holder.setTextColor(ModuleSelectIds.chatContent, Color.WHITE)
            } else {
                holder.setBackgroundResource(ModuleSelectIds.chatBackground, ColorIds.chatBgNormal)
                holder.setTextColor(
                    ModuleSelectIds.chatContent, context.resources
                        .getColor(ColorRes.colorDefaultText)
                )
            }
        }
        // In record mode the date is a yyyy-MM-dd HH:mm string parsed into milliseconds before
        // formatting, and content holds the message body.
        if (mode == LiveEventType.RECORD.code) {
            holder.setText(ModuleSelectIds.chatName, item.username)
            val ch =
                DateUtils.parseToMillis(item.date, "yyyy-MM-dd HH:mm")
            holder.setText(ModuleSelectIds.chatTime, DateUtils.formatTime(ch))
            val emoticonRes =
                if (item.type == "emoticon") emoticonResource(item.content) else null
            // Each bind sets both views, one visible and one gone, because a recycled row may
            // arrive in the opposite state.
            if (emoticonRes != null) {
                emoticonImage.visibility = View.VISIBLE
                emoticonImage.setImageResource(
                    emoticonRes
                )
                textView.visibility = View.GONE
            } else {
                emoticonImage.visibility = View.GONE
                textView.text = item.content
                textView.visibility = View.VISIBLE
            }
        } else {
            val tx_title: TextView = holder.getView(ModuleSelectIds.chatName)
            // Only event mode sets the name here. A userType of "1" shows the plain name, and any
            // other user gets an icon in front of it.
            if (mode == LiveEventType.EVENT.code) {
                if (item.userType == "1") {
                    tx_title.text = item.userName
                } else {
                    @SuppressLint("ResourceType") val fourceDrawable: Drawable
                    val imageSpan: VerticalCenterImageSpan
                    // The two leading spaces give the span a character to replace. Index 0 to 1
                    // becomes the icon, and the second space separates it from the name. The icon
                    // is icZj for the current user and icJb for everyone else.
                    val spachChat =
                        SpannableString("  " + item.userName)
                    if (item.userId
                        == currentUserId
                    ) {
                        fourceDrawable = context.resources.getDrawable(DrawableIds.icZj)
                        // Bounds must be set before the drawable goes into an ImageSpan, or it has
                        // no size to draw. The minimum width and height give it its intrinsic
                        // size.
                        fourceDrawable.setBounds(
                            0,
                            0,
                            fourceDrawable.minimumWidth,
                            fourceDrawable.minimumHeight
                        )
                        imageSpan = VerticalCenterImageSpan(fourceDrawable)
                        spachChat.setSpan(
                            imageSpan,
                            0,
                            1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        fourceDrawable = context.resources.getDrawable(DrawableIds.icJb)
                        fourceDrawable.setBounds(
                            0,
                            0,
                            fourceDrawable.minimumWidth,
                            fourceDrawable.minimumHeight
                        )
                        imageSpan = VerticalCenterImageSpan(fourceDrawable)
                        spachChat.setSpan(
                            imageSpan,
                            0,
                            1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    tx_title.text = spachChat
                }
            }
            // Outside record mode the date is a numeric string passed straight to formatTime. A
            // non-numeric value makes toLong throw NumberFormatException.
            val ch = item.date.toLong()
            holder.setText(ModuleSelectIds.chatTime, DateUtils.formatTime(ch))
            val emoticonRes =
                if (item.type == "emoticon") emoticonResource(item.msg) else null
            if (emoticonRes != null) {
                emoticonImage.visibility = View.VISIBLE
                emoticonImage.setImageResource(emoticonRes)
                textView.visibility = View.GONE
            } else {
                emoticonImage.visibility = View.GONE
                textView.text = item.msg
                textView.visibility = View.VISIBLE
            }
        }
    }
}
