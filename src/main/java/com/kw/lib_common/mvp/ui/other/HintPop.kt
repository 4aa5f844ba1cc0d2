/*
 * Popup showing a title, a message and two buttons that share one click listener, so the listener
 * must tell the buttons apart by the clicked view. An empty title or message hides its text view.
 * Lifting a finger outside the common_pop_hint_L block dismisses the popup. setLeftText and
 * setRightText fall back to 取消 and 确定 when given an empty string.
 */
package com.kw.lib_common.mvp.ui.other

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.kw.lib_common.base.BasePop

/**
 *   提示dialog
 *
 */
open class HintPop @SuppressLint("ClickableViewAccessibility")
constructor(context: Context, title: String, contentStr: String, onClick: View.OnClickListener) : BasePop(context) {

    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var leftButton: TextView? = null
    private var rightButton: TextView? = null

    init {
        mMenuView = inflater.inflate(com.kw.lib_common.R.layout.common_pop_hint, null)
        titleView = mMenuView.findViewById(com.kw.lib_common.R.id.common_pop_hint_title)
        contentView = mMenuView.findViewById(com.kw.lib_common.R.id.common_pop_hint_content)
        leftButton=mMenuView.findViewById(com.kw.lib_common.R.id.common_pop_hint_left)
        rightButton=mMenuView.findViewById(com.kw.lib_common.R.id.common_pop_hint_right)
        val namelen = contentStr.length
        // An empty message hides the content view entirely instead of leaving a blank gap.
        if (namelen == 0) {
            contentView!!.visibility = View.GONE
        }
        if (title.isEmpty()) {
            titleView!!.visibility = View.GONE
        }
        leftButton!!.setOnClickListener(onClick)
        rightButton!!.setOnClickListener(onClick)
        titleView!!.text = (title)
        contentView!!.text = (contentStr)
        setContentView(mMenuView)

        // 点击内容区域之外时关闭
        mMenuView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // The block's bounds are read fresh on each touch, so they reflect its current
                // laid-out position.
                val height = mMenuView.findViewById<View>(com.kw.lib_common.R.id.common_pop_hint_L).top
                val bottom = mMenuView.findViewById<View>(com.kw.lib_common.R.id.common_pop_hint_L).bottom
                val left = mMenuView.findViewById<View>(com.kw.lib_common.R.id.common_pop_hint_L).left
                val right = mMenuView.findViewById<View>(com.kw.lib_common.R.id.common_pop_hint_L).right

                val x = event.x.toInt()
                val y = event.y.toInt()
                // Only finger-up dismisses. For example, y = 40 with a block top of 120 closes the
                // popup; any one of the four side checks is enough.
                if (event.action == MotionEvent.ACTION_UP) {
                    if (y < height) {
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
                // Returning true claims the gesture, so the later ACTION_UP reaches this listener
                // at all.
                return true
            }
        })
    }

    /**
     * Meant to be called after construction; an empty string falls back to the default label.
     */
    open fun setLeftText(leftString: String) {
        leftButton!!.text=if(leftString.isEmpty()) "取消" else leftString
    }

    open fun setRightText(rightString: String) {
        rightButton!!.text=if(rightString.isEmpty()) "确定" else rightString
    }
}
