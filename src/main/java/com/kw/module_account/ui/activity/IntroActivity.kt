/*
 * Lets the user edit an introduction passed in through the "intro" extra and hands the edited text
 * back to the calling screen. A watcher on the edit field keeps a live character count. The
 * right-hand title action returns the text with result code 101, but only when the text is not
 * empty.
 */
package com.kw.module_account.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.kw.lib_common.base.BaseActivity
import com.kw.module_account.R

class IntroActivity : BaseActivity() {
    private var intro: String? = null

    override fun initData() {}

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun initParams() {
        setTitleText("个人介绍")
        titleRightText.text = "确认"
        // Null when the caller sends no "intro" extra. In that case loadData passes null to
        // setText.
        intro = intent.getStringExtra("intro")
    }

    override fun initViews() {
        findViewById<EditText>(R.id.account_act_intro_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val tvCount = findViewById<TextView>(R.id.account_act_intro_num)
                // The count is Editable.length, so it counts UTF-16 chars. It runs on every
                // change, including the setText call in loadData once this watcher is attached.
                tvCount.text = s.length.toString() + ""
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    override fun onResultOk() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_intro
    }

    override fun loadData() {
        findViewById<EditText>(R.id.account_act_intro_edit).setText(intro)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // This is the title bar's right-hand view, whose text initParams sets to "确认".
        if (v.id == R.id.common_act_title_main_right) {
            // An empty introduction is not returned
            if (findViewById<EditText>(R.id.account_act_intro_edit).text.toString().isEmpty()) return
            val intent = Intent()
            intent.putExtra("intro", findViewById<EditText>(R.id.account_act_intro_edit).text.toString())
            // The caller must check for 101. Leaving by any other route sends no "intro" data
            // back.
            setResult(101, intent)
            finish()
        }
    }
}
