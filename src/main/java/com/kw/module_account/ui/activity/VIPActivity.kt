/*
 * VIP screen whose only defined setup step hides the base activity's title bar while the activity
 * initialises its parameters.
 */
package com.kw.module_account.ui.activity

import android.os.Bundle
import com.kw.lib_common.base.BaseActivity

/**
 * VIP
 */
class VIPActivity : BaseActivity() {

    override fun initData() {
        TODO("Not yet implemented")
    }

    override fun initParams() {
        hideTitleBar()
    }

    override fun initViews() {
        TODO("Not yet implemented")
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        TODO("Not yet implemented")
    }

    override fun loadData() {
        TODO("Not yet implemented")
    }

    override fun onResultOk() {
        TODO("Not yet implemented")
    }

    override fun getLayoutId(): Int {
        TODO("Not yet implemented")
    }
}
