/*
 * Shows the invoice state of an Order that arrives as the serializable "order" extra. initParams
 * reads the order, and initViews first fills the page from the order's own fields. initData then
 * asks the presenter for the order's invoices. onInvoicesLoaded keeps the first one and either
 * builds the page or, after a return from InvoiceApplyActivity, redraws it through loadData. The
 * refreshed flag links that apply round trip to the back handling, which then finishes with result
 * 200.
 */
package com.kw.module_account.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.Invoice
import com.kw.lib_common.bean.Order
import com.kw.module_account.R
import com.kw.module_account.contract.InvoiceBaseView
import com.kw.module_account.presenterImpl.InvoicePresenterImpl

class InvoiceActivity : BaseActivity(), InvoiceBaseView {
    private val presenter by lazy { InvoicePresenterImpl(this) }
    private lateinit var order: Order
    private var invoice: Invoice? = null
    /**
     * Becomes true only after InvoiceApplyActivity returns result 100. It then switches
     * onInvoicesLoaded to loadData and makes leaving send result 200.
     */
    private var refreshed = false

    init {
        // The presenter is created and attached while the activity is being constructed, before
        // onCreate. It stays attached until onDestroy detaches it.
        this.presenter.attachView(this)
    }

    override fun initData() {
        // Reads the lateinit order, so initParams must have run first. Otherwise this throws
        // UninitializedPropertyAccessException.
        presenter.loadInvoice(this.order.orderId)
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        // Also reads order, so it fails the same way if the base class calls it before initParams.
        return order.invoiceState == "600121"
    }

    override fun initParams() {
        setTitleText("发票详情")
        // The cast throws if the extra is missing or is not an Order.
        order = intent.getSerializableExtra("order") as Order
    }

    override fun initViews() {
        findViewById<Button>(R.id.invoice_apply).setOnClickListener(this)
        // Any order state other than the three listed, including an unknown code, gets the else
        // label.
        findViewById<TextView>(R.id.order_status).text = when (order.orderState) {
            "300251" -> {
                "待支付"
            }
            "300252" -> {
                "已完成"
            }
            "300253" -> {
                "已关闭"
            }
            else -> {
                "已删除"
            }
        }
        findViewById<TextView>(R.id.order_num).text = order.orderId
        findViewById<TextView>(R.id.order_time).text = order.orderTime
        val str = order.invoiceState
        // Only "600121" (while orderState is not "300253") and "600124" make the apply button
        // visible. The other branches leave it at its layout visibility. Only "600124" and the
        // else branch set the cause title.
        when (str) {
            "600121" -> {
                findViewById<TextView>(R.id.invoice_status).text = "未开票"
                findViewById<LinearLayout>(R.id.cause_L).visibility = View.GONE
                if (order.orderState != "300253") {
                    findViewById<Button>(R.id.invoice_apply).visibility = View.VISIBLE
                }
            }
            "600124" -> {
                findViewById<LinearLayout>(R.id.cause_L).visibility = View.VISIBLE
                findViewById<TextView>(R.id.invoice_status).text = "驳回开票"
                findViewById<TextView>(R.id.invoice_cause_title).text = "驳回原因"
                findViewById<Button>(R.id.invoice_apply).text = "重新申请"
                findViewById<Button>(R.id.invoice_apply).visibility = View.VISIBLE
            }
            "600123" -> {
                findViewById<LinearLayout>(R.id.cause_L).visibility = View.GONE
                findViewById<TextView>(R.id.invoice_status).text = "已开票"
            }
            "600122" -> {
                findViewById<LinearLayout>(R.id.cause_L).visibility = View.GONE
                findViewById<TextView>(R.id.invoice_status).text = "待开票"
            }
            "600125" -> {
                findViewById<LinearLayout>(R.id.cause_L).visibility = View.VISIBLE
                findViewById<TextView>(R.id.invoice_status).text = "待作废"
            }
            else -> {
                findViewById<LinearLayout>(R.id.cause_L).visibility = View.VISIBLE
                findViewById<TextView>(R.id.invoice_status).text = "已作废"
                findViewById<TextView>(R.id.invoice_cause_title).text = "作废原因"
            }
        }
        // The apply button is hidden for this refund state
        if (order.refundState == "600132") {
            findViewById<Button>(R.id.invoice_apply).visibility = View.GONE
        }
        // loadData replaces this with the loaded invoice's unitName.
        findViewById<TextView>(R.id.invoice_title).text = order.unitName
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invoice
    }

    override fun loadData() {
        // If no invoice was loaded, for example because the list was empty, nothing here is
        // redrawn.
        if (this.invoice != null) {
            // Unlike initViews, "600122" hides the apply button and "600121" leaves it alone. The
            // cause text comes from remarks only for "600124" and the else branch.
            when (this.invoice!!.invoiceStatus) {
                "600121" -> {
                    findViewById<LinearLayout>(R.id.cause_L).visibility = View.GONE
                    findViewById<TextView>(R.id.invoice_status).text = "未开票"
                }
                "600122" -> {
                    findViewById<LinearLayout>(R.id.cause_L).visibility = View.GONE
                    findViewById<Button>(R.id.invoice_apply).visibility = View.GONE
                    findViewById<TextView>(R.id.invoice_status).text = "待开票"
                }
                "600123" -> {
                    findViewById<LinearLayout>(R.id.cause_L).visibility = View.GONE
                    findViewById<TextView>(R.id.invoice_status).text = "已开票"
                }
                "600124" -> {
                    findViewById<LinearLayout>(R.id.cause_L).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.invoice_status).text = "驳回开票"
                    findViewById<TextView>(R.id.invoice_cause).text = this.invoice!!.remarks
                }
                "600125" -> {
                    findViewById<LinearLayout>(R.id.cause_L).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.invoice_status).text = "待作废"
                }
                else -> {
                    findViewById<LinearLayout>(R.id.cause_L).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.invoice_status).text = "已作废"
                    findViewById<TextView>(R.id.invoice_cause).text = this.invoice!!.remarks
                }
            }
            if (order.refundState == "600132") {
                findViewById<Button>(R.id.invoice_apply).visibility = View.GONE
            }
            findViewById<TextView>(R.id.invoice_title).text = this.invoice!!.unitName
        }
    }

    override fun onResultOk() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 100 before the invoice is reloaded.
        if (requestCode == 100 && resultCode == 100) {
            refreshed = true
            initData()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // After an apply round trip the toolbar back returns result 200. Otherwise it finishes
            // with no result.
            R.id.toolbar_back -> if (refreshed) {
                finishWithResult(200)
            } else {
                finish()
            }
            R.id.invoice_apply -> {
                val intent = Intent(this, InvoiceApplyActivity::class.java)
                intent.putExtra("orderId", this.order.orderId)
                this.startActivityForResult(intent, 100)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        this.presenter.detachView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Key code 4 is KeyEvent.KEYCODE_BACK. After finishWithResult the event still goes on to
        // super.onKeyDown.
        if ((keyCode == 4) && refreshed) {
            finishWithResult(200)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onInvoicesLoaded(invoice: List<Invoice>) {
        try{
            // An empty list throws IndexOutOfBoundsException, which is swallowed. invoice then
            // keeps its previous value, null on the first load, and the branch below still runs.
            this.invoice = invoice[0]
        } catch (e:Exception){}
        if (refreshed) {
            this.loadData()
        } else {
            // Before any apply round trip, the first load goes through the base class's initPage.
            this.initPage()
        }
    }
}
