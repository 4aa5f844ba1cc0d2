/*
 * Teacher registration form that collects a nickname, a sex from a picker, a phone number, an SMS
 * code and a password entered twice, then submits through RegisterPresenterImpl. The SMS button is
 * enabled only while the phone field passes RegexUtils.isMobile. Tapping it opens a VerifyPop
 * captcha, and a passed captcha asks the presenter for an SMS code. On success, onSmsResult starts
 * a 120-second countdown. Submission validates the fields, calls getAppToken, and registers once
 * that call succeeds or fails with code 0; a successful registration returns the RegisterBean to
 * the caller.
 */
package com.kw.lib_common.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.view.OptionsPickerView
import com.example.codeutils.utils.RegexUtils
import com.kw.lib_common.BackgroundIds
import com.kw.lib_common.LayoutIds
import com.kw.lib_common.ResourceIds
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.RegisterBean
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.mvp.contract.PhoneRegisterResultView
import com.kw.lib_common.mvp.presenterImpl.RegisterPresenterImpl
import com.kw.lib_common.mvp.ui.other.VerifyPop
import com.kw.lib_common.utils.AndroidUtils
import com.kw.lib_common.utils.PikerUtils
import com.kw.lib_common.wedget.CountDownTimerView
import com.kw.lib_common.wedget.captcha.Captcha

/**
 *讲师注册
 */
class RegisterActivity : BaseActivity(), TextWatcher, PikerUtils.OptionsSelectListener,
    PhoneRegisterResultView, Captcha.CaptchaListener, CompoundButton.OnCheckedChangeListener {

    private lateinit var pickerView: OptionsPickerView<String>
    private lateinit var pickerUtils: PikerUtils
    /**
     * Device Android ID read in loadData and sent as the "uuid" field.
     */
    private lateinit var uuid: String
    /**
     * Stays -1 until the picker reports a choice, then holds the picked index (0 or 1);
     * submitRegister refuses to go on while it is -1.
     */
    private var sex: Int = -1
    /**
     * Mirrors the agreement checkbox through onCheckedChanged; false until the box is checked.
     */
    private var agreed = false
    /**
     * Created in loadData with this activity as its captcha listener, so the verify callbacks
     * below come back here.
     */
    private lateinit var popupWindow: VerifyPop

    override fun getLayoutId(): Int {
        return LayoutIds.activity_register
    }

    override fun initParams() {
        setTitleText("")
    }

    override fun initViews() {
        val registerBean = intent.getSerializableExtra("wechat") as RegisterBean?
    }

    override fun initData() {
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun loadData() {
        // The sex picker is keyed by the sex TextView id, which onOptionsSelected later matches to
        // route the selection.
        pickerUtils = PikerUtils(this)
        pickerView = pickerUtils.showOptionsPicker(findViewById<TextView>(ResourceIds.common_register_sex),
            listOf<String>("女", "男"),ResourceIds.common_register_sex)
        pickerUtils.setOptionsListener(this)
        // The get-code button gets no click listener here; afterTextChanged attaches or removes it
        // as the phone number becomes valid or invalid.
        findViewById<EditText>(ResourceIds.common_fragment_register_phone).addTextChangedListener(this)
        findViewById<Button>(ResourceIds.common_register_bt).setOnClickListener(this)
        findViewById<TextView>(ResourceIds.common_register_to_login).setOnClickListener(this)
        findViewById<TextView>(ResourceIds.common_register_sex).setOnClickListener(this)
        findViewById<ImageView>(ResourceIds.common_register_back_iv).setOnClickListener(this)
        findViewById<TextView>(ResourceIds.common_register_agreement).setOnClickListener(this)
        findViewById<TextView>(ResourceIds.common_register_privacy).setOnClickListener(this)
        findViewById<CheckBox>(ResourceIds.common_register_agree_cb).setOnCheckedChangeListener(this)
        uuid = AndroidUtils.getAndroidId(this)
        popupWindow = VerifyPop(this, this)
    }

    override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
        agreed = p1
    }

    override fun onResultOk() {
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Only reachable while afterTextChanged has attached this activity as the get-code
            // view's listener.
            ResourceIds.common_register_get_code -> {
                showVerifyDialog()
            }
            ResourceIds.common_register_bt -> {
                submitRegister()
            }
            ResourceIds.common_register_sex -> {
                AndroidUtils.hideSoftInput(v.windowToken, this)
                pickerView.show()
            }
            ResourceIds.common_register_to_login -> {
                // Returns the activity's own incoming intent with code 200, distinct from the 100
                // used on success.
                setResult(200, intent)
                finish()
            }
            ResourceIds.common_register_agreement -> {
                val intent = Intent(this, ProtocolActivity::class.java)
                intent.putExtra("type", 0)
                startActivity(intent)
            }
            ResourceIds.common_register_privacy -> {
                val intent = Intent(this, ProtocolActivity::class.java)
                intent.putExtra("type", 1)
                startActivity(intent)
            }
        }
    }

    private fun showVerifyDialog() {
        popupWindow.showAtLocation(
            findViewById<LinearLayout>(ResourceIds.common_register_root), Gravity.CENTER
            , 0, 0
        )
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast; with an empty
     * nickname and no sex picked, only the nickname message appears.
     */
    private fun submitRegister() {
        val nickNameEt = findViewById<EditText>(ResourceIds.common_register_nickName_et)
        if (nickNameEt.text.toString().isEmpty()) {
            showToast("请输入昵称")
            return
        }
        if (sex == -1) {
            showToast("请选择性别")
            return
        }
        val phoneEt = findViewById<EditText>(ResourceIds.common_fragment_register_phone)
        if (phoneEt.text.toString().isEmpty()) {
            showToast("请输入手机号")
            return
        }
        val smsCodeEt = findViewById<EditText>(ResourceIds.common_register_smsCode_et)
        if (smsCodeEt.text.toString().isEmpty()) {
            showToast("请输入短信验证码")
            return
        }
        val pwdEt = findViewById<EditText>(ResourceIds.common_register_pwd)
        if (pwdEt.text.toString().isEmpty()) {
            showToast("请输入密码")
            return
        }
        val pwdAgainEt = findViewById<EditText>(ResourceIds.common_register_pwd_again)
        if (pwdAgainEt.text.toString().isEmpty()) {
            showToast("请再次输入密码")
            return
        }
        // The match check comes before the length checks, so "12345" typed twice passes here and
        // is then rejected as shorter than 6.
        if (pwdAgainEt.text.toString() != pwdEt.text.toString()) {
            showToast("两次密码不一致")
            return
        }
        if (pwdEt.text.toString().length < 6) {
            showToast("密码不少于6位")
            return
        }
        if (pwdAgainEt.text.toString().length < 6) {
            showToast("密码不少于6位")
            return
        }
        if (!agreed){
            showToast("请勾选同意用户协议和隐私政策")
            return
        }
        // The nickname fills both nickName and username; sex is sent as the string form of the
        // picker index, for example "1".
        val b = mapOf(
            Pair("captcha", "0"),
            Pair("userType", UserRole.TEACHER.code),
            Pair("mobile", phoneEt.text.toString()),
            Pair("nickName", nickNameEt.text.toString()),
            Pair("password", pwdEt.text.toString()),
            Pair("sex", "$sex"),
            Pair("smscode", smsCodeEt.text.toString()),
            Pair("username", nickNameEt.text.toString()),
            Pair("uuid", uuid)
        )
        // Registration happens inside the token callback: on success always, and on failure only
        // when the code is 0; any other failure code sends nothing.
        NetworkApi.getService().getAppToken(ApiObserver(this, true, object : ApiCallback<String> {
            override fun onFailed(code: Int) {
                if (code == 0) {
                    presenter.requestRegister(b)
                }
            }

            override fun onSucceeded(t: String) {
                presenter.requestRegister(b)
            }
        }))
    }

    override fun onSmsResult() {
        // 120000 ms is a 120-second countdown on the get-code button.
        findViewById<CountDownTimerView>(ResourceIds.common_register_get_code).startCountDown(120000)
        showToast("短信发送成功")
    }

    /**
     * The lazy delegate is created in declaration order before the init block below, so init can
     * reach the presenter and build it on first access.
     */
    private val presenter: RegisterPresenterImpl by lazy {
        RegisterPresenterImpl(this)
    }

    init {
        // Attached at construction and detached in onDestroy, so presenter callbacks arrive only
        // during that span.
        presenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Hands the RegisterBean to the caller under "login" with result code 100.
     */
    override fun onRegisterSucceeded(login: RegisterBean) {
        showToast("注册成功")
        val intent = Intent()
        intent.putExtra("login", login)
        setResult(100, intent)
        finish()
    }

    override fun onRegisterFailed() {
    }

    /**
     * Only the sex picker id is handled; selections from other ids are ignored.
     */
    override fun onOptionsSelected(optionId: Int, option1: Int) {
        when (optionId) {
            ResourceIds.common_register_sex -> {
                sex = option1
            }
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    /**
     * Re-evaluated after every edit, switching the background, the enabled state and the click
     * listener together; typing a number that passes isMobile enables both buttons, and deleting a
     * digit disables them again.
     */
    override fun afterTextChanged(p0: Editable?) {
        val phoneEt = findViewById<EditText>(ResourceIds.common_fragment_register_phone)
        if (RegexUtils.isMobile(phoneEt.text.toString())) {
            findViewById<CountDownTimerView>(ResourceIds.common_register_get_code).setBackgroundResource(BackgroundIds.bg_button_enabled)
            findViewById<Button>(ResourceIds.common_register_bt).setBackgroundResource(BackgroundIds.bg_button_enabled)
            findViewById<Button>(ResourceIds.common_register_bt).isEnabled = true
            findViewById<CountDownTimerView>(ResourceIds.common_register_get_code).isEnabled = true
            findViewById<CountDownTimerView>(ResourceIds.common_register_get_code).setOnClickListener(this)
        } else {
            findViewById<CountDownTimerView>(ResourceIds.common_register_get_code).setBackgroundResource(BackgroundIds.bg_button_disabled)
            findViewById<Button>(ResourceIds.common_register_bt).setBackgroundResource(BackgroundIds.bg_button_disabled)
            findViewById<Button>(ResourceIds.common_register_bt).isEnabled = false
            findViewById<CountDownTimerView>(ResourceIds.common_register_get_code).isEnabled = false
            findViewById<CountDownTimerView>(ResourceIds.common_register_get_code).setOnClickListener(null)
        }
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    /**
     * A passed captcha triggers the SMS request for the current phone text; the empty string is
     * what this callback returns to Captcha.
     */
    override fun onVerifySucceeded(timestamp: Long): String {
        val phoneEt = findViewById<EditText>(ResourceIds.common_fragment_register_phone)
        presenter.requestSmsCode(phoneEt.text.toString(), false)
        return ""
    }

    override fun onCaptchaClosed() {
        popupWindow.dismiss()
    }

    override fun onVerifyError(error: Int): String {
        // Resets the popup so the captcha can be tried again, and returns a failure message to
        // Captcha.
        popupWindow.reset()
        return "验证失败"
    }
}
