package com.kw.module_account.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.module_account.AccountViewIds
import com.kw.module_account.LayoutIds

/**
 * A message form. It checks that the content and phone fields are not empty, then posts them as
 * contact and remark through NetworkApi.isFavorite. Success opens PostSucceed and closes this
 * screen. A text watcher on the content field updates a character counter on each change.
 */
class ContaractActivity : BaseActivity(), TextWatcher {

    override fun onResultOk() {

    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean = true

    override fun getLayoutId(): Int = LayoutIds.account_activity_contaract

    override fun initData() {

    }

    override fun initParams() {
        setTitleText("留言")
    }

    override fun initViews() {
        findViewById<EditText>(AccountViewIds.content).addTextChangedListener(this)
        findViewById<Button>(AccountViewIds.contact_submit).setOnClickListener(this)
    }

    override fun loadData() {

    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == AccountViewIds.contact_submit) {
            // The content is checked before the phone, and only for emptiness; the phone number's
            // format is not checked here.
            if (findViewById<EditText>(AccountViewIds.content).text.toString().isEmpty()) {
                showToast("请输入意见内容")
                return
            }
            if (findViewById<EditText>(AccountViewIds.phone).text.toString().isEmpty()) {
                showToast("请输入手机号")
                return
            }

            // The phone number goes under "contact" and the message under "remark".
            val params = mapOf(
                "contact" to findViewById<EditText>(AccountViewIds.phone).text.toString(),
                "remark" to findViewById<EditText>(AccountViewIds.content).text.toString()
            )

            NetworkApi.getInstance().isFavorite(params, ApiObserver(this, true, object : ApiCallback<Boolean> {
                override fun onFailed(code: Int) {
                    // A failure with code 0 is handled like success. Any other code leaves the
                    // form open with no message from this callback.
                    if (code == 0) {
                        openSucceedPage()
                    }
                }

                override fun onSucceeded(t: Boolean) {
                    openSucceedPage()
                }
            }))
        }
    }

    private fun openSucceedPage() {
        // Closing this activity means Back from PostSucceed skips the filled form.
        val intent = Intent(this, PostSucceed::class.java)
        startActivity(intent)
        finish()
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        // Shows the current length over 200, e.g. "37/200". The 200 is only displayed here and is
        // not enforced.
        findViewById<TextView>(AccountViewIds.content_num).text = sequence?.length.toString() + "/200"
    }

    override fun afterTextChanged(editable: Editable?) {

    }

}
