/*
 * Lets the user pay for a course order by Alipay or by points, then hands a successful payment to
 * PayStutasActivity. initViews reads the Order and goods name from the intent and builds the
 * payment options, and onItemClick switches payType and the price label. The commit button first
 * checks the goods status. submitPayRequest then either confirms a points payment on the server,
 * or fetches Alipay SDK info and runs the Alipay task on a worker thread whose result returns
 * through handler on the main thread. Every later step dereferences order with !!, so the "order"
 * extra must be present.
 */
package com.kw.module_select.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.sdk.app.PayTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.GoodsStutas
import com.kw.lib_common.bean.Order
import com.kw.lib_common.bean.PaySdkInfo
import com.kw.lib_common.bean.java.Item
import com.kw.lib_common.mvp.ui.other.HintPop
import com.kw.lib_common.utils.MathUtils
import com.kw.module_select.R
import com.kw.module_select.pay.PayResult
import com.kw.module_select.adapter.ItemAdapter

@Route(path = "/select/ChoosePayTypeActivity")
class ChoosePayTypeActivity: BaseActivity(), OnItemClickListener {

    /**
     * 支付宝相关
     */
    private val payMessageWhat = 1
    private var order: Order? = null
    /**
     * Hint popup shown when the goods status check fails; this activity is its click listener, so
     * its buttons arrive in onClick.
     */
    private var popup: HintPop? = null
    private val adapterLazy: ItemAdapter by lazy { ItemAdapter() }
    private var goodsName = ""
    /**
     * Selected method: 2 is Alipay and 3 is points, matching the Item ids built in initViews; it
     * stays 2 until initViews or a tap changes it.
     */
    private var payType = 2
    /**
     * Options shown in the list; onItemClick indexes it by adapter position, so it must hold the
     * same items in the same order as the adapter.
     */
    private var payItems: ArrayList<Item> = ArrayList()

    private fun getAdapter(): ItemAdapter {
        return adapterLazy
    }

    override fun initParams() {
        setTitleText("课程购买")
    }

    override fun initViews() {
        order = intent.getSerializableExtra("order") as Order?
        goodsName = intent.getStringExtra("goodsName")!!
        // When cash is allowed, Alipay comes first, points second if also allowed, and the label
        // shows money; otherwise only points can be offered and payType is forced to 3 even when
        // the list ends up empty.
        if (order!!.isCashPay == "0") {
            // 允许现金支付
            payItems.add(Item(2, R.drawable.zhifubao, "支付宝支付"))
            if (order!!.isIntegralPay == "0") {
                payItems.add(Item(3, R.drawable.jifen, "积分支付"))
            }
            payType = 2
            // An amount of 30.0 that MathUtils.isWhole accepts is shown as ¥30 through toInt;
            // other amounts print as they are.
            findViewById<TextView>(R.id.goods_price).text =
                if (MathUtils.isWhole(order!!.orderMoney)) {
                    "商品金额：¥${order!!.orderMoney.toInt()}"
                } else {
                    "商品金额：¥${order!!.orderMoney}"
                }
        } else {
            // 不允许现金支付
            if (order!!.isIntegralPay == "0") {
                // 允许积分支付
                payItems.add(Item(3, R.drawable.jifen, "积分支付"))
            }
            payType = 3
            findViewById<TextView>(R.id.goods_price).text = "商品金额：${order!!.integral}积分"
        }
        findViewById<RecyclerView>(R.id.choose_type_recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.choose_type_recycler).adapter = getAdapter()
        getAdapter().setList(payItems)
        getAdapter().setOnItemClickListener(this)
        findViewById<Button>(R.id.btn_commit).setOnClickListener(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Uses the id of the tapped option, not its position, so with only the points option at
        // position 0 payType still becomes 3.
        payType = payItems[position].id
        getAdapter().selectedPosition = position
        // Full refresh so the previously selected row also redraws as unselected.
        getAdapter().notifyDataSetChanged()
        when (payType) {
            2 -> {
                findViewById<TextView>(R.id.goods_price).text =
                    if (MathUtils.isWhole(order!!.orderMoney)) {
                        "商品金额：¥${order!!.orderMoney.toInt()}"
                    } else {
                        "商品金额：¥${order!!.orderMoney}"
                    }
            }

            3 -> {
                findViewById<TextView>(R.id.goods_price).text = "商品金额：${order!!.integral}积分"
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.select_activity_choose_paytype
    }

    override fun initData() {

    }

    override fun isFirstCreate(bundle: Bundle?): Boolean {
        return true
    }

    override fun loadData() {
        findViewById<TextView>(R.id.goods_name).text = "商品名称：" + goodsName
        findViewById<TextView>(R.id.order_num).text = "订单编号：" + order!!.orderId
    }

    override fun onResultOk() {

    }

    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Matches the what tag set by the worker thread in payWithAlipay; any other tag is
                // ignored.
                payMessageWhat -> {
                    // The worker thread puts the raw Map returned by payV2 into msg.obj; it is
                    // wrapped in PayResult here.
                    val payResult = PayResult(msg.obj as Map<String?, String?>)
                    val resultInfo: String = payResult.result
                    val resultStatus: String = payResult.resultStatus
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    Toast.makeText(this@ChoosePayTypeActivity, payResult.memo, Toast.LENGTH_LONG).show()
                    // Only status "9000" continues to the status page; any other status just shows
                    // the memo toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        openPayStatus()
                    }
                }
            }
        }
    }

    private fun payWithAlipay(info: PaySdkInfo) {
        // PayTask.payV2 blocks while the Alipay flow runs, so it runs on a new thread and posts
        // its result back through handler instead of touching views.
        val payRunnable = Runnable {
            val alipay = PayTask(this@ChoosePayTypeActivity)
            val result = alipay.payV2(info.code_url, true)
            Log.i("msp", result.toString())
            val msg = Message()
            msg.what = payMessageWhat
            msg.obj = result
            handler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    private fun openPayStatus() {
        // Points payments are marked with payMethod "4" before the order is passed on; Alipay
        // leaves payMethod as received.
        if (payType == 3) {
            order!!.payMethod = "4"
        }
        val intent = Intent(this, PayStutasActivity::class.java)
        intent.putExtra("order", order)
        intent.putExtra("goodsName", goodsName)
        // Request code 200 is the one matched in onActivityResult.
        startActivityForResult(intent, 200)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the status page returns 200 for request 200, this page closes with result 401, the
        // same result as leaving through the order list popup.
        if (requestCode == 200 && resultCode == 200) {
            finishWithResult(401)
        }
    }

    /**
     * 提交支付相关请求
     */
    private fun submitPayRequest() {
        // Points route: the server confirms the course purchase, and success goes straight to the
        // status page; failure does nothing.
        if (payType == 3) {
            // 支付方式为积分支付需要调用课程购买的支付接口
            NetworkApi.getInstance().confirmCoursePay(order!!.courseId, order!!.orderId, ApiObserver(this, true, object : ApiCallback<String?> {
                override fun onSucceeded(t: String?) {
                    openPayStatus()
                }

                override fun onFailed(errCode: Int) {
                }
            })
            )
        } else {
            val map: MutableMap<String, String?> = LinkedHashMap()
            // The charged amount is shouldMoney, while the label shows orderMoney.
            map["totalFee"] = order!!.shouldMoney.toString()
            // Sent as "2" here, since points payments never reach this branch.
            map["payType"] = payType.toString()+""
            map["orderId"] = order!!.orderId
            map["aliNotifyUrl"] = "abc"
            map["payPurpose"] = "购买课程"
            map["tradeType"] = "APP"
            // On success the returned info, with its code_url, goes to payWithAlipay; failure
            // leaves the page unchanged.
            NetworkApi.getInstance().getPaySdkInfo(map, ApiObserver(this, true, object : ApiCallback<PaySdkInfo> {
                override fun onSucceeded(t: PaySdkInfo) {
                    payWithAlipay(t)
                }

                override fun onFailed(errCode: Int) {

                }
            })
            )
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_commit -> {
                val map: MutableMap<String, String?> = LinkedHashMap()
                map["orderId"] = order!!.orderId
                // Goods status is checked before every payment attempt; code "0" lets payment
                // proceed, and any other code shows the server message in the hint popup.
                NetworkApi.getInstance().getGoodsStatus(map, ApiObserver(this, true, object : ApiCallback<GoodsStutas> {
                    override fun onSucceeded(t: GoodsStutas) {
                        if (t.code == "0") {
                            submitPayRequest()
                        } else {
                            popup = HintPop(this@ChoosePayTypeActivity, "", t.msg, this@ChoosePayTypeActivity)
                            popup!!.showAtLocation(findViewById<LinearLayout>(R.id.choose_paytype), Gravity.CENTER, 0, 0)
                        }
                    }

                    override fun onFailed(errCode: Int) {
                    }
                })
                )
            }

            R.id.common_pop_hint_left -> {
                // The left popup button only dismisses, keeping the user on this page.
                popup!!.dismiss()
            }

            R.id.common_pop_hint_right -> {
                popup!!.dismiss()
                // The right popup button opens the order list and closes this page with result
                // 401.
                ARouter.getInstance().build("/account/OrderListActivity").navigation(this)
                finishWithResult(401)
            }
        }
    }

}
