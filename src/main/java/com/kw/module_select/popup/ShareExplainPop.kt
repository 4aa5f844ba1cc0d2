/*
 * Shows a share explanation popup with share and copy buttons, both reporting to the caller's one
 * listener, and a number label that setNum fills in after construction. A touch released outside
 * the card dismisses it.
 */
package com.kw.module_select.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.kw.lib_common.base.BasePop
import com.kw.module_select.R

@SuppressLint("ClickableViewAccessibility")
class ShareExplainPop(ctx: Context, onClick: View.OnClickListener) : BasePop(ctx) {
    private lateinit var shareButton: TextView
    private lateinit var copyButton: TextView
    private lateinit var numView: TextView

    init {
        mMenuView = inflater.inflate(R.layout.select_pop_share_explain, null)
        val tempView = mMenuView.findViewById<TextView>(R.id.share_explain_title)
        shareButton = mMenuView.findViewById(R.id.share_explain_share)
        copyButton = mMenuView.findViewById(R.id.share_explain_copy)
        // numView shows whatever the layout holds until setNum is called.
        numView = mMenuView.findViewById(R.id.share_explain_num)
        // Share and copy share one listener, so the caller tells them apart by view id.
        shareButton.setOnClickListener(onClick)
        copyButton.setOnClickListener(onClick)
        setContentView(mMenuView)

        // Dismiss when a touch is released outside the card
        mMenuView.setOnTouchListener { _, event ->
            val top = mMenuView.findViewById<CardView>(R.id.pop_share_explain_L).top
            val bottom = mMenuView.findViewById<CardView>(R.id.pop_share_explain_L).bottom
            val left = mMenuView.findViewById<CardView>(R.id.pop_share_explain_L).left
            val right = mMenuView.findViewById<CardView>(R.id.pop_share_explain_L).right
            val x = event.x.toInt()
            val y = event.y.toInt()
            // The release point is compared with the card's edge values; any one edge crossed is
            // enough to dismiss.
            if (event.action == MotionEvent.ACTION_UP) {
                if (y < top) {
                    dismiss()
                }
                if (y > bottom) {
                    dismiss()
                }
                if (x < left) {
                    dismiss()
                }
                if (x > right) {
                    dismiss()
                }
            }
            true
        }
    }

    /**
     * numView is bound in init, so this can be called any time after construction, and the text is
     * shown exactly as given.
     */
    fun setNum(num: String) {
        numView.text = num;
    }
}
