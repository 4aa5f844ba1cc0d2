/*
 * Shows the details of one order passed in the launching intent and lets the user pay for it or
 * re-submit a rejected refund. The order is read in initParams, and initData sends its id through
 * the presenter. The presenter answers in onOrderDetailLoaded, which replaces the order with the
 * first list entry and either builds the page or, after an update, refills the views through
 * initViews. The bottom button picks its action from its own label. A payment result or a
 * confirmed refund reason leads back through onDetailUpdated, which sets isUpdate and reloads.
 */
package com.kw.module_account.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.Order
import com.kw.lib_common.bean.OrderList
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.MathUtils
import com.kw.module_account.R
import com.kw.module_account.contract.OrderDetailBaseView
import com.kw.module_account.presenterImpl.OrderDetailPresenterImpl
import com.kw.module_account.popup.EditPop

class OrderDetailActivity : BaseActivity(), OrderDetailBaseView {
    // The views of activity_order_detail, looked up by id in place of kotlinx.android.synthetic.
    private val ll_root: View get() = findViewById(R.id.ll_root)
    /**
     * Each getter calls findViewById on every access, so these are only usable once the layout
     * from getLayoutId is in place.
     */
    private val order_status: TextView get() = findViewById(R.id.order_status)
    private val order_detail_btn: TextView get() = findViewById(R.id.order_detail_btn)
    private val come_from_L: View get() = findViewById(R.id.come_from_L)
    private val order_people: TextView get() = findViewById(R.id.order_people)
    private val order_name: TextView get() = findViewById(R.id.order_name)
    private val order_type: TextView get() = findViewById(R.id.order_type)
    private val order_price: TextView get() = findViewById(R.id.order_price)
    private val order_phone: TextView get() = findViewById(R.id.order_phone)
    private val order_num: TextView get() = findViewById(R.id.order_num)
    private val order_invoice_status: TextView get() = findViewById(R.id.order_invoice_status)
    private val order_come_from: TextView get() = findViewById(R.id.order_come_from)
    private val apply_reason: TextView get() = findViewById(R.id.apply_reason)
    private val reject_reason: TextView get() = findViewById(R.id.reject_reason)

    override fun onResultOk() {
    }


    /**
     * Lazy, but the init block forces creation while the activity is being constructed, so the
     * view is attached before any lifecycle callback runs.
     */
    private val presenter: OrderDetailPresenterImpl by lazy {
        OrderDetailPresenterImpl(this)
    }

    init {
        presenter.attachView(this)
    }

    override fun onDetailUpdated() {
        // Clears the popup's text so a later reapply starts empty, and hides the button before
        // initViews decides whether it should show again.
        ep!!.editText!!.setText("")
        order_detail_btn.visibility = View.GONE
        showToast("退款申请成功")
        isUpdate = true
        initData()
    }

    private var order: Order? = null
    override fun initData() {
        // Needs initParams to have set order first; a missing "order" extra fails here on the
        // non-null assertion.
        presenter.payOrder(mapOf(Pair("orderId", order!!.orderId)))

    }

    override fun initParams() {
        setTitleText("订单详情")
        order = intent.getSerializableExtra("order") as Order?
    }

    private var isUpdate = false
    override fun initViews() {
        order_status.run {
            // A fresh popup is made on each call, including each refill after an update.
            ep = EditPop(this@OrderDetailActivity, this@OrderDetailActivity)
            // The refund state takes precedence over the payment state
            when (order!!.refundState) {
                "600132" -> text = "待退款"
                "600133" -> text = "已退款"
                "600136" -> text = "退款中"
                "600131" -> text = "退款驳回"
                else -> when (order!!.payState) {
                    "600101" -> {
                        text = "待支付"
                        order_detail_btn.run {
                            text = "立即付款"
                            visibility = View.VISIBLE
                        }
                        // If the refund state matches none of the listed codes and the pay state
                        // matches none either, the status text keeps whatever it showed before.
                        come_from_L.visibility = View.VISIBLE
                    }
                    "600102" -> text = "已支付"
                    "600103" -> text = "支付失败"
                    "600104" -> text = "支付取消"
                }
            }

        }
        // A rejected refund may be applied for again
        if (order!!.orderState == "300252" && order!!.refundState == "600131") {
            // Runs after the status block and can replace the "pay now" label set there, because
            // the later assignment wins.
            order_detail_btn.run {
                text = "重新申请"
                visibility = View.VISIBLE
            }

        }


        order_people.text = BaseApplication.sharedPrefs.getString(AppSettings.usernameKey, "")
        order_name.text = order!!.courseName
        order_type.text = order!!.goodType
        if (order!!.payMethod == "4") {
            // Orders paid with method "4" show their points instead of money.
            order_price.text = order!!.integral.toString()+"积分"
        } else {
            // A whole amount drops its decimals: 100.0 shows as "¥100", while 99.5 stays "¥99.5".
            order_price.text = if (MathUtils.isWhole(order!!.orderMoney)) {
                "¥" + order!!.orderMoney.toInt()
            } else {
                "¥" + order!!.orderMoney
            }
        }


        order_phone.text = order!!.payUserPhone
        order_num.text = order!!.orderId
        // An invoice or source code outside these lists leaves the existing text unchanged.
        when (order!!.invoiceState) {
            "600121" -> order_invoice_status.text = "未开票"
            "600122" -> order_invoice_status.text = "待开票"
            "600123" -> order_invoice_status.text = "已开票"
            "600124" -> order_invoice_status.text = "驳回开票"
            "600125" -> order_invoice_status.text = "待作废"
            "600126" -> order_invoice_status.text = "已作废"
        }
        when (order!!.orderSource) {
            "600141" -> {
                order_come_from.text = "pc端"
            }
            "600142" -> {
                order_come_from.text = "app端"
            }
            "600143" -> {
                order_come_from.text = "wap端"
            }
        }
        // With no reason, the line is blanked rather than showing the prefix alone.
        apply_reason.text = if(StringUtils.isEmpty(order!!.refundReason)){
            ""
        }else{
            "退款原因："+order!!.refundReason
        }

        reject_reason.text = if(StringUtils.isEmpty(order!!.rejectionReason)){
            ""
        }else{
            "驳回原因："+order!!.rejectionReason
        }

        order_detail_btn.setOnClickListener(this)
    }


    override fun getLayoutId(): Int = R.layout.activity_order_detail

    override fun onOrderDetailLoaded(orderList: OrderList) {
        // Only the first entry is used, and an empty list throws here.
        order = orderList.list[0] as Order?
        if (isUpdate) {
            // After an update the page is already set up, so only the views are refilled.
            initViews()
        } else {
            initPage()
        }

    }

    private var ep: EditPop? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 200 matches the navigation call in onClick. Result 200 counts as success,
        // and 401 is passed on to this activity's own caller.
        if(requestCode==200 && resultCode==200){
            onDetailUpdated()
        }else if(requestCode==200 && resultCode==401){
            finishWithResult(401)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.order_detail_btn -> {
                // The action is chosen by comparing the label with the exact strings set in
                // initViews, so changing one of those texts means changing both places.
                if (order_detail_btn.text.toString() == "立即付款") {
                    ARouter.getInstance()
                            .build("/select/ChoosePayTypeActivity")
                            .withSerializable("order", order).withString("goodsName",order!!.courseName)
                            .navigation(this@OrderDetailActivity,200)
                }else if (order_detail_btn.text.toString() == "重新申请") {
                    ep!!.showAtLocation(ll_root, Gravity.CENTER, 0, 0)
                }
            }

            R.id.pop_edit_cancel -> ep!!.dismiss()
            R.id.pop_edit_confirm -> {
                // An empty reason only shows a toast and leaves the popup open.
                if (ep!!.editText!!.text.toString().isEmpty()) {
                    showToast("请填写退款理由")
                } else {
                    ep!!.dismiss()
                    // Sends the order id together with the typed reason. The reply arrives through
                    // the view callbacks, not as a return value here.
                    presenter.loadOrderDetail(mapOf(Pair("orderId", order!!.orderId), Pair("refundReason", ep!!.editText!!.text.toString())))
                }
            }


        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in the init block, so the presenter stops holding this activity
        // once it is destroyed.
        presenter.detachView()
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean = false

    override fun loadData() {
    }

}
