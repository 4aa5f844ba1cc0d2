/*
 * Binds one row per student showing the name and status icons for audio, video, chat, pen and a
 * raised hand. A value of 0 in the audio, video, chat or pen field selects the active icon, and
 * any other value selects the inactive one. A raised hand, where userHand equals 1, also plays an
 * animation on the hand icon.
 */
package com.kw.lib_new_board.ui.adapter

import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_new_board.AnimRes
import com.kw.lib_new_board.DrawableRes
import com.kw.lib_new_board.LayoutRes
import com.kw.lib_new_board.ViewIds
import com.kw.lib_new_board.bean.StudentBean

class StudentAdapter : BaseQuickAdapter<StudentBean, BaseViewHolder>(LayoutRes.itemStudent) {
    override fun convert(helper: BaseViewHolder, item: StudentBean) {
        helper.setText(ViewIds.studentName, item.userName)
        // When the student is disconnected, both media icons are forced inactive whatever the
        // audio and video values are.
        if (item.isConnect) {
            helper.setImageResource(ViewIds.studentAudio, if (item.audio == 0) DrawableRes.audioActive else DrawableRes.audioInactive)
            if (item.video == 0) {
                helper.setImageResource(ViewIds.studentVideo,DrawableRes.videoActive)
            } else {
                helper.setImageResource(ViewIds.studentVideo,DrawableRes.videoInactive)
            }
        } else {
            helper.setImageResource(ViewIds.studentVideo,DrawableRes.videoInactive)
            helper.setImageResource(ViewIds.studentAudio,DrawableRes.audioInactive)
        }

        if (item.userChat == 0) {
            helper.setImageResource(ViewIds.studentChat,DrawableRes.chatActive)
        } else {
            helper.setImageResource(ViewIds.studentChat,DrawableRes.chatInactive)
        }

        if (item.userPen == 0) {
            helper.setImageResource(ViewIds.studentPen,DrawableRes.penActive)
        } else {
            helper.setImageResource(ViewIds.studentPen,DrawableRes.penInactive)
        }

        // Loaded on every bind, even for rows that will not animate.
        var animation = AnimationUtils.loadAnimation(context, AnimRes.resourceId)
        var hand = helper.getView<ImageView>(ViewIds.studentHand)
        if (item.userHand==1) {
            hand.setImageResource(DrawableRes.handRaised)
            hand.startAnimation(animation)
        } else {
            hand.setImageResource(DrawableRes.handDown)
            // Needed because a recycled row may still be running the animation started for a
            // previous student with a raised hand.
            hand.clearAnimation()
        }
    }

}
