/*
 * Binds chat messages into bubble rows, each showing a colored sender-name prefix followed by
 * either the message text or an emoji picture. convert splits on the message type: "txt" puts the
 * name and the body into one styled string, and every other type shows only the name and uses the
 * body as an emoji index. In both branches, the name color and bubble background depend on whether
 * the sender equals the id given to setCurrentUserId and on ValueMatcher. A role icon may also
 * replace the first leading space.
 */
package com.kw.lib_new_board.ui.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.settings.ValueMatcher
import com.kw.lib_common.wedget.VerticalCenterImageSpan
import com.kw.lib_new_board.DrawableRes
import com.kw.lib_new_board.LayoutRes
import com.kw.lib_new_board.ViewIds
import com.kw.lib_new_board.bean.MessageBean

class ChatBubbleAdapter : BaseQuickAdapter<MessageBean, BaseViewHolder>(LayoutRes.itemChatBubble) {
    /**
     * Emoji pictures by index: a numeric message body from "0" to "8" picks the entry at that
     * position.
     */
    private var emojiIcons = intArrayOf(
        DrawableRes.emoji0, DrawableRes.emoji1,
        DrawableRes.emoji2, DrawableRes.emoji3,
        DrawableRes.emoji4, DrawableRes.emoji5,
        DrawableRes.emoji6, DrawableRes.emoji7,
        DrawableRes.emoji8
    )

    /**
     * Only stores the id and does not refresh anything, so rows that are already bound keep their
     * colors until the adapter is notified.
     */
    fun setCurrentUserId(currentId: String?) {
        currentUserId = currentId
    }

    /**
     * Compared by equality with each item's userId; while it is null, no sender with a non-null id
     * counts as the current user.
     */
    private var currentUserId: String? = null

    /**
     * Returns null for a null, non-numeric or out-of-range body; for example "3" gives the fourth
     * icon, while "9", "-1" or "hi" give null.
     */
    private fun emojiIconFor(msg: String?): Int? {
        val index = msg?.toIntOrNull() ?: return null
        return if (index in emojiIcons.indices) emojiIcons[index] else null
    }

    override fun convert(helper: BaseViewHolder, item: MessageBean) {
        var llMessage = helper.getView<LinearLayout>(ViewIds.bubbleLayout)
        var tvMessage = helper.getView<TextView>(ViewIds.bubbleText)
        var ivEmoji = helper.getView<ImageView>(ViewIds.bubbleEmoji)

        // Of the two leading spaces, the icon span covers only the first, so the second stays as a
        // gap before the name. The full-width colon is part of the prefix and is colored with it.
        // For example, "Amy" gives "  Amy：", which is six characters, colored from 0 to 6.
        var userName = "  " + item.userName.toString() + "："

        if (item.type == "txt") {
            //文本信息展示
            ivEmoji.visibility = View.GONE
            // Only the prefix range gets a color span, so the body keeps the view's own text
            // color.
            var spannableString = SpannableString(userName + item.msg)
            // The current user's name gets its own color and the self bubble; other senders get
            // one of two colors, chosen by ValueMatcher on their id, and the other bubble.
            if (currentUserId == item.userId) {
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FFD57B")),
                    0,
                    userName.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                llMessage.setBackgroundResource(DrawableRes.bubbleSelf)
            } else {
                if (ValueMatcher.matches(item.userId)) {
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#83ECA3")),
                        0,
                        userName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#8CD9FF")),
                        0,
                        userName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                llMessage.setBackgroundResource(DrawableRes.bubbleOther)
            }
            //在名字前的空格处插入图标
            if ("1" != item.userType) {
                var drawable: Drawable
                if (item.userId == currentUserId) {
                    // A freshly loaded drawable has empty bounds, so they are set to its minimum
                    // size before it goes into the span. Own messages use one icon and everyone
                    // else's use another.
                    drawable = context.resources.getDrawable(DrawableRes.classIcZj)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                } else {
                    drawable = context.resources.getDrawable(DrawableRes.classIcJb)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                }
                // The span from 0 to 1 replaces exactly the first space; when userType is "1" no
                // icon is drawn and both spaces stay visible.
                spannableString.setSpan(VerticalCenterImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tvMessage.text = spannableString
        } else {
            //表情消息展示
            ivEmoji.visibility = View.VISIBLE
            // Only the name prefix becomes text here; the body is not displayed but is looked up
            // as an emoji index below.
            var spannableString = SpannableString(userName)
            if (currentUserId == item.userId) {
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FFD57B")),
                    0,
                    userName.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                llMessage.setBackgroundResource(DrawableRes.bubbleSelf)
            } else {
                if (ValueMatcher.matches(item.userId)) {
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#83ECA3")),
                        0,
                        userName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#8CD9FF")),
                        0,
                        userName.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                llMessage.setBackgroundResource(DrawableRes.bubbleOther)
            }

            // Clearing the image when no icon matches keeps a recycled row from showing the emoji
            // of the message it held before.
            val emojiIcon = emojiIconFor(item.msg)
            if (emojiIcon != null) {
                ivEmoji.setImageResource(emojiIcon)
            } else {
                ivEmoji.setImageDrawable(null)
            }

            //在名字前的空格处插入图标
            if ("1" != item.userType) {
                var drawable: Drawable
                if (item.userId == currentUserId) {
                    drawable = context.resources.getDrawable(DrawableRes.classIcZj)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                } else {
                    drawable = context.resources.getDrawable(DrawableRes.classIcJb)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                }
                spannableString.setSpan(VerticalCenterImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tvMessage.text = spannableString
        }
    }
}
