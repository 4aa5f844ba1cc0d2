/*
 * Runs a timed sign-in popup. The constructor inflates the layout, sizes the card and wires the
 * caller's click listener to the close icon, sign button and sign layout. A SpinnerPop opened from
 * the time label reports the chosen duration back through onItemClick, which sets countDownMillis.
 * startCountDown shows the content area and ticks once a second, updating an mm:ss label,
 * shrinking the progress ring and keeping the sign button disabled until onFinish re-enables it.
 * showResult swaps the view to the totals, the percentage and the list of those not signed in.
 */
package com.kw.lib_new_board.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import com.kw.lib_common.base.BasePop
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.AndroidUtils
import com.kw.lib_new_board.DrawableRes
import com.kw.lib_new_board.LayoutRes
import com.kw.lib_new_board.ResourceIdsE
import com.kw.lib_new_board.bean.SingResultBean
import com.kw.lib_new_board.custom.CircleProgressView
import com.kw.lib_new_board.ui.adapter.NotSigninAdapter

import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Popup for a timed sign-in. It picks the countdown length from SpinnerPop through onItemClick, runs the
 * countdown with a shrinking progress ring, and then shows the sign-in totals.
 */
@SuppressLint("ClickableViewAccessibility")
class SignInPop(context: Context, onClickListener: View.OnClickListener, signed: Boolean) :
    BasePop(context), OnItemClickListener {
    private var closeIcon: ImageView? = null
    private var timeText: TextView? = null
    private var signButton: TextView? = null
    private var progressView: CircleProgressView? = null
    private var countDownText: TextView? = null
    private var cardView: CardView? = null
    private var signinCount: TextView? = null
    private var totalCount: TextView? = null
    private var percentText: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var pendingLayout: LinearLayout? = null
    private var signLayout: LinearLayout? = null
    private var resultScroll: ScrollView? = null
    private var contentLayout: RelativeLayout? = null
    /**
     * Set once from the constructor. When true, the sign layout stays hidden and the popup does
     * not dismiss itself when the countdown finishes.
     */
    private var signed: Boolean = false

    /**
     * Kept so onFinish can re-attach it to the sign button after the ticks have cleared it.
     */
    private var clickListener: View.OnClickListener? = null
    private val adapter: NotSigninAdapter by lazy { NotSigninAdapter() }
    private var spinnerPop: SpinnerPop? = null
    /**
     * Remaining ring value. startCountDown resets it and every tick lowers it.
     */
    private var progress = 100f
    init {
        val view = inflater.inflate(LayoutRes.class_sign_pop, null)
        mMenuView = view
        closeIcon = mMenuView.findViewById(ResourceIdsE.sign_close)
        timeText = mMenuView.findViewById(ResourceIdsE.sign_time)
        signButton = mMenuView.findViewById(ResourceIdsE.sign_button)
        progressView = mMenuView.findViewById(ResourceIdsE.sign_progress)
        countDownText = mMenuView.findViewById(ResourceIdsE.count_down_text)
        cardView = mMenuView.findViewById(ResourceIdsE.sign_card)
        signinCount = mMenuView.findViewById(ResourceIdsE.sign_in_count)
        totalCount = mMenuView.findViewById(ResourceIdsE.sign_total)
        percentText = mMenuView.findViewById(ResourceIdsE.sign_percent)
        recyclerView = mMenuView.findViewById(ResourceIdsE.sign_recycler)
        pendingLayout = mMenuView.findViewById(ResourceIdsE.sign_pending_layout)
        signLayout = mMenuView.findViewById(ResourceIdsE.sign_layout)
        resultScroll = mMenuView.findViewById(ResourceIdsE.sign_result_scroll)
        contentLayout = mMenuView.findViewById(ResourceIdsE.sign_content_layout)
        this.signed = signed
        this.clickListener = onClickListener
        // Unsigned callers see the sign layout with the pending layout hidden. Signed callers only
        // have the sign layout hidden.
        if (!signed) {
            pendingLayout?.visibility = View.GONE
            signLayout?.visibility = View.VISIBLE
        } else {
            signLayout?.visibility = View.GONE
        }
        // Passing this as the item listener routes SpinnerPop item clicks to onItemClick.
        spinnerPop = SpinnerPop(context, this)
        // The cast throws unless the card's parent gives it LinearLayout params. Both sizes grow
        // with the AppSettings values, and the width is always 20 less than the height.
        val pObj = cardView?.layoutParams as LinearLayout.LayoutParams
        pObj.height = AppSettings.popupCardHeight+AppSettings.videoTileHeight-20
        pObj.width = AppSettings.popupCardHeight+AppSettings.videoTileHeight-40
        timeText?.text = "1分钟"
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter

        closeIcon?.setOnClickListener(onClickListener)
        signButton?.setOnClickListener(onClickListener)
        signLayout?.setOnClickListener(onClickListener)
        // Opens the duration dropdown anchored at the time label itself.
        timeText?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                AndroidUtils.showPopupWindow(spinnerPop, view, 0, 0)
            }
        })
        setOutsideTouchable(false)
        setContentView(mMenuView)
    }

    /**
     * Defaults to 60000 ms until an item is picked. startCountDown reads it only when it builds
     * its timer, so a pick made during a running countdown affects only the next one.
     */
    var countDownMillis = 60000L
    /**
     * Positions 5 to 8 map to 2, 3, 4 and 5 minutes. Any other position gives (position + 2) × 10
     * s, so position 0 gives 20 s and position 4 gives 60 s. The order of SpinnerPop's string
     * array must match these positions.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val moType = adapter.data[position]
        // Throws ClassCastException if the adapter's item is not a String.
        val item: String = moType as String
        timeText?.text = item
        when (position) {
            5 -> {
                countDownMillis = 120000L
            }
            6 -> {
                countDownMillis = 180000L
            }
            7 -> {
                countDownMillis = 240000L
            }
            8 -> {
                countDownMillis = 300000L
            }
            else -> {
                countDownMillis = ((position + 2) * 10 * 1000).toLong()
            }
        }
    }

    fun showResult(result: SingResultBean){
        contentLayout?.visibility = View.GONE
        signLayout?.visibility = View.GONE
        resultScroll?.visibility = View.VISIBLE
        signinCount?.text = result.signin.toString()
        totalCount?.text = result.total.toString()
        // Guards against dividing by zero. For example, signin 1 and total 3 give 33.333…, which
        // HALF_UP formats as "33.33%".
        if(result.total>0) {
            val percent =
                (result.signin.toDouble() / result.total.toDouble()) * 100
            val formatter = DecimalFormat("0.00")
            formatter.roundingMode = RoundingMode.HALF_UP
            percentText?.text = formatter.format(percent) + "%"
        }else{
            percentText?.text = "0%"
        }
        adapter.setList(result.notSignins);
    }
    private fun animateProgressView(progress: Float, duration: Long) {
        progressView?.animateProgress(progress, duration)
    }
    /**
     * The caller supplies the starting ring value. Visibility is switched from any earlier result
     * view back to the content area.
     */
    fun startCountDown(progress: Float) {
        contentLayout?.visibility = View.VISIBLE
        if (!signed)
            signLayout?.visibility = View.VISIBLE
        else
            signLayout?.visibility = View.GONE
        resultScroll?.visibility = View.GONE
        this.progress = progress
        progressView?.setProgress(this.progress)
        // The timer lasts countDownMillis plus one second. The progress step below excludes that
        // extra second, so the ring reaches zero on the last sub-second tick.
        object : CountDownTimer(countDownMillis+1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // secondsLeft holds whole minutes mod 60, and seconds holds the remainder. For
                // example, 125000 ms gives 125 s and the label "02:05".
                var time = millisUntilFinished / 1000
                var minutes = (time / 60) / 60
                val secondsLeft = (time / 60) % 60
                val seconds = time % 60
                countDownText?.setTextColor(Color.parseColor("#2A497E"))
                countDownText?.text = (if (secondsLeft < 10) "0$secondsLeft" else secondsLeft).toString()+ ":"+(if (seconds < 10) "0$seconds" else seconds).toString()
                // The final tick under one second switches the label to the end colour that
                // onFinish also uses.
                if(millisUntilFinished<1000){
                    countDownText?.setTextColor(Color.parseColor("#E5E9F2"))
                }
                // Reduce the remaining progress by one second's share of the time left
                this@SignInPop.progress = if (millisUntilFinished > 1000)
                    (this@SignInPop.progress - this@SignInPop.progress / (millisUntilFinished-1000) * 1000).coerceAtLeast(0f)
                else 0f
                // For example, progress 100 at 61000 ms drops by 100 / 60000 × 1000 ≈ 1.67 to
                // 98.33. Repeating this spreads the remaining value evenly over the seconds left,
                // and each step animates over the one-second tick interval.
                animateProgressView(this@SignInPop.progress, 1000)
                // Re-applied on every tick, so the button stays unclickable and greyed for the
                // whole run.
                signButton?.setOnClickListener(null)
                signButton?.setBackgroundResource(DrawableRes.sign_button_disabled)
                signButton?.setTextColor(Color.parseColor("#CCCCCC"))
            }

            override fun onFinish() {
                countDownText?.setTextColor(Color.parseColor("#E5E9F2"))
                countDownText?.text = "00:00"
                // Restores the constructor's listener and the enabled look once time is up.
                signButton?.setOnClickListener(clickListener)
                signButton?.setBackgroundResource(DrawableRes.sign_button_enabled)
                signButton?.setTextColor(Color.parseColor("#FFFFFF"))
                // Only unsigned callers have the popup close itself at the end.
                if(!signed){
                    this@SignInPop.dismiss()
                }
            }
        }.start()
    }
}
