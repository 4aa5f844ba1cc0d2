/*
 * Drives a phone-and-password login screen and an optional WeChat login, and both end in
 * onRegisterSucceeded. initViews makes this fragment the click, text and check listener for every
 * control. It also refills the phone and password fields from shared preferences and registers the
 * WeChat API. afterTextChanged then enables the login button only while the phone field holds a
 * phone number. A password login first asks NetworkApi for an app token and then hands the form to
 * LoginPresenterImpl. A WeChat login sets wxAuthPending, and onResume picks up the auth code
 * later.
 */
package com.kw.lib_common.login.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.example.codeutils.utils.PhoneUtils
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.BackgroundIds
import com.kw.lib_common.ColorIds
import com.kw.lib_common.DrawableIds
import com.kw.lib_common.LayoutIds
import com.kw.lib_common.ResourceIds
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.base.BaseFragment
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.RegisterBean
import com.kw.lib_common.codes.UserRole
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.mvp.contract.RegisterResultView
import com.kw.lib_common.mvp.presenterImpl.LoginPresenterImpl
import com.kw.lib_common.mvp.ui.activity.BandActivity
import com.kw.lib_common.mvp.ui.activity.ForgetActivity
import com.kw.lib_common.mvp.ui.activity.ProtocolActivity
import com.kw.lib_common.mvp.ui.activity.RegisterActivity
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.GlideHelper
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

open class LoginFragment : BaseFragment(), TextWatcher,
    RegisterResultView, CompoundButton.OnCheckedChangeListener {

    /**
     * Built on first use from the attached context, which must be non-null at that moment or the
     * !! throws; initViews touches it first through attachView.
     */
    private val presenter: LoginPresenterImpl by lazy {
        LoginPresenterImpl(getAttachedContext()!!)
    }

    /**
     * Holds the password field's transformation read at the last eye toggle, and is read only
     * inside that branch of onClick.
     */
    private var transformationMethod: TransformationMethod? = null
    /**
     * True when the hosting activity's intent carried the NoActivity extra; a successful login
     * then also navigates to /app/MainActivity before the activity finishes.
     */
    private var fromNoActivity: Boolean = false

    /**
     * Created and registered in initViews, so sendWechatAuth must not run before initViews.
     */
    private lateinit var wxApi: IWXAPI
    /**
     * Set once an auth request is sent; onResume clears it when an auth code is present, so each
     * request is handled at most once.
     */
    private var wxAuthPending = false
    /**
     * Mirrors the agreement checkbox and starts false, so submitLogin refuses until the box is
     * ticked.
     */
    private var agreedToPolicy = false

    override fun initViews() {
        presenter.attachView(this)
        requireView().findViewById<TextView>(ResourceIds.common_login_register).setOnClickListener(this)
        requireView().findViewById<Button>(ResourceIds.common_login_bt).setOnClickListener(this)
        requireView().findViewById<EditText>(ResourceIds.common_login_userName_et).addTextChangedListener(this)
        requireView().findViewById<TextView>(ResourceIds.common_login_forget).setOnClickListener(this)
        requireView().findViewById<ImageView>(ResourceIds.common_login_code_iv).setOnClickListener(this)
        requireView().findViewById<TextView>(ResourceIds.common_login_user_agreement).setOnClickListener(this)
        requireView().findViewById<TextView>(ResourceIds.common_login_privacy_policy).setOnClickListener(this)
        requireView().findViewById<ImageView>(ResourceIds.common_login_pwd_eye).setOnClickListener(this)
        requireView().findViewById<CheckBox>(ResourceIds.common_login_agree_cb).setOnCheckedChangeListener(this)
        requireView().findViewById<ImageView>(ResourceIds.wechat_login).setOnClickListener(this)
        fromNoActivity = requireActivity().intent.getBooleanExtra("NoActivity", false)
        // Missing keys give empty fields. The watcher is already on the phone field, so this
        // setText runs afterTextChanged and the button state matches the restored number.
        requireView().findViewById<EditText>(ResourceIds.common_login_userName_et)
            .setText(BaseApplication.sharedPrefs.getString(AppSettings.phoneKey, ""))
        requireView().findViewById<EditText>(ResourceIds.common_login_pwd)
            .setText(BaseApplication.sharedPrefs.getString(AppSettings.passwordKey, ""))
        wxApi = WXAPIFactory.createWXAPI(getAttachedContext(), AppSettings.wechatAppId, true)
        // Registering the app id with the SDK comes before any sendReq made in sendWechatAuth.
        wxApi.registerApp(AppSettings.wechatAppId)
        // Hide the WeChat entry when no usable app id is configured
        if (!StringUtils.isEmpty(AppSettings.wechatAppId) && AppSettings.wechatAppId != "11" && AppSettings.wechatAppId.length >= 15) {

        } else {
            // The click handler uses the same three-part app id test, so a hidden button and its
            // toast branch agree.
            requireView().findViewById<ImageView>(ResourceIds.wechat_login).visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int = LayoutIds.fragment_login

    /**
     * Runs after each edit of the phone field, the only field this watcher is on, and reads that
     * field rather than the Editable argument. Text that PhoneUtils.isPhoneNumber accepts gives
     * the enabled background and colour and turns the button on. Anything it rejects gives a
     * disabled background, white text and a disabled button.
     */
    override fun afterTextChanged(p0: Editable?) {
        val values = requireView().findViewById<EditText>(ResourceIds.common_login_userName_et)
        if (PhoneUtils.isPhoneNumber(values.text.toString())) {
            requireView().findViewById<Button>(ResourceIds.common_login_bt)
                .setBackgroundResource(BackgroundIds.login_button_enabled)
            requireView().findViewById<Button>(ResourceIds.common_login_bt).setTextColor(resources.getColor(ColorIds.login_button_text))
            requireView().findViewById<Button>(ResourceIds.common_login_bt).isEnabled = true
        } else {
            requireView().findViewById<Button>(ResourceIds.common_login_bt)
                .setBackgroundResource(BackgroundIds.login_button_disabled)
            requireView().findViewById<Button>(ResourceIds.common_login_bt).setTextColor(Color.WHITE)
            requireView().findViewById<Button>(ResourceIds.common_login_bt).isEnabled = false
        }
    }

    private fun openForgetPassword() {
        startActivity(Intent(getAttachedContext(), ForgetActivity::class.java))
    }

    /**
     * Turns a RegisterBean into a MessageEvent for EventBus subscribers. For a teacher, cantUse is
     * true when firmapprovconfig is "0"; otherwise it is false only for userStatus "3" or "1". For
     * example, firmapprovconfig "1" with userStatus "2" gives cantUse true. Every non-teacher gets
     * cantUse true and a stored cmsStatusKey of "0".
     */
    override fun onRegisterSucceeded(login: RegisterBean) {
        val event = MessageEvent()
        event.isTeacher = login.userType == UserRole.TEACHER.code
        event.data = "登录状态"
        if (login.userType == UserRole.TEACHER.code) {
            if (login.firmapprovconfig == "0") {
                event.cantUse = true
            } else {
                event.cantUse = !(login.userStatus == "3" || login.userStatus == "1")
            }
            BaseApplication.sharedPrefs.putString(AppSettings.cmsStatusKey, login.firmapprovconfig)
        } else {
            event.cantUse = true
            BaseApplication.sharedPrefs.putString(AppSettings.cmsStatusKey, "0")
        }

        // Posted before any navigation or finish.
        EventBus.getDefault().post(event)
        val intent = Intent()
        if (fromNoActivity) {
            ARouter.getInstance().build("/app/MainActivity").navigation()
        }
        // The caller sees result code 401 with an empty intent, and the activity finishes whether
        // or not MainActivity was opened.
        requireActivity().setResult(401, intent)
        requireActivity().finish()
    }

    /**
     * A failed login reloads the captcha image.
     */
    override fun onRegisterFailed() {
        showCaptcha()
    }

    /**
     * The register screen and the WeChat bind screen both start with request code 100. A result
     * code of 100 carries a RegisterBean under "login" and is treated as a completed login.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (resultCode == 100) {
                val wechatLogin = data?.getSerializableExtra("login") as RegisterBean
                onRegisterSucceeded(wechatLogin)
            }
        }
    }

    /**
     * The agreement box is the only CompoundButton given this listener, so p1 is its checked
     * state.
     */
    override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
        agreedToPolicy = p1
    }

    /**
     * BaseFragment.onClick runs before the dispatch on the ids registered in initViews.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            ResourceIds.common_login_register -> {
                val intent = Intent(activity, RegisterActivity::class.java)
                startActivityForResult(intent, 100)
            }
            ResourceIds.common_login_code_iv -> {
                showCaptcha()
            }
            ResourceIds.common_login_bt -> {
                submitLogin()
            }
            ResourceIds.common_login_forget -> {
                openForgetPassword()
            }
            ResourceIds.common_login_user_agreement -> {
                // ProtocolActivity gets type 0 here and type 1 for the privacy policy link.
                startActivity(Intent(getAttachedContext(), ProtocolActivity::class.java).apply {
                    putExtra("type", 0)
                })
            }
            ResourceIds.common_login_privacy_policy -> {
                startActivity(Intent(getAttachedContext(), ProtocolActivity::class.java).apply {
                    putExtra("type", 1)
                })
            }
            ResourceIds.common_login_pwd_eye -> {
                // Compares against the shared PasswordTransformationMethod instance. Masked text
                // becomes visible with an open eye; any other method, including null, becomes
                // masked with a closed eye. Either way the cursor goes to the end of the text.
                transformationMethod =
                    requireView().findViewById<EditText>(ResourceIds.common_login_pwd).transformationMethod

                if (PasswordTransformationMethod.getInstance() == transformationMethod) {
                    requireView().findViewById<EditText>(ResourceIds.common_login_pwd).transformationMethod =
                        HideReturnsTransformationMethod.getInstance()
                    requireView().findViewById<ImageView>(ResourceIds.common_login_pwd_eye)
                        .setImageResource(DrawableIds.ic_eye_open)
                    focusAtEnd(requireView().findViewById<EditText>(ResourceIds.common_login_pwd))
                } else {
                    requireView().findViewById<ImageView>(ResourceIds.common_login_pwd_eye)
                        .setImageResource(DrawableIds.ic_eye_close)
                    requireView().findViewById<EditText>(ResourceIds.common_login_pwd).transformationMethod =
                        PasswordTransformationMethod.getInstance()
                    requireView().findViewById<EditText>(ResourceIds.common_login_pwd)
                        .setSelection(requireView().findViewById<EditText>(ResourceIds.common_login_pwd).text.toString().length)
                }

            }
            ResourceIds.wechat_login -> {
                // Same app id test as in initViews; an id that fails it shows a toast instead of
                // sending an auth request.
                if (!StringUtils.isEmpty(AppSettings.wechatAppId) && AppSettings.wechatAppId != "11" && AppSettings.wechatAppId.length >= 15) {
                    sendWechatAuth()
                } else {
                    showToast("暂未申请微信相关功能")
                }
            }
        }
    }

    /**
     * Loads the image into the code view from apiBaseUrl plus captchaPath, with the device id as
     * uuid and the firm source id as query parameters. That uuid is the same device id submitLogin
     * sends.
     */
    private fun showCaptcha() {
        GlideHelper.getInstance().loadUrlImage(
                activity,
                AppSettings.apiBaseUrl + AppSettings.captchaPath + "?uuid=" + AppSettings.deviceId + "&firm_source_id=" + AppSettings.firmSourceId,
                requireView().findViewById<ImageView>(ResourceIds.common_login_code_iv)
        )
    }

    /**
     * Checks for an empty phone, then an empty password, then an unticked agreement, and stops
     * with one toast at the first that fails. The captcha parameter is the fixed string "0", and
     * the device id goes out as both uuid and deviceNo.
     */
    private fun submitLogin() {
        if (requireView().findViewById<EditText>(ResourceIds.common_login_userName_et).text.toString().length == 0) {
            showToast("请输入手机号")
            return
        }
        if (requireView().findViewById<EditText>(ResourceIds.common_login_pwd).text.toString().length == 0) {
            showToast("请输入密码")
            return
        }

        if (!agreedToPolicy) {
            showToast("请勾选同意用户协议和隐私政策")
            return
        }
        val mobile = requireView().findViewById<EditText>(ResourceIds.common_login_userName_et).text.toString()
        val password = requireView().findViewById<EditText>(ResourceIds.common_login_pwd).text.toString()
        val params = mapOf(
            "captcha" to "0",
            "mobile" to mobile,
            "password" to password,
            "uuid" to AppSettings.deviceId,
            "deviceNo" to AppSettings.deviceId
        )
        // Fetch the app token first; the login request follows on success or on failure code 0
        NetworkApi.getService().getAppToken(
            ApiObserver(activity, true, object : ApiCallback<String> {
                // The token string is not read here; success only triggers the login request.
                override fun onSucceeded(result: String?) {
                    presenter.requestLogin(params)
                }

                override fun onFailed(code: Int) {
                    // Only failure code 0 still goes on to login; any other code ends the attempt
                    // without a request.
                    if (code == 0) {
                        presenter.requestLogin(params)
                    }
                }
            })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // attachView happens in initViews, so the presenter keeps this view until the fragment
        // itself is destroyed.
        presenter.detachView()
    }

    /**
     * Makes the field focusable and focused, then puts the cursor after the last character.
     */
    private fun focusAtEnd(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        editText.setSelection(editText.text.toString().length)
    }

    private fun sendWechatAuth() {
        // Asks for the snsapi_userinfo scope; no result is read here, and onResume later looks for
        // AppSettings.wechatAuthCode.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test"
        wxApi.sendReq(req)
        // Set after sending so the next onResume can handle the code.
        wxAuthPending = true
    }

    override fun onResume() {
        super.onResume()
        // Acts only when a request is pending and a code exists. The flag is cleared before the
        // call, so a later resume cannot repeat it.
        if (wxAuthPending && StringUtils.isNotEmpty(AppSettings.wechatAuthCode)) {
            wxAuthPending = false
            handleWechatLogin()
        }
    }

    private fun handleWechatLogin() {
        // Exchanges the stored WeChat auth code through registerByCode. For codes other than 18
        // and 19, it saves the user id, token, nickname and user type to shared preferences before
        // the normal success path. onFailed takes no action.
        NetworkApi.getService().registerByCode(
            AppSettings.wechatAuthCode,
            ApiObserver(getAttachedContext() as Activity, true, object : ApiCallback<RegisterBean> {
                override fun onSucceeded(wechat: RegisterBean) {
                    // Codes 18 and 19 mean the WeChat account still has to be bound
                    if (wechat.code == 19 || wechat.code == 18) {
                        // The bind screen gets the teacher role and the whole bean, and its result
                        // comes back through onActivityResult with request code 100.
                        val intent = Intent(activity, BandActivity::class.java)
                        intent.putExtra("userIndentity", UserRole.TEACHER.code)
                        intent.putExtra("wechat", wechat)
                        startActivityForResult(intent, 100)
                    } else {
                        BaseApplication.sharedPrefs.putString(AppSettings.userIdKey, wechat.user_id)
                        BaseApplication.sharedPrefs.putString(AppSettings.tokenKey, wechat.token)
                        BaseApplication.sharedPrefs.putString(AppSettings.nicknameKey, wechat.nickName)
                        BaseApplication.sharedPrefs.putString(AppSettings.identityKey, wechat.userType)
                        onRegisterSucceeded(wechat)
                    }
                }

                override fun onFailed(code: Int) {
                }
            })
        )
    }

    /**
     * Only afterTextChanged reacts to edits; this callback and onTextChanged have empty bodies.
     */
    override fun beforeTextChanged(
        p0: CharSequence?,
        p1: Int,
        p2: Int,
        p3: Int
    ) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
