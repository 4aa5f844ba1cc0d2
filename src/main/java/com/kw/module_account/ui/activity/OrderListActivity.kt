/*
 * Shows the user's orders in a pull-to-refresh list, asking the presenter for one page of ten at a
 * time and merging each page into orderList, which the adapter displays. Some row buttons open a
 * popup: a delete confirmation, or a refund reason box. The popup's buttons come back to onClick,
 * and isItemPos and mOrderId carry the chosen row from the row click to that confirm. Other row
 * buttons send a pay request, or open the invoice or pay-type screen with request code 200, and
 * onActivityResult then refreshes the list or passes a course id back to the caller. EventBus
 * timer events push the current time into the adapter.
 */
package com.kw.module_account.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.Order
import com.kw.lib_common.bean.OrderList
import com.kw.lib_common.wedget.CustomClassicsHeader
import com.kw.module_account.R
import com.kw.module_account.contract.OrderBaseView
import com.kw.module_account.presenterImpl.OrderListPresenterImpl
import com.kw.module_account.adapter.OrderAdapter
import com.kw.module_account.popup.DeletePop
import com.kw.module_account.popup.EditPop
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * describe:订单列表界面
 */
@Route(path = "/account/OrderListActivity")
class OrderListActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener, OnItemChildClickListener,
    OnItemClickListener, OrderBaseView {

    // The views of activity_order_list, looked up by id in place of kotlinx.android.synthetic.
    private val account_recyclerview: RecyclerView get() = findViewById(R.id.account_recyclerview)
    private val refreshLayout: SmartRefreshLayout get() = findViewById(R.id.refreshLayout)

    private val adapter by lazy { OrderAdapter() }
    private val mPresenter by lazy { OrderListPresenterImpl(this) }

    /**
     * The page number sent with the next request: onRefresh resets it to 1, onLoadMore advances it
     * and onOrderError steps it back.
     */
    private var page = 1
    /**
     * Sent as pageSize and used by onOrderError to turn a row count back into a page count.
     */
    private var size = 10
    /**
     * Recomputed after each successful load; when false, onLoadMore makes no request.
     */
    private var hasMore: Boolean = true
    /**
     * The rows the adapter shows; it is handed to the adapter again through setList after each
     * load.
     */
    private val orderList = mutableListOf<Order>()
    private var actionPop: DeletePop? = null
    private var refundPop: EditPop? = null
    /**
     * Set when a row's delete button opens the confirmation popup and read by cancelOrder after
     * the confirm.
     */
    private var mOrderId = ""

    /**
     * The row last tapped, set by onItemClick and onItemChildClick, used by the refund confirm and
     * by a 401 result.
     */
    private var isItemPos: Int = 0

    /**
     * Attaches the view while the activity object is constructed, so the presenter has it before
     * initViews starts the first load.
     */
    init {
        mPresenter.attachView(this)
    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_list
    }

    override fun initParams() {
        setTitleText("我的订单")
    }

    override fun initViews() {
        // Guarded because EventBus throws when a subscriber registers twice; onDestroy undoes
        // this.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        account_recyclerview.layoutManager = LinearLayoutManager(this)
        account_recyclerview.adapter = adapter
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        refreshLayout.setRefreshHeader(
            CustomClassicsHeader(
                this,
                resources.getColor(R.color.color_theme)
            )
        )
        refreshLayout.setRefreshFooter(ClassicsFooter(this))
        refreshLayout.setFooterHeight(85f)
        // These child ids are the only ones onItemChildClick dispatches on.
        adapter.addChildClickViewIds(R.id.account_order_details_finish_tv, R.id.account_order_details_copy_tv,R.id.account_order_details_cancel_tv)
        adapter.setOnItemChildClickListener(this)
        adapter.setOnItemClickListener(this)

        // Both popups get this activity as their click listener, so their buttons end up in
        // onClick below.
        actionPop = DeletePop(this, this)
        refundPop = EditPop(this, this)
        // Starts the first load: autoRefresh fires onRefresh, which sets page to 1 and calls
        // initData.
        refreshLayout.autoRefresh()
    }

    override fun loadData() {

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.pop_order_confirm -> {//删除订单
                // Deletes the order whose id was stored when this popup was opened.
                actionPop!!.dismiss()
                cancelOrder()
            }
            R.id.pop_order_cancel -> {//取消删除
                actionPop!!.dismiss()
            }
            R.id.pop_edit_cancel -> {//取消退款
                refundPop!!.dismiss()
            }
            R.id.pop_edit_confirm -> {//确认退款
                // An empty reason leaves the popup open and shows a hint instead of sending
                // anything.
                if (refundPop!!.editText!!.text.toString().isEmpty()) {
                    showToast("请填写退款理由");
                    return;
                }
                refundPop!!.dismiss()
                // submitRefund reads the reason from the popup's text box after dismissal; the box
                // is cleared only in onOrderUpdated.
                submitRefund(orderList[isItemPos].orderId)
            }
        }
    }

    override fun initData() {
        // For example, page 2 with size 10 sends pageNo=2 and pageSize=10.
        val map = mutableMapOf(
            "pageNo" to page.toString(),
            "pageSize" to size.toString()
        )
        mPresenter.loadAllOrders(map)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        isItemPos = position
        // Request code 200 routes the detail screen's result to onActivityResult.
        val intent = Intent(this, OrderDetailActivity::class.java)
        intent.putExtra("order", orderList[position])
        startActivityForResult(intent, 200)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        isItemPos = position
        when (view.id) {
            R.id.account_order_details_finish_tv -> {//删除订单
                when {
                    // These state combinations return without any popup; any other row stores its
                    // order id and asks for confirmation.
                    orderList[position].orderState == "300252" && orderList[position].refundState == "600132" ||//退款完成
                            orderList[position].orderState == "300252" && orderList[position].refundState == "600136" ||//退款失败
                            orderList[position].orderState == "300254" -> {
                        return
                    }//已关闭不能点击
                    else -> {
                        mOrderId = orderList[position].orderId
                        actionPop!!.showAtLocation(refreshLayout, Gravity.CENTER, 0, 0)
                    }
                }
            }
            R.id.account_order_details_cancel_tv -> {
                // An unpaid state sends a pay request directly and skips the refund check below.
                if (orderList[position].payState == "600101") {//未付款：付款
                    requestPay(orderList[position].orderId)
                    return
                }
                //退款按钮
                if (orderList[position].orderState == "300252" &&
                    (orderList[position].refundState == "600131" || orderList[position].refundState == "600134")
                ) {
                    // Rows outside the order and refund state combination above get no response
                    // from this button.
                    refundPop!!.showAtLocation(refreshLayout, Gravity.CENTER, 0, 0)//显示申请退款弹窗
                }
            }
            R.id.account_order_details_copy_tv -> {
                val orderTv = view as TextView
                // The branch follows the button's shown text, not the order's state, so one child
                // id serves as both the invoice and the pay button.
                if (orderTv.text.toString() == "查看发票") {
                    if (orderList[position].invoiceState == "600121") {//未开具
                    } else if (orderList[position].invoiceState == "600124") {//已开具

                    }
                    val intent = Intent(this, InvoiceActivity::class.java)
                    intent.putExtra("order", orderList[position])
                    startActivityForResult(intent, 200)
                } else if (orderTv.text.toString() == "付款") {
                    // Opened by route with request code 200, so its result also arrives in
                    // onActivityResult.
                    ARouter.getInstance().build("/select/ChoosePayTypeActivity")
                        .withSerializable("order", orderList[position])
                        .withString("goodsName", orderList[position].courseName)
                        .navigation(this, 200)
                }
            }
        }
    }

    /**
    提交退款申请
     */
    private fun submitRefund(orderId: String) {
        // Carries the order id passed in and the text typed into the refund popup.
        val map = mutableMapOf(
            "orderId" to orderId,
            "refundReason" to refundPop!!.editText!!.text.toString()
        )
        mPresenter.loadCancelledOrders(map)
    }

    /**
    付款事件
     */
    private fun requestPay(orderId: String) {
        val map = mutableMapOf(
            "orderId" to orderId
        )
        mPresenter.loadPendingOrders(map)
    }

    /**
    取消订单（删除订单）
     */
    private fun cancelOrder() {
        // Uses mOrderId rather than isItemPos, so the id is the one stored when the delete popup
        // was opened.
        val map = mutableMapOf(
            "orderId" to mOrderId
        )
        mPresenter.loadCompletedOrders(map)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Once the list has reached totalCount, no request is made and the footer is told there is
        // no more data.
        if (!hasMore) {
            refreshLayout.setNoMoreData(true)
        } else {
            page += 1
            initData()
        }
    }

    /**
     * Called when an order list request fails. If 25 orders are shown and size is 10, a failed
     * page-1 request sets page to (25 + 10 - 1) / 10 = 3. If no orders are shown, it sets page to
     * 0.
     */
    override fun onOrderError() {
        // A failed page 3 request sets page back to 2, so the next attempt asks for the same page.
        // A failed page 1 goes back to the pages still shown.
        page = if (page <= 1) (orderList.size + size - 1) / size else page - 1
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun onOrdersLoaded(order: OrderList) {
        // The blank layout appears when the list handed to the adapter is empty.
        adapter.setEmptyView(R.layout.account_common_blank_page)
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()

        // Page 1 replaces the rows and later pages append, so a failed refresh leaves the old rows
        // in place.
        if (page == 1) {
            orderList.clear()
        }
        orderList.addAll(order.list)
        adapter.setList(orderList)

        // With totalCount 23 and size 10, pages 1 and 2 leave 10 and 20 rows, so hasMore stays
        // true. Page 3 brings the list to 23 and sets it to false.
        hasMore = orderList.size < order.totalCount
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result 200 reloads from page 1. Result 401 returns the last tapped row's course id to
        // the caller with result 200 and closes this screen.
        if (requestCode == 200 && resultCode == 200) {
            refreshLayout.autoRefresh()
        } else if (requestCode == 200 && resultCode == 401) {
            val intent = Intent()
            intent.putExtra("courseId", orderList[isItemPos].courseId)
            setResult(200, intent)
            finish()
        }
    }

    /**
     * 清空退款理由并刷新列表
     */
    override fun onOrderUpdated() {
        val editText = refundPop!!.editText!!
        editText.setText("")
        refreshLayout.autoRefresh()//刷新
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only the timer event string is handled; any other event data is ignored.
        when (event.data) {
            "当前时间计时" -> {
                adapter.setTimestamp(event.time)//刷新时间
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the attach in the init block and the register in initViews.
        mPresenter.detachView()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun onResultOk() {

    }
}
