/*
 * Builds a share panel with six buttons, one per share target plus cancel, all forwarding to the
 * caller's single click listener. Only a release above the panel dismisses it.
 */
package com.kw.module_select.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.kw.lib_common.base.BasePop
import com.kw.module_select.R

@SuppressLint("ClickableViewAccessibility")
class SharePop(ctx: Context, onClick: View.OnClickListener) : BasePop(ctx) {
    private lateinit var wechatButton:TextView
    private lateinit var qqButton:TextView
    private lateinit var weiboButton:TextView
    private lateinit var momentsButton:TextView
    private lateinit var qzoneButton:TextView
    private lateinit var cancelButton:TextView
    init {
        mMenuView = inflater.inflate(R.layout.select_pop_share, null)
        wechatButton = mMenuView.findViewById(R.id.pop_share_wechat)
        qqButton = mMenuView.findViewById(R.id.pop_share_qq)
        weiboButton = mMenuView.findViewById(R.id.pop_share_weibo)
        momentsButton = mMenuView.findViewById(R.id.pop_share_moments)
        qzoneButton = mMenuView.findViewById(R.id.pop_share_qzone)
        cancelButton = mMenuView.findViewById(R.id.pop_share_cancel)

        // Every button, cancel included, goes to the same listener. Cancelling therefore does not
        // close the popup here; that is up to the caller.
        wechatButton.setOnClickListener(onClick)
        weiboButton.setOnClickListener(onClick)
        momentsButton.setOnClickListener(onClick)
        qzoneButton.setOnClickListener(onClick)
        cancelButton.setOnClickListener(onClick)
        qqButton.setOnClickListener(onClick)

        setContentView(mMenuView)

        // Dismiss when a touch is released above the share panel
        mMenuView.setOnTouchListener { _, event ->
            val top = mMenuView.findViewById<LinearLayout>(R.id.pop_share_L).top
            val y = event.y.toInt()
            // Only the panel's top edge is tested, so releases beside or below the panel, where
            // its edges leave room, do not dismiss.
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < top) {
                    dismiss()
                }
            }
            // Returning true consumes all touches on the root, so the ACTION_UP after a down keeps
            // coming to this listener.
            true
        }
    }
}
