/*
 * Shows the result of a completed purchase, built from the "order" and "goodsName" extras, and
 * finishes with result 200 when the user leaves. initViews reads the order, and loadData then uses
 * it for the price line, so loadData depends on initViews having run first.
 */
package com.kw.module_select.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.example.codeutils.utils.DateUtils
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.Order
import com.kw.lib_common.utils.MathUtils
import com.kw.module_select.R

class PayStutasActivity : BaseActivity() {


    private lateinit var order: Order
    override fun isFirstCreate(savedInstanceState: Bundle?) = true

    override fun initData() {

    }

    override fun onResultOk() {

    }



    override fun initParams() {
        setTitleText("购买成功")
    }

    override fun initViews() {
        // Throws if the extra is missing or is not an Order, because the cast is to a non-null
        // type.
        order = intent.getSerializableExtra("order") as Order

        findViewById<TextView>(R.id.act_pay_status_check).setOnClickListener(this)
        findViewById<TextView>(R.id.act_pay_status_back).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_status
    }

    override fun loadData() {
        val name = intent.getStringExtra("goodsName")
        findViewById<TextView>(R.id.act_pay_status_name).apply {
            text = "课程名称：$name"
        }
        findViewById<TextView>(R.id.act_pay_status_time).apply {
            text = "交易时间：${DateUtils.getCurrentTime()}"
        }


        // For any payMethod other than "4" the price line shows orderMoney, passed through toInt
        // when MathUtils.isWhole accepts it; payMethod "4" shows order.integral instead.
        if (order.payMethod != "4") {
            findViewById<TextView>(R.id.act_pay_status_price).apply {
                text = "¥" + if (MathUtils.isWhole(order.orderMoney)) {
                    order.orderMoney.toInt()
                } else {
                    order.orderMoney
                }
            }
        } else {
            findViewById<TextView>(R.id.act_pay_status_price).apply {
                text = "${order.integral}积分"
            }
        }


    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_back,R.id.act_pay_status_back -> {
                finishWithResult(200)
            }

        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key also finishes with result 200, and the event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(200)
        }
        return super.onKeyDown(keyCode, event)
    }
}
