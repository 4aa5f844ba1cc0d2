/*
 * Binds a phone number to the account described by the RegisterBean passed in the "wechat" extra,
 * then hands the resulting login back to the caller. initViews reads the role and bean extras and
 * wires the listeners, and afterTextChanged enables the code and bind buttons only while the phone
 * field passes RegexUtils.isMobile. Tapping get-code shows VerifyPop; a passed captcha makes
 * onVerifySucceeded ask the presenter for an SMS code, and onSmsResult starts a 120-second
 * countdown. The bind button checks both fields, submitBind sends the register request, and
 * onRegisterSucceeded returns the bean with result code 100 and finishes.
 */
package com.kw.lib_common.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.example.codeutils.utils.RegexUtils
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.BackgroundIds
import com.kw.lib_common.LayoutIds
import com.kw.lib_common.ResourceIds
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.RegisterBean
import com.kw.lib_common.mvp.contract.PhoneRegisterResultView
import com.kw.lib_common.mvp.presenterImpl.RegisterPresenterImpl
import com.kw.lib_common.mvp.ui.other.VerifyPop
import com.kw.lib_common.wedget.CountDownTimerView
import com.kw.lib_common.wedget.captcha.Captcha

class BandActivity : BaseActivity(), TextWatcher, Captcha.CaptchaListener,PhoneRegisterResultView {

    /**
     * Created in initViews; onClick, onVerifyError and onCaptchaClosed dereference it with !!, so
     * they depend on initViews having run first.
     */
    private var popupWindow: VerifyPop? = null
    /**
     * Role code taken from the "userIndentity" extra and sent as "userType" in submitBind.
     */
    private var userIdentity: String = ""
    private var registerBean: RegisterBean? = null


    /**
     * The init block touches this lazy value, so the presenter is built and attached during
     * construction, before any lifecycle callback runs. onDestroy detaches it.
     */
    @get:JvmName("presenterOf") private val presenter: RegisterPresenterImpl by lazy {
        RegisterPresenterImpl(
            this
        )
    }

    init {
        presenter.attachView(this)
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun loadData() {

    }

    override fun initParams() {
        setTitleText("")
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {


            // An empty phone or SMS code field shows a prompt toast and returns before any request
            // is made.
            ResourceIds.common_bind_bt -> {
                if (StringUtils.isEmpty((getCachedView(ResourceIds.common_bind_phone) as EditText).text.toString())) {
                    showToast("请输入手机号")
                    return
                }
                if (StringUtils.isEmpty((getCachedView(ResourceIds.common_bind_smsCode_et) as EditText).text.toString())) {
                    showToast("请输入短信验证码")
                    return
                }
                submitBind()
            }

            ResourceIds.common_bind_get_code -> {

                // The SMS request is not sent here; it waits for the captcha listener to report
                // success in onVerifySucceeded.
                popupWindow!!.showAtLocation(getCachedView(ResourceIds.bind_main) as LinearLayout, Gravity.CENTER, 0, 0)
            }

        }
    }


    override fun getLayoutId(): Int {
        return LayoutIds.activity_band
    }

    override fun initViews() {
        // Precondition: the caller must supply "userIndentity" (ChooseIndentity does), since !!
        // throws on a missing extra. "wechat" is read as nullable here but submitBind dereferences
        // it.
        userIdentity = intent.getStringExtra("userIndentity")!!
        registerBean = intent.getSerializableExtra("wechat") as RegisterBean?


        (getCachedView(ResourceIds.common_bind_phone) as EditText).addTextChangedListener(this)
        (getCachedView(ResourceIds.common_bind_bt) as Button).setOnClickListener(this)
        popupWindow = VerifyPop(this, this)

    }

    override fun initData() {

    }

    override fun onResultOk() {


    }


    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    /**
     * Re-reads the whole phone field on every edit. A valid mobile enables both buttons and
     * attaches the click listener to the code view; otherwise both are disabled and the listener
     * is removed, so a tap on the code view does nothing.
     */
    override fun afterTextChanged(p0: Editable?) {
        if (RegexUtils.isMobile((getCachedView(ResourceIds.common_bind_phone) as EditText).text.toString())) {
            (getCachedView(ResourceIds.common_bind_get_code) as CountDownTimerView).setBackgroundResource(BackgroundIds.btn_enabled_bg)
            (getCachedView(ResourceIds.common_bind_bt) as Button).setBackgroundResource(BackgroundIds.btn_enabled_bg)
            (getCachedView(ResourceIds.common_bind_bt) as Button).isEnabled = true
            (getCachedView(ResourceIds.common_bind_get_code) as CountDownTimerView).isEnabled = true
            (getCachedView(ResourceIds.common_bind_get_code) as CountDownTimerView).setOnClickListener(this)

        } else {
            (getCachedView(ResourceIds.common_bind_get_code) as CountDownTimerView).setBackgroundResource(BackgroundIds.btn_disabled_bg)
            (getCachedView(ResourceIds.common_bind_bt) as Button).setBackgroundResource(BackgroundIds.btn_disabled_bg)
            (getCachedView(ResourceIds.common_bind_bt) as Button).isEnabled = false
            (getCachedView(ResourceIds.common_bind_get_code) as CountDownTimerView).isEnabled = false
            (getCachedView(ResourceIds.common_bind_get_code) as CountDownTimerView).setOnClickListener(null)
        }
    }


    /**
     * Resets the popup so the user can try the captcha again, and returns a failure text to the
     * captcha widget.
     */
    override fun onVerifyError(errorCode: Int): String {
        popupWindow!!.reset()
        return "验证失败"
    }

    /**
     * The captcha passed, so an SMS code is requested for the current text of the phone field,
     * with the flag set to true.
     */
    override fun onVerifySucceeded(token: Long): String {
        presenter.requestSmsCode(
            (getCachedView(ResourceIds.common_bind_phone) as EditText).text.toString(),
            true
        )
        return ""
    }

    override fun onCaptchaClosed() {
        popupWindow!!.dismiss()
    }


    /**
     * Builds the request from the two fields plus the bean's unionId, sex, nickName and username.
     * The "captcha" and "isBind" values are fixed constants.
     */
    private fun submitBind() {

        val params = mapOf<String, String>(
            "smscode" to (getCachedView(ResourceIds.common_bind_smsCode_et) as EditText).text.toString(),
            "mobile" to (getCachedView(ResourceIds.common_bind_phone) as EditText).text.toString(),
            "captcha" to "0",
            "userType" to userIdentity,
            "unionId" to registerBean!!.unionId,
            "sex" to registerBean!!.sex,
            "nickName" to registerBean!!.nickName,
            "username" to registerBean!!.username,
            "isBind" to "1"
        )
        presenter.requestRegister(
            params
        )

    }


    /**
     * The countdown is 120 * 1000L = 120000 ms on the get-code view.
     */
    override fun onSmsResult() {
        (getCachedView(ResourceIds.common_bind_get_code) as CountDownTimerView).startCountDown(120 * 1000L)
        showToast("短信发送成功")
    }

    /**
     * Result code 100 with the "login" extra is what ChooseIndentity.onActivityResult expects
     * before it forwards the bean to its own caller.
     */
    override fun onRegisterSucceeded(login: RegisterBean) {
        showToast("绑定成功")
        var intent = Intent()
        intent.putExtra("login", login)
        setResult(100, intent)
        finish()
    }

    override fun onRegisterFailed() {
    }

    private fun getPresenter(): RegisterPresenterImpl {
        return presenter
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().detachView()
    }

}
