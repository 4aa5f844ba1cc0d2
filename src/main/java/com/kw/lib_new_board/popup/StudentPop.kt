/*
 * Shows a list of students inside a card and reports header and row-button taps to the listeners
 * the caller passes in. The constructor inflates the layout, sizes the card, wires those
 * listeners, and closes the popup when a touch is released outside the card. The host supplies
 * data through updateStudents, which stores the list and hands it to the adapter. applyMenuAction
 * then changes one student's flags in that same list and hands it to the adapter again, so
 * updateStudents must run first because applyMenuAction reads students with !!.
 */
package com.kw.lib_new_board.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.kw.lib_common.base.BasePop
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_new_board.R
import com.kw.lib_new_board.bean.StudentBean
import com.kw.lib_new_board.l.ToolType
import com.kw.lib_new_board.ui.adapter.StudentAdapter

@SuppressLint("ClickableViewAccessibility")
class StudentPop(
    context: Context,
    onClickListener: View.OnClickListener,
    onItemChildClickListener: OnItemChildClickListener,
    dismissListener: PopupWindow.OnDismissListener,
) :
    BasePop(context) {

    private var topLayout: LinearLayout? = null
    private var layoutFirst: LinearLayout? = null
    private var layoutSecond: LinearLayout? = null
    private var layoutThird: LinearLayout? = null
    private var layoutFourth: LinearLayout? = null
    private var recyclerView: RecyclerView? = null
    private var cardView: CardView? = null
    var imageView: ImageView? = null
        private set
    var textView: TextView? = null
        private set
    /**
     * Index of the student last passed to applyMenuAction. It stays -1 until the first call and is
     * never reset here.
     */
    var selectedIndex = -1
        private set
    /**
     * Holds the very list the host passed in, not a copy, so changes made by applyMenuAction also
     * show in the host's list.
     */
    var students: MutableList<StudentBean>? = null
        private set

    private val adapter:StudentAdapter by lazy {
        StudentAdapter()
    }

    init {
        val contentView = inflater.inflate(R.layout.class_student_pop, null)
        mMenuView=contentView
        topLayout=mMenuView.findViewById( R.id.student_pop_top)
        layoutFirst=mMenuView.findViewById(R.id.student_pop_first)
        layoutSecond=mMenuView.findViewById( R.id.student_pop_second)
        layoutThird=mMenuView.findViewById( R.id.student_pop_third)
        layoutFourth=mMenuView.findViewById( R.id.student_pop_fourth)
        recyclerView=mMenuView.findViewById( R.id.student_pop_recycler)
        cardView=mMenuView.findViewById( R.id.student_pop_C)
        imageView=mMenuView.findViewById( R.id.student_pop_image)
        textView=mMenuView.findViewById( R.id.student_pop_text)
        // The cast assumes the card sits in a LinearLayout. The width is halfScreenHeight plus
        // toolBarWidth and the height is popupCardHeight less 100, set before the first layout
        // pass.
        cardView!!.layoutParams.apply {
            this as LinearLayout.LayoutParams
            AppSettings.apply {
                width=halfScreenHeight+ toolBarWidth
                height=popupCardHeight- 100
            }
        }
        recyclerView!!.layoutManager=LinearLayoutManager(context)
        recyclerView!!.adapter=this.adapter
        // Only taps on these seven row views raise the child-click callback. The callback gets the
        // row position, which the host can pass to applyMenuAction.
        adapter.addChildClickViewIds(
            R.id.student_item_first_action, R.id.student_item_second_action,
            R.id.student_item_third_action, R.id.student_item_fourth_action,
            R.id.student_item_fifth_action, R.id.student_item_sixth_action,
            R.id.student_item_seventh_action
        )
        adapter.setOnItemChildClickListener(onItemChildClickListener)
        // All five header areas share one listener, so it has to tell them apart by the view it
        // receives.
        topLayout!!.setOnClickListener(onClickListener)
        layoutFirst!!.setOnClickListener(onClickListener)
        layoutSecond!!.setOnClickListener(onClickListener)
        layoutThird!!.setOnClickListener(onClickListener)
        layoutFourth!!.setOnClickListener(onClickListener)

        // 设置弹出窗体的View
        this.contentView = mMenuView
        // 设置弹出窗体的宽
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // 设置弹出窗体的高
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // 设置一个ColorDrawable为透明背景
        val dw = ColorDrawable(0x00)
        setBackgroundDrawable(dw) // 在这里使用透明颜色
        setOnDismissListener(dismissListener)
        // 手指在卡片区域以外抬起时关闭弹窗
        mMenuView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // The card bounds are read on every event, so they follow any re-layout. They are
                // in the coordinates of the card's parent, while x and y are relative to the popup
                // root.
                val top = mMenuView.findViewById<CardView>( R.id.student_pop_C).top
                val bottom = mMenuView.findViewById<CardView>( R.id.student_pop_C).bottom
                val left = mMenuView.findViewById<CardView>( R.id.student_pop_C).left
                val right = mMenuView.findViewById<CardView>( R.id.student_pop_C).right
                val y = event.y.toInt()
                val x = event.x.toInt()
                // Only the release is checked, so pressing outside and releasing inside keeps the
                // popup open. Returning true consumes every touch that reaches the root view.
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
                return true
            }
        })
    }
    /**
     * Changes only the student at studentIndex (plus the other rows for PEN), then pushes the
     * whole list back to the adapter. The index must be within the list.
     */
    fun applyMenuAction(studentIndex:Int, menu: ToolType) {
        selectedIndex = studentIndex
        when(menu){
            // From disconnected it connects with video=0 and audio=0. When connected with video 1,
            // only video becomes 0. When connected with any other video value, it disconnects and
            // sets both to 1. Each branch clears userHand.
            ToolType.VIDEO -> {
                students!![selectedIndex].apply {
                    if(isConnect){
                        if(video==1){
                            video=0
                        }else{
                            isConnect=false
                            video=1
                            audio=1
                        }
                    }else{
                        isConnect=true
                        video=0
                        audio=0
                    }
                    userHand=0
                }
                adapter.setList(students)
            }
            // From disconnected it connects with video=1 and audio=0. When connected with video 0,
            // audio flips (audio 1 becomes 0, anything else becomes 1). When connected with any
            // other video value, it disconnects and sets both to 1. userHand is cleared here too.
            ToolType.AUDIO ->{
                students!![selectedIndex].apply {
                    if(isConnect){
                        if(video==0){
                            if(audio==1){
                                audio=0
                            }else{
                                audio=1
                            }
                        }else{
                            isConnect=false
                            video=1
                            audio=1
                        }
                    }else{
                        isConnect=true
                        video=1
                        audio=0
                    }
                    userHand=0
                }
                adapter.setList(students)
            }
            ToolType.CHAT -> {
                students!![selectedIndex].apply {
                    // Any nonzero value, not only 1, becomes 0.
                    userChat = if (userChat == 0) 1 else 0
                }
                adapter.setList(students)
            }
            // Only the selected student's userPen flips, and every other row is forced to 1. For
            // example, with three students and index 1 at userPen 1, the result is 1, 0, 1.
            ToolType.PEN -> {
                students!![selectedIndex].apply {
                    userPen=if(userPen==0) 1 else 0
                }
                for (i in 0 until students!!.size) {
                    if (selectedIndex != i) {
                        students!![i].apply {
                            userPen = 1
                        }
                    }
                }
                adapter.setList(students)
            }
            else -> Unit
        }
    }
    /**
     * Replaces the stored list reference and shows it at once. selectedIndex is kept, so it may
     * point past the end of a shorter list.
     */
    fun updateStudents(students: MutableList<StudentBean>) {
        this.students = students
        adapter.setList(this.students)
    }
}
