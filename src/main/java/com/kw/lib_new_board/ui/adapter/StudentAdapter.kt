package com.kw.lib_new_board.ui.adapter

import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_new_board.AnimRes
import com.kw.lib_new_board.DrawableRes2
import com.kw.lib_new_board.LayoutRes
import com.kw.lib_new_board.ViewIds
import com.kw.lib_new_board.bean.StudentBean

/**
 * Binds a student row. Status flags use 0 for active, while userHand uses 1 for raised.
 */
class StudentAdapter : BaseQuickAdapter<StudentBean, BaseViewHolder>(LayoutRes.itemStudent) {
    override fun convert(helper: BaseViewHolder, item: StudentBean) {
        helper.setText(ViewIds.studentName, item.userName)
        // A disconnected student shows audio and video inactive whatever the audio and video flags
        // say.
        if (item.isConnect) {
            helper.setImageResource(ViewIds.studentAudio, if (item.audio == 0) DrawableRes2.audioActive else DrawableRes2.audioInactive)
            if (item.video == 0) {
                helper.setImageResource(ViewIds.studentVideo,DrawableRes2.videoActive)
            } else {
                helper.setImageResource(ViewIds.studentVideo,DrawableRes2.videoInactive)
            }
        } else {
            helper.setImageResource(ViewIds.studentVideo,DrawableRes2.videoInactive)
            helper.setImageResource(ViewIds.studentAudio,DrawableRes2.audioInactive)
        }

        if (item.userChat == 0) {
            helper.setImageResource(ViewIds.studentChat,DrawableRes2.chatActive)
        } else {
            helper.setImageResource(ViewIds.studentChat,DrawableRes2.chatInactive)
        }

        if (item.userPen == 0) {
            helper.setImageResource(ViewIds.studentPen,DrawableRes2.penActive)
        } else {
            helper.setImageResource(ViewIds.studentPen,DrawableRes2.penInactive)
        }

        // Loaded on each bind so every raised hand gets its own animation instance.
        var animation = AnimationUtils.loadAnimation(context, AnimRes.resourceId)
        var hand = helper.getView<ImageView>(ViewIds.studentHand)
        if (item.userHand==1) {
            hand.setImageResource(DrawableRes2.handRaised)
            hand.startAnimation(animation)
        } else {
            hand.setImageResource(DrawableRes2.handDown)
            // Stops an animation a recycled row may still be running from a raised-hand student.
            hand.clearAnimation()
        }
    }

}
