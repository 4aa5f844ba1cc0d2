/*
 * Shows a message popup with a title, a body text and one confirm button wired to the caller's
 * listener. The texts are set once in init, so a new instance is needed to show different text. A
 * touch listener on the root closes the popup when a touch is released outside the card, on any
 * side. It returns true for every event so that it keeps receiving them.
 */
package com.kw.module_account.popup

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.kw.lib_common.base.BasePop
import com.kw.module_account.R

@SuppressLint("ClickableViewAccessibility")
class InfoPop(
    context: Context,
    title: String,
    s: String?,
    click: View.OnClickListener
) : BasePop(context) {
    private val titleView: TextView
    /**
     * This private TextView named contentView hides the inherited contentView property inside this
     * class, which is why the root is attached with setContentView below.
     */
    private val contentView: TextView
    private val confirmButton: TextView

    init {
        val inflater = inflater.inflate(R.layout.account_pop_info, null)
        this@InfoPop.mMenuView = inflater
        titleView = mMenuView.findViewById(R.id.account_pop_info_title)
        contentView = mMenuView.findViewById(R.id.account_pop_info_content)
        confirmButton = mMenuView.findViewById(R.id.account_pop_info_confirm)
        titleView.text = title
        // s may be null; TextView shows null text as empty.
        contentView.text = s
        confirmButton.setOnClickListener(click)
        setContentView(mMenuView)
        // Dismiss when the touch is released outside the card
        mMenuView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                val height = (mMenuView.findViewById<View>(R.id.pop_info_C) as CardView).top
                val bottom = (mMenuView.findViewById<View>(R.id.pop_info_C) as CardView).bottom
                val left = (mMenuView.findViewById<View>(R.id.pop_info_C) as CardView).left
                val right = (mMenuView.findViewById<View>(R.id.pop_info_C) as CardView).right
                val y = event.y.toInt()

                val x = event.x.toInt()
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
                return true
            }
        })
    }
}
