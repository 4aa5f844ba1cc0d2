/*
 * Shows a wrap-content dropdown listing the strings from the class_countDown_time array and
 * forwards each item click to the listener passed in. That listener receives the adapter and the
 * clicked position. A touch listener on the root view closes the popup when a touch is released
 * outside the card's bounds.
 */
package com.kw.lib_new_board.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener

import com.kw.lib_common.base.BasePop
import com.kw.lib_new_board.LayoutRes
import com.kw.lib_new_board.ResourceIdsB
import com.kw.lib_new_board.ResourceIdsE
import com.kw.lib_new_board.ui.adapter.TextAdapter

/**
 * Dropdown of countdown durations, read from class_countDown_time. An item click is passed to the
 * listener from the constructor, which is SignInPop.onItemClick in SignInPop.
 */
@SuppressLint("ClickableViewAccessibility")
class SpinnerPop(context: Context, onItemClickListener: OnItemClickListener) : BasePop(context){
    private val adapter: TextAdapter by lazy { TextAdapter() }
    private var recyclerView: RecyclerView? = null

    init {
        val view = inflater.inflate(LayoutRes.class_spinner_pop, null)
        mMenuView = view
        recyclerView = mMenuView.findViewById(ResourceIdsE.spinner_recycler)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        // The order of this array decides which position onItemClick receives for each duration.
        val values = context.resources.getStringArray(ResourceIdsB.class_countDown_time).toList()
        adapter.setList(values)
        // The listener receives this adapter, so adapter.data[position] in it is one of the
        // array's Strings.
        adapter.setOnItemClickListener(onItemClickListener)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // ColorDrawable(0) is fully transparent, so only the card itself is visible around the
        // list.
        setBackgroundDrawable(ColorDrawable(0))
        contentView = mMenuView
        // Dismiss when a touch is released outside the card
        mMenuView.setOnTouchListener(View.OnTouchListener { v, event ->
            val top: Int =
                mMenuView.findViewById<CardView>(ResourceIdsE.set_spinner_C).top
            val bottom: Int =
                mMenuView.findViewById<CardView>(ResourceIdsE.set_spinner_C).bottom
            val left: Int =
                mMenuView.findViewById<CardView>(ResourceIdsE.set_spinner_C).left
            val right: Int = mMenuView.findViewById<CardView>(ResourceIdsE.set_spinner_C).right
            // The card bounds are re-read on every event, so the check follows the card's current
            // layout.
            val v_y = event.y.toInt()
            val v_x = event.x.toInt()
            // Only the release is tested. Leaving the card on any side dismisses, while releases
            // inside the card leave the popup open.
            if (event.action == MotionEvent.ACTION_UP) {
                if (v_y < top) {
                    dismiss()
                }
                if (v_y > bottom) {
                    dismiss()
                }
                if (v_x < left) {
                    dismiss()
                }
                if (v_x > right) {
                    dismiss()
                }
            }
            // Returning true consumes every touch event that reaches the root view.
            true
        })
    }
}
