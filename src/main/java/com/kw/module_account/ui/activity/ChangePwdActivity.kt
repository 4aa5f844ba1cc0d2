package com.kw.module_account.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.UpChangePWDBean
import com.kw.module_account.AccountDrawableIds
import com.kw.module_account.AccountViewIds
import com.kw.module_account.LayoutIds
import com.kw.module_account.contract.LogoutView
import com.kw.module_account.presenterImpl.ChangePwdPresenterImpl

/**
 * Changes the password. submitChange checks the old, new and repeated fields in that order,
 * showing a toast and stopping at the first problem. It then packs the old and new passwords into
 * an UpChangePWDBean for ChangePwdPresenterImpl. The presenter is attached while the activity is
 * constructed and detached in onDestroy. Success comes back through onLogoutDone, which toasts and
 * closes the screen. The confirm button's enabled state follows only the length of the repeated
 * password field.
 */
class ChangePwdActivity : BaseActivity(), TextWatcher, LogoutView {

    private val presenterHolder by lazy { ChangePwdPresenterImpl(this) }

    init {
        // Reading presenterHolder forces the lazy value, so the presenter is built and attached
        // during construction, before any lifecycle method runs.
        presenterHolder.attach(this)
    }

    override fun onResultOk() {

    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean = true

    override fun getLayoutId(): Int = LayoutIds.account_activity_change_pwd

    override fun initData() {

    }

    override fun initParams() {
        setTitleText("修改密码")
    }

    override fun initViews() {
        findViewById<TextView>(AccountViewIds.change_sure).apply {
            setOnClickListener(this@ChangePwdActivity)
        }
        // Only the repeat field is watched, so typing in the other fields never changes the button
        // state.
        findViewById<EditText>(AccountViewIds.account_act_change_pwd_new_again_et).addTextChangedListener(this)
    }

    override fun loadData() {

    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == AccountViewIds.change_sure) {
            submitChange()
        }
    }

    /**
     * All four checks must pass before any request is made. The repeat field is only compared,
     * never sent.
     */
    private fun submitChange() {
        if (findViewById<EditText>(AccountViewIds.account_act_change_pwd_old).text.toString().isEmpty()) {
            showToast("请输入原密码")
            return
        }
        if (findViewById<EditText>(AccountViewIds.account_act_change_pwd_new).text.toString().isEmpty()) {
            showToast("请输入新密码")
            return
        }
        if (findViewById<EditText>(AccountViewIds.account_act_change_pwd_new_again_et).text.toString().isEmpty()) {
            showToast("请再次输入新密码")
            return
        }
        // An exact string comparison, so "abc123" and "abc123 " count as different.
        if (findViewById<EditText>(AccountViewIds.account_act_change_pwd_new).text.toString() != findViewById<EditText>(AccountViewIds.account_act_change_pwd_new_again_et).text.toString()) {
            showToast("两次密码不一致")
            return
        }
        val bean = UpChangePWDBean()
        // The old password goes into password and the new one into newPassword.
        bean.password = findViewById<EditText>(AccountViewIds.account_act_change_pwd_old).text.toString()
        bean.newPassword = findViewById<EditText>(AccountViewIds.account_act_change_pwd_new).text.toString()

        // The outcome arrives later through onLogoutDone.
        presenterHolder.changePassword(bean)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenterHolder.detach()
    }

    // the confirm button is enabled once the repeated password has at least 6 characters
    override fun afterTextChanged(editable: Editable?) {
        // For example, 5 characters disables the button and gives it the disabled background, and
        // 6 enables it.
        if (editable!!.length >= 6) {
            findViewById<TextView>(AccountViewIds.change_sure).setBackgroundResource(AccountDrawableIds.account_btn_enabled_bg)
            findViewById<TextView>(AccountViewIds.change_sure).isEnabled = true
        } else {
            findViewById<TextView>(AccountViewIds.change_sure).setBackgroundResource(AccountDrawableIds.account_btn_disabled_bg)
            findViewById<TextView>(AccountViewIds.change_sure).isEnabled = false
        }
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Called by the presenter once the change succeeds. It shows a toast and closes the screen.
     */
    override fun onLogoutDone() {
        showToast("修改成功")
        finish()
    }

}
