/*
 * Popup hosting a Captcha view: it resets the captcha before showing and registers the given
 * CaptchaListener on it. Calling reset again presents a fresh challenge.
 */
package com.kw.lib_common.mvp.ui.other

import android.annotation.SuppressLint
import android.content.Context
import com.kw.lib_common.base.BasePop
import com.kw.lib_common.wedget.captcha.Captcha

@SuppressLint("ClickableViewAccessibility")
class VerifyPop(context: Context, listener: Captcha.CaptchaListener) : BasePop(context) {
    private var captcha: Captcha? = null

    init {
        mMenuView = inflater.inflate(com.kw.lib_common.R.layout.common_verify_pop, null)
        captcha = mMenuView.findViewById(com.kw.lib_common.R.id.common_verify_captcha)
        reset()
        setContentView(mMenuView)
        captcha!!.setCaptchaListener(listener)
    }

    fun reset() {
        captcha!!.reset()
    }
}
