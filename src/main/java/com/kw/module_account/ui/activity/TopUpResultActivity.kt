/*
 * Shows a finished top-up from the topMoney and topTime extras that TopUpActivity supplies.
 * Whichever way the user leaves (title back, finish text or back key), it reports result 300,
 * which TopUpActivity takes as the signal to close itself.
 */
package com.kw.module_account.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.kw.lib_common.base.BaseActivity
import com.kw.module_account.AccountViewIds
import com.kw.module_account.LayoutIds

/**
 * 充值成功
 */
class TopUpResultActivity : BaseActivity() {

    override fun initData() {
    }

    override fun initParams() {
        setTitleText("充值成功")
    }

    override fun initViews() {
        findViewById<TextView>(AccountViewIds.act_top_up_result_finish).setOnClickListener(this)
    }


    override fun getLayoutId(): Int {
        return LayoutIds.activity_top_up_result
    }

    override fun loadData() {
        var topMoney = intent.getStringExtra("topMoney")
        var topTime = intent.getStringExtra("topTime")
        findViewById<TextView>(AccountViewIds.act_top_up_result_num).text ="订单编号："
        // A missing extra is printed as null by the string template.
        findViewById<TextView>(AccountViewIds.act_top_up_result_price).text ="¥ $topMoney"
        findViewById<TextView>(AccountViewIds.act_top_up_result_time).text ="支付时间：$topTime"
    }

    override fun onResultOk() {
    }


    override fun onClick(view: View) {

        when(view.id){
            // Handled here without calling super.onClick, so the title back button also returns
            // 300.
            AccountViewIds.title_back -> {
                finishWithResult(300)
            }
            AccountViewIds.act_top_up_result_finish -> {
                finishWithResult(300)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key event still reaches super afterwards, so the default back handling also
            // runs.
            finishWithResult(300)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }
}
