/*
 * Shows a confirmation screen titled for messages, with a single button that closes it.
 */
package com.kw.module_account.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.kw.lib_common.base.BaseActivity
import com.kw.module_account.R

class PostSucceed : BaseActivity() {

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_post_succeed
    }

    override fun loadData() {

    }

    override fun initParams() {
        setTitleText("留言")
    }

    override fun initViews() {
        // The activity is the listener, and its onClick finishes on this button's id.
        findViewById<Button>(R.id.account_succeed_bt).setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.account_succeed_bt -> finish()
        }
    }

    override fun onResultOk() {

    }

}
