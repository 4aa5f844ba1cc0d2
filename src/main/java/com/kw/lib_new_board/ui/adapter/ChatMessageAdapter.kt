/*
 * Binds chat messages into plain rows that take one of three shapes: a name-prefixed text line, a
 * name prefix with an emoji image, or a standalone notice line. convert chooses the shape by item
 * type and sets the visibility of the text, emoji and notice views on every bind, so a recycled
 * row never mixes shapes. Name colors come from color resources. They are chosen by ValueMatcher
 * on the viewer id and the sender id, plus equality between the two. There is no bubble background
 * or role icon.
 */
package com.kw.lib_new_board.ui.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.settings.ValueMatcher
import com.kw.lib_new_board.ColorRes
import com.kw.lib_new_board.DrawableRes
import com.kw.lib_new_board.LayoutRes
import com.kw.lib_new_board.ViewIds
import com.kw.lib_new_board.bean.MessageBean

class ChatMessageAdapter : BaseQuickAdapter<MessageBean, BaseViewHolder>(LayoutRes.itemChatMessage) {
    private var emojiIcons = intArrayOf(
        DrawableRes.emoji0, DrawableRes.emoji1,
        DrawableRes.emoji2, DrawableRes.emoji3,
        DrawableRes.emoji4, DrawableRes.emoji5,
        DrawableRes.emoji6, DrawableRes.emoji7,
        DrawableRes.emoji8
    )
    /**
     * Passed to ValueMatcher and compared with each sender's id; it decides which of the two color
     * rules applies.
     */
    private var currentUserId: String? = null

    /**
     * A body from "0" to "8" selects an icon; anything else, including null, returns null.
     */
    private fun emojiIconFor(msg: String?): Int? {
        val index = msg?.toIntOrNull() ?: return null
        return if (index in emojiIcons.indices) emojiIcons[index] else null
    }

    override fun convert(helper: BaseViewHolder, item: MessageBean) {
        var tvMessage = helper.getView<TextView>(ViewIds.chatMessageText)
        var ivEmoji = helper.getView<ImageView>(ViewIds.chatMessageEmoji)
        var tvNotice = helper.getView<TextView>(ViewIds.chatMessageNotice)

        // No leading spaces here because no icon is inserted; the colored range is the name plus
        // its full-width colon.
        var userName = item.userName.toString() + "：";


        if (item.type == "txt") {
            ivEmoji.visibility = View.GONE
            tvNotice.visibility = View.GONE
            tvMessage.visibility = View.VISIBLE

            //文本信息展示
            var spannableString = SpannableString(userName + item.msg)
            // When ValueMatcher accepts the viewer id, only two colors are used: highlight for
            // senders it also accepts and normal for everyone else. Equality with the viewer is
            // not checked.
            if (ValueMatcher.matches(currentUserId)) {
                spannableString.setSpan(
                    ForegroundColorSpan(if (ValueMatcher.matches(item.userId)) context.resources.getColor(ColorRes.nameHighlight) else context.resources.getColor(ColorRes.nameNormal)),
                    0,
                    userName.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                // Otherwise the checks run in order, so a sender accepted by ValueMatcher gets the
                // special color before the equality test can give the highlight; only senders who
                // fail both get normal.
                if (ValueMatcher.matches(item.userId)) {
                    spannableString.setSpan(
                        ForegroundColorSpan(context.resources.getColor(ColorRes.nameSpecial)),
                        0,
                        userName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else if (item.userId == currentUserId) {
                    spannableString.setSpan(
                        ForegroundColorSpan(context.resources.getColor(ColorRes.nameHighlight)),
                        0,
                        userName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    spannableString.setSpan(
                        ForegroundColorSpan(context.resources.getColor(ColorRes.nameNormal)),
                        0,
                        userName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            tvMessage.text = spannableString
        } else if (item.type == "上下线提示") {
            // Items of this type show their body as-is in the notice view, with no name and no
            // color span.
            ivEmoji.visibility = View.GONE
            tvMessage.visibility = View.GONE
            tvNotice.visibility = View.VISIBLE
            tvNotice.text = item.msg
        } else {
            //表情消息展示
            ivEmoji.visibility = View.VISIBLE
            tvNotice.visibility = View.GONE
            tvMessage.visibility = View.VISIBLE
            // Only the name prefix is set as text; the body is used as the emoji index below.
            var spannableString = SpannableString(userName)
            if (ValueMatcher.matches(currentUserId)) {
                spannableString.setSpan(
                    ForegroundColorSpan(if (ValueMatcher.matches(item.userId)) context.resources.getColor(ColorRes.nameHighlight) else context.resources.getColor(ColorRes.nameNormal)),
                    0,
                    userName.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                if (ValueMatcher.matches(item.userId)) {
                    spannableString.setSpan(
                        ForegroundColorSpan(context.resources.getColor(ColorRes.nameSpecial)),
                        0,
                        userName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else if (item.userId == currentUserId) {
                    spannableString.setSpan(
                        ForegroundColorSpan(context.resources.getColor(ColorRes.nameHighlight)),
                        0,
                        userName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    spannableString.setSpan(
                        ForegroundColorSpan(context.resources.getColor(ColorRes.nameNormal)),
                        0,
                        userName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            // Clearing the image when the body is not a valid index keeps a recycled row from
            // showing an earlier emoji.
            val emojiIcon = emojiIconFor(item.msg)
            if (emojiIcon != null) {
                ivEmoji.setImageResource(emojiIcon)
            } else {
                ivEmoji.setImageDrawable(null)
            }
            tvMessage.text = spannableString
        }

    }
}
