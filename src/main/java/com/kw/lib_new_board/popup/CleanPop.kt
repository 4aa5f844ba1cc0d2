/*
 * Shows drawing tools in a three-column grid inside a popup: a pen, an eraser and, for a matching
 * teacher id, a clear-board entry. The tool list is built once in init from the role that
 * ValueMatcher selects. It is handed to a lazily created PenAdapter and exposed read-only through
 * pens. Item clicks and dismissal are reported to the caller's listeners, and releasing a touch
 * outside the set_clean_C card dismisses the popup.
 */
package com.kw.lib_new_board.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.widget.PopupWindow
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.kw.lib_common.base.BasePop
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.settings.ValueMatcher
import com.kw.lib_new_board.R
import com.kw.lib_new_board.bean.PenBean
import com.kw.lib_new_board.ui.adapter.PenAdapter

@SuppressLint("ClickableViewAccessibility")
class CleanPop (
    context: Context,
    onItemClickListener: OnItemClickListener,
    dismissListener: PopupWindow.OnDismissListener, teacherID: String
) : BasePop(context) {
    private var recyclerView: RecyclerView? = null
    /**
     * The adapter is created on first access, which happens in init when it is attached to the
     * RecyclerView. It is public so callers can reach the list state.
     */
    val adapter: PenAdapter by lazy {
        PenAdapter()
    }
    /**
     * Holds the list built in init and passed to adapter.setList. Only this class can reassign it.
     */
    var pens: MutableList<PenBean>? = null
        private set

    init {
        menuView = inflater.inflate(R.layout.class_clean_pop, null)
        recyclerView = menuView.findViewById(R.id.clean_R)
        recyclerView!!.layoutManager = GridLayoutManager(context, 3)
        // A matching teacherID selects TEACHER and anything else selects STUDENT. The role decides
        // whether buildPenList appends the clear entry.
        pens = buildPenList(if (ValueMatcher.matches(teacherID)) UserRole.TEACHER else UserRole.STUDENT)
        recyclerView!!.adapter = adapter
        adapter.setList(pens)
        adapter.setOnItemClickListener(onItemClickListener)
        // Right padding is toolBarWidth and bottom padding is screenWidth minus popupBottom. For
        // example, screenWidth 1080 and popupBottom 700 give a bottom padding of 380.
        menuView.setPadding(0, 0, AppSettings.toolBarWidth, AppSettings.screenWidth - AppSettings.popupBottom)
        setBackgroundDrawable(ColorDrawable(0))
        contentView = menuView
        setOnDismissListener(dismissListener)
        // Dismiss when a touch is released outside the card
        menuView.setOnTouchListener { view, motionEvent ->
            val top = menuView.findViewById<CardView>(R.id.set_clean_C).top
            val bottom = menuView.findViewById<CardView>(R.id.set_clean_C).bottom
            val left = menuView.findViewById<CardView>(R.id.set_clean_C).left
            val right = menuView.findViewById<CardView>(R.id.set_clean_C).right
            // Event coordinates are relative to menuView and are compared with the card bounds,
            // which are read again on every event.
            val y = motionEvent.y.toInt()
            val x = motionEvent.x.toInt()
            if (motionEvent.action == MotionEvent.ACTION_UP) {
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
            // Returning true consumes every touch on the root view, so later events of the
            // gesture, including the release, still arrive here.
            true
        }
    }

    // Teachers get an additional entry to clear the whole board
    private fun buildPenList(role: UserRole) = arrayListOf(
        PenBean(36, R.drawable.pen_icon, R.drawable.pen_icon_selected, check = true),
        PenBean(60, R.drawable.eraser_icon, R.drawable.eraser_icon_selected)
    ).apply {
        // The pen comes first and starts checked, and the eraser comes second. A teacher list
        // therefore has three entries and a student list two, with the clear entry always last.
        if (role == UserRole.TEACHER) {
            add(PenBean(3, sizeIcFlase = R.mipmap.clear_icon))
        }
    }
}
