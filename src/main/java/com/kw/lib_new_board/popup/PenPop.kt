/*
 * Shows the pen options popup: a three-column grid of line widths and a six-column grid of
 * colours, each filled from a fixed list built once in init. Both adapters report taps to the one
 * listener passed in, and callers can read the lists through widthPens and colorPens. Padding on
 * the root holds the card away from the toolbar and the bottom edge. A touch listener on the root
 * dismisses the popup when a finger lifts outside the card, which then runs the supplied dismiss
 * listener.
 */
package com.kw.lib_new_board.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.kw.lib_common.base.BasePop
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_new_board.R
import com.kw.lib_new_board.bean.PenBean
import com.kw.lib_new_board.ui.adapter.PenColorAdapter
import com.kw.lib_new_board.ui.adapter.PenSizeAdapter

@SuppressLint("ClickableViewAccessibility")
class PenPop(
    context: Context,
    onItemClickListener: OnItemClickListener,
    dismissListener: PopupWindow.OnDismissListener
) : BasePop(context) {
    private var widthRecycler: RecyclerView
    private var colorRecycler: RecyclerView
    var widthPens: List<PenBean>
        private set
    var colorPens: List<PenBean>
        private set
    /**
     * Created when init first touches them; callers get these same adapter instances.
     */
    val widthAdapter by lazy { PenSizeAdapter() }
    val colorAdapter by lazy { PenColorAdapter() }


    init {
        val v = inflater.inflate(R.layout.class_pen_pop, null)
        mMenuView = v
        widthRecycler = mMenuView.findViewById(R.id.pop_pen_width_list)
        colorRecycler = mMenuView.findViewById(R.id.pop_pen_color_list)
        widthRecycler.layoutManager = GridLayoutManager(context, 3)
        colorRecycler.layoutManager = GridLayoutManager(context, 6)
        widthRecycler.adapter = widthAdapter
        colorRecycler.adapter = colorAdapter
        widthPens = createWidthPens()
        colorPens = createColorPens()
        widthAdapter.setList(widthPens)
        colorAdapter.setList(colorPens)
        // Both grids share one listener, so a handler that needs to know which list was tapped
        // must tell from the adapter it receives.
        widthAdapter.setOnItemClickListener(onItemClickListener)
        colorAdapter.setOnItemClickListener(onItemClickListener)
        v.run {
            // Right padding equals the toolbar width; bottom padding is screenWidth minus
            // popupBottom, so 1080 - 700 leaves 380 px below the card.
            setPadding(
                0,
                0,
                AppSettings.toolBarWidth,
                AppSettings.screenWidth - AppSettings.popupBottom
            )
        }
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView = mMenuView
        setOnDismissListener(dismissListener)
        //点击卡片以外的区域时关闭弹窗
        mMenuView.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View, event: MotionEvent): Boolean {


                // The card's edges are read again on each event, so later layout changes are
                // picked up.
                val t = mMenuView.findViewById<CardView>(R.id.pop_pen_L).top
                val b = mMenuView.findViewById<CardView>(R.id.pop_pen_L).bottom
                val l = mMenuView.findViewById<CardView>(R.id.pop_pen_L).left
                val r = mMenuView.findViewById<CardView>(R.id.pop_pen_L).right



                val y = event.y.toInt()
                val x = event.x.toInt()

                when (event.action) {
                    // Only a lift is acted on. A point beyond any one edge dismisses the popup,
                    // and a corner point can call dismiss twice.
                    MotionEvent.ACTION_UP -> {
                        if (y < t) {
                            dismiss()
                        }
                        if (y > b) {
                            dismiss()
                        }
                        if (x < l) {
                            dismiss()
                        }
                        if (x > r) {
                            dismiss()
                        }

                    }
                }

                // Returning true for ACTION_DOWN is what makes the root receive the matching
                // ACTION_UP.
                return true
            }

        })

    }

    private fun createColorPens(): java.util.ArrayList<PenBean> {
        // Six entries carry color 0 to 5 in list order; only the first starts checked.
        return arrayListOf<PenBean>(
            PenBean(
                colorIcFlase = R.drawable.pen_color_0,
                check = true,
                color = 0
            ),
            PenBean(colorIcFlase = R.drawable.pen_color_1, check = false, color = 1),
            PenBean(colorIcFlase = R.drawable.pen_color_2, check = false, color = 2),
            PenBean(colorIcFlase = R.drawable.pen_color_3, check = false, color = 3),
            PenBean(colorIcFlase = R.drawable.pen_color_4, check = false, color = 4),
            PenBean(colorIcFlase = R.drawable.pen_color_5, check = false, color = 5)
        )
    }

    private fun createWidthPens(): java.util.ArrayList<PenBean> {
        // Sizes 4, 8 and 12, each with a light and a dark icon in sizeIcTrue and sizeIcFlase; size
        // 4 starts checked.
        return arrayListOf(
            PenBean(
                size = 4,
                sizeIcTrue = R.mipmap.ic_pen_width_4_light,
                sizeIcFlase = R.mipmap.ic_pen_width_4_dark,
                check = true
            ),
            PenBean(
                size = 8,
                sizeIcTrue = R.mipmap.ic_pen_width_8_light,
                sizeIcFlase = R.mipmap.ic_pen_width_8_dark,
                check = false
            ),
            PenBean(
                size = 12,
                sizeIcTrue = R.mipmap.ic_pen_width_12_light,
                sizeIcFlase = R.mipmap.ic_pen_width_12_dark,
                check = false
            )
        )
    }

}
