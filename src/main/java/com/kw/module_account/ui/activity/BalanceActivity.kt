/*
 * Shows the user's balance and offers a top-up, reloading the amount after a top-up returns.
 * initData fetches the balance, stores it in balance, and then either writes the amount straight
 * into the money view or calls initPage. loadData later fills the same view from the stored field.
 * Tapping top-up starts TopUpActivity for a result. onActivityResult calls initData again, which
 * makes the same fetch.
 */
package com.kw.module_account.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.BalanceBean
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.module_account.AccountViewIds
import com.kw.module_account.LayoutIds

class BalanceActivity : BaseActivity() {

    private var pageVisible = false
    private var balance = 0.0

    override fun onResultOk() {

    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean = false

    override fun getLayoutId(): Int = LayoutIds.account_activity_balance

    /**
     * Also called from onActivityResult, so each call issues a fresh getBalance request.
     */
    override fun initData() {
        NetworkApi.getInstance().getBalance(ApiObserver(this, true, object : ApiCallback<BalanceBean> {
            override fun onSucceeded(t: BalanceBean) {
                // Stored before either branch, so a later loadData shows the fetched amount and
                // not the initial 0.0.
                balance = t.virtualAmt

                if (pageVisible) {
                    // String concatenation formats the Double the same way toString does, e.g.
                    // 12.5 becomes "12.5".
                    findViewById<TextView>(AccountViewIds.account_act_money).text = "" + t.virtualAmt
                } else {
                    initPage()
                }
            }

            override fun onFailed(code: Int) {

            }
        }))
    }

    override fun initParams() {
        setTitleText("我的余额")
        titleRightText.text = "余额明细"
        titleRightText.setTextColor(Color.parseColor("#1f335c"))
    }

    override fun initViews() {
        findViewById<TextView>(AccountViewIds.account_act_top_up).setOnClickListener(this)
    }

    override fun loadData() {
        findViewById<TextView>(AccountViewIds.account_act_money).text = balance.toString()
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == AccountViewIds.account_act_balance_detail) {
            startActivity(Intent(this, BalanceDetailActivity::class.java))
        } else if (v.id == AccountViewIds.account_act_top_up) {
            val intent = Intent(this, TopUpActivity::class.java)
            // The request code 100 must match the check in onActivityResult, or the reload never
            // runs.
            startActivityForResult(intent, 100)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // reload the balance after returning from a top-up
        if (requestCode == 100 && resultCode == 100) {
            initData()
        }
    }
}
