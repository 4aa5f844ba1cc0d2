/*
 * Resets a password by phone. The user enters a phone number, requests an SMS code, then submits
 * that code with a new password typed twice. afterTextChanged enables or disables the get-code and
 * submit buttons by running RegexUtils.isMobile on the typed text. sendSmsCode and resetPassword
 * call NetworkApi directly through ApiObserver callbacks. A sent code starts a 120-second
 * countdown, and a successful reset shows a toast and closes the screen.
 */
package com.kw.lib_common.mvp.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.codeutils.utils.RegexUtils
import com.kw.lib_common.BackgroundIds
import com.kw.lib_common.LayoutIds
import com.kw.lib_common.ResourceIds
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.wedget.CountDownTimerView

class ForgetActivity : BaseActivity(),TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun afterTextChanged(p0: Editable?) {
        // Checks the Editable that was passed in; the account field is the only view this watcher
        // is attached to. A valid mobile enables both buttons and attaches the code listener, and
        // anything else disables them and removes it.
        if (RegexUtils.isMobile(p0)){
            (getCachedView(ResourceIds.common_forget_get_code) as CountDownTimerView).setBackgroundResource(BackgroundIds.btn_enabled_bg)
            (getCachedView(ResourceIds.common_forget_bt) as Button).setBackgroundResource(BackgroundIds.btn_enabled_bg)
            (getCachedView(ResourceIds.common_forget_bt) as Button).isEnabled=true
            (getCachedView(ResourceIds.common_forget_get_code) as CountDownTimerView).isEnabled=true
            (getCachedView(ResourceIds.common_forget_get_code) as CountDownTimerView).setOnClickListener(this)

        }else{
            (getCachedView(ResourceIds.common_forget_get_code) as CountDownTimerView).setBackgroundResource(BackgroundIds.btn_disabled_bg)
            (getCachedView(ResourceIds.common_forget_bt) as Button).setBackgroundResource(BackgroundIds.btn_disabled_bg)
            (getCachedView(ResourceIds.common_forget_bt) as Button).isEnabled=false
            (getCachedView(ResourceIds.common_forget_get_code) as CountDownTimerView).isEnabled=false
            (getCachedView(ResourceIds.common_forget_get_code) as CountDownTimerView).setOnClickListener(null)
        }
    }

    override fun initParams() {
        hideTitleBar()
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun loadData() {
    }

    override fun initViews() {
        // The title bar is hidden in initParams, so the immersive title is applied to the root
        // layout instead.
        setImmerseTitle((getCachedView(ResourceIds.forget_main) as LinearLayout))
        (getCachedView(ResourceIds.common_forget_get_code) as CountDownTimerView).setOnClickListener(this)
        (getCachedView(ResourceIds.common_forget_bt) as Button).setOnClickListener(this)
        (getCachedView(ResourceIds.common_forget_back_iv) as ImageView).setOnClickListener(this)
        (getCachedView(ResourceIds.common_forget_back_tv) as TextView).setOnClickListener(this)
        (getCachedView(ResourceIds.common_forget_account_et) as EditText).addTextChangedListener(this)
    }

    override fun initData() {
    }

    override fun onResultOk() {
    }
    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            ResourceIds.common_forget_get_code->{
                // Only non-emptiness is checked here; the phone format is gated by the text
                // watcher, which controls whether this listener is attached at all.
                if ((getCachedView(ResourceIds.common_forget_account_et) as EditText).text.toString().length>0){
                    sendSmsCode()

                }
            }
            ResourceIds.common_forget_bt->{
                resetPassword()
            }
            ResourceIds.common_forget_back_iv->{
                finish()
            }
            ResourceIds.common_forget_back_tv->{
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return LayoutIds.activity_forget
    }
    /**
     * Requests an SMS code for the account field's text. Both callbacks start the same countdown
     * and toast.
     */
    private  fun sendSmsCode(){
        NetworkApi.getInstance().sendVerifyCode((getCachedView(ResourceIds.common_forget_account_et) as EditText).text.toString(),
            ApiObserver(this,true,object :ApiCallback<String>{
                override fun onFailed(code: Int) {
                    // code 0 is still treated as a sent message
                    if (code==0){
                        (getCachedView(ResourceIds.common_forget_get_code) as CountDownTimerView).startCountDown(120*1000L)
                        showToast("短信发送成功")
                    }
                }

                // Counts down 120 * 1000L = 120000 ms on the get-code view.
                override fun onSucceeded(data: String) {
                    (getCachedView(ResourceIds.common_forget_get_code) as CountDownTimerView).startCountDown(120*1000L)
                    showToast("短信发送成功")
                }

            }))
    }

    /**
     * The checks run in order and the first one that fails shows its toast and returns, so only
     * one message appears at a time. For example, a 5-character password such as "abc12" typed the
     * same in both fields stops at the at-least-6 check before the match check is reached.
     */
    private fun resetPassword() {
        if ((getCachedView(ResourceIds.common_forget_account_et) as EditText).text.toString().length == 0) {
            showToast("请输入手机号")
            return
        }
        if ((getCachedView(ResourceIds.common_forget_code_et) as EditText).text.toString().length == 0) {
            showToast("请输入验证码")
            return
        }
        if ((getCachedView(ResourceIds.common_forget_next_pwd_et) as EditText).text.length == 0) {
            showToast("请输入密码")
            return
        }
        if ((getCachedView(ResourceIds.common_forget_next_pwd_again_et) as EditText).text.length == 0) {
            showToast("请确认密码")
            return
        }
        if ((getCachedView(ResourceIds.common_forget_next_pwd_et) as EditText).text.length<6) {
            showToast("密码不少于6位")
            return
        }
        if ((getCachedView(ResourceIds.common_forget_next_pwd_et) as EditText).text.toString()!=(getCachedView(ResourceIds.common_forget_next_pwd_again_et) as EditText).text.toString()) {
            showToast("两次密码不一致")
            return
        }



        // Both the password and its confirmation are sent, together with the phone number and the
        // SMS code.
        val map = mapOf<String, String>(
            "phone" to (getCachedView(ResourceIds.common_forget_account_et) as EditText).text.toString(),
            "pwd" to (getCachedView(ResourceIds.common_forget_next_pwd_et) as EditText).text.toString(),
            "pwdAgain" to (getCachedView(ResourceIds.common_forget_next_pwd_again_et) as EditText).text.toString(),
            "smscode" to (getCachedView(ResourceIds.common_forget_code_et) as EditText).text.toString()
        )

        // The reset is sent through getSignedUrl. On success it shows a toast and closes; onFailed
        // does nothing here, so the screen stays open with the entered values.
        NetworkApi.getInstance().getSignedUrl(map,ApiObserver(this,true,object :ApiCallback<String>{
            override fun onSucceeded(data: String) {
                showToast("修改成功")
                finish()
            }
            override fun onFailed(code: Int) {
            }
        }))
    }



}
