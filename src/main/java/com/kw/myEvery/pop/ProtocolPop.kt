/*
 * Builds the privacy-agreement popup from pop_protocol and passes its agree and exit taps to the
 * caller's listener; the popup decides nothing itself.
 */
package com.kw.myEvery.pop

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.kw.lib_common.base.BasePop
import com.lfs.afltd.R

/**
 * 隐私协议弹窗
 */
@SuppressLint("ClickableViewAccessibility")
class ProtocolPop(ctx: Context, onclick: View.OnClickListener) : BasePop(ctx) {

    private var agreeButton: TextView? = null
    private var exitButton: TextView? = null

    init {
        menuView = inflater.inflate(R.layout.pop_protocol, null)
        agreeButton = menuView.findViewById(R.id.pop_protocol_agree)
        exitButton = menuView.findViewById(R.id.pop_protocol_exit)
        val content = menuView.findViewById<TextView>(R.id.pop_protocol_content)
        // Both buttons share one listener, so the caller tells them apart by view id
        // (pop_protocol_agree or pop_protocol_exit).
        agreeButton!!.setOnClickListener(onclick)
        exitButton!!.setOnClickListener(onclick)
        contentView = menuView
    }
}
