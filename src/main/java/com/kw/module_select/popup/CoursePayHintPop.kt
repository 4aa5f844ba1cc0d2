/*
 * Builds a purchase-hint popup whose title, description and price section depend on the fields of
 * the given CourseItem. The init block inflates select_pop_hint into the inherited mMenuView,
 * binds its views and then picks one of three modes from putawayState. Inside the last mode,
 * cashPay and integralPay decide whether a money price, a points price or both are shown. The buy
 * and close buttons both forward to the caller's single listener, and a touch released outside the
 * card dismisses the popup.
 */
package com.kw.module_select.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.kw.lib_common.base.BasePop
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.utils.MathUtils
import com.kw.module_select.R

@SuppressLint("ClickableViewAccessibility")
class CoursePayHintPop(context: Context, click: View.OnClickListener, couse: CourseItem) :
    BasePop(context) {
    /**
     * Every view field is assigned in init before any other code reads it, so lateinit never
     * throws during construction.
     */
    private lateinit var titleView: TextView
    private lateinit var descView: TextView
    private lateinit var originalPriceView: TextView
    private lateinit var priceView: TextView
    private lateinit var integralUnitView: TextView
    private lateinit var integralView: TextView
    private lateinit var buyButton: TextView
    private lateinit var closeButton: TextView
    private lateinit var courseLayout: LinearLayout
    private lateinit var priceLayout: LinearLayout

    init {
        mMenuView = inflater.inflate(R.layout.select_pop_hint, null)
        titleView = mMenuView.findViewById(R.id.pop_hint_title)
        descView = mMenuView.findViewById(R.id.pop_hint_desc)
        originalPriceView = mMenuView.findViewById(R.id.pop_hint_original_price)
        priceView = mMenuView.findViewById(R.id.pop_hint_price)
        integralUnitView = mMenuView.findViewById(R.id.pop_hint_integral_unit)
        integralView = mMenuView.findViewById(R.id.pop_hint_integral)
        buyButton = mMenuView.findViewById(R.id.pop_hint_buy)
        closeButton = mMenuView.findViewById(R.id.pop_hint_close)
        courseLayout = mMenuView.findViewById(R.id.pop_hint_course_layout)
        priceLayout = mMenuView.findViewById(R.id.pop_hint_price_layout)
        // Modes are chosen by exact string equality on putawayState, so any value other than the
        // two codes, including null, falls through to the paid branch.
        if (couse.putawayState == "300442") {
            descView.visibility = View.VISIBLE
            // Hiding the course, buy and price sections leaves only the title, the explanation and
            // the close button as the popup's content.
            titleView.text = "不对外报名"
            descView.text = "因不对外开放您不能在线报名，如却有需要请联系作者进行报名，报名成功后可观看"
            courseLayout.visibility = View.GONE
            buyButton.visibility = View.GONE
            priceLayout.visibility = View.GONE
        } else if (couse.putawayState == "300443") {
            descView.visibility = View.GONE
            titleView.text = "报名后才能观看"
            priceView.text = "免费"
            // The size is given in sp so that the free label scales with the user's font setting.
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f)
            originalPriceView.visibility = View.GONE
            priceLayout.visibility = View.GONE
            descView.visibility = View.GONE
        } else {
            descView.visibility = View.GONE
            titleView.text = "购买后才能观看"
            // Only when cashPay is "0" is the money total shown, with the points part added beside
            // it when integralPay is also "0".
            if (couse.cashPay == "0") {
                // toInt() truncates, so when MathUtils.isWhole accepts a total of 99.0 it shows as
                // "99"; any other total keeps its decimal form, such as 99.5.
                if (MathUtils.isWhole(couse.courseTotalPrice)) {
                    originalPriceView.visibility = View.VISIBLE
                    priceView.text = couse.courseTotalPrice.toInt().toString()
                } else {
                    priceView.text = couse.courseTotalPrice.toString()
                }

                if (couse.integralPay == "0") {
                    // Totals of 10000 or more are shown in units of ten thousand with one decimal,
                    // e.g. 25000 / 10000.0 = 2.5 gives "2.5万积分", while 9999 stays "9999积分".
                    if (couse.integralPrice >= 10000) {
                        integralView.text = "%.1f".format(couse.integralPrice / 10000.0) + "万积分"
                    } else {
                        integralView.text = couse.integralPrice.toString() + "积分"
                    }
                } else {
                    // Without a points price, both the points value and its unit label are
                    // removed.
                    integralUnitView.visibility = View.GONE
                    integralView.visibility = View.GONE
                }
            } else {
                // Here the points price takes the main price slot in a fixed colour. If
                // integralPay is not "0" either, none of the price views are changed.
                if (couse.integralPay == "0") {
                    if (couse.integralPrice >= 10000) {
                        priceView.text = "%.1f".format(couse.integralPrice / 10000.0) + "万积分"
                    } else {
                        priceView.text = couse.integralPrice.toString() + "积分"
                    }
                    priceView.setTextColor(Color.parseColor("#D79650"))
                    originalPriceView.visibility = View.GONE
                    integralUnitView.visibility = View.GONE
                    integralView.visibility = View.GONE
                }
            }
        }
        // Both buttons share one listener, so the caller has to tell them apart by view id.
        buyButton.setOnClickListener(click)
        closeButton.setOnClickListener(click)
        setContentView(mMenuView)

        // Dismiss when a touch is released outside the card
        mMenuView.setOnTouchListener { _, event ->
            val top = mMenuView.findViewById<CardView>(R.id.pop_hin_L).top
            val bottom = mMenuView.findViewById<CardView>(R.id.pop_hin_L).bottom
            val left = mMenuView.findViewById<CardView>(R.id.pop_hin_L).left
            val right = mMenuView.findViewById<CardView>(R.id.pop_hin_L).right
            val y = event.y.toInt()
            val x = event.x.toInt()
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
            // Returning true consumes every touch on the root, including ACTION_DOWN, which is
            // what lets the later ACTION_UP reach this listener.
            true
        }

    }
}
