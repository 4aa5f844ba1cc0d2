package com.kw.module_account.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.bean.BalanceDetailBean
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.wedget.CustomClassicsHeader
import com.kw.module_account.AccountColorIds
import com.kw.module_account.AccountViewIds
import com.kw.module_account.LayoutIds
import com.kw.module_account.adapter.BalanceDetailAdapter
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * Shows a paged list of balance entries with pull-to-refresh and load-more. autoRefresh in
 * initViews fires onRefresh, which sets page to 1 and calls loadPage; initData and loadData do
 * nothing. onLoadMore increments page only while hasMore is true. loadPage's success callback
 * clears items on page 1, appends the new list and hands the same items list to the adapter. Its
 * failure callback rolls page back. page, hasMore and items are shared by all these callbacks, so
 * page must be changed before loadPage is called.
 */
class BalanceDetailActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {

    private val adapterHolder by lazy { BalanceDetailAdapter() }
    /**
     * A 1-based number for the page being requested, or the last page received once a request
     * finishes.
     */
    private var page = 1
    private var pageSize = 10
    /**
     * Recomputed from each successful response; it stays true until the first answer arrives.
     */
    private var hasMore = true
    /**
     * Holds every entry of all pages loaded since the last refresh.
     */
    private var items = ArrayList<BalanceDetailBean.ListBean>()

    override fun onResultOk() {

    }

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean = true

    override fun getLayoutId(): Int = LayoutIds.account_activity_balance_detail

    override fun initData() {

    }

    override fun initParams() {
        setTitleText("余额明细")
    }

    override fun initViews() {
        findViewById<RecyclerView>(AccountViewIds.account_recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(AccountViewIds.account_recyclerview).adapter = adapterHolder
        findViewById<SmartRefreshLayout>(AccountViewIds.account_refresh_layout).apply {
            setOnRefreshListener(this@BalanceDetailActivity)
            setOnLoadMoreListener(this@BalanceDetailActivity)
            setRefreshHeader(
                CustomClassicsHeader(
                    this@BalanceDetailActivity,
                    this@BalanceDetailActivity.resources.getColor(AccountColorIds.account_refresh_header_color)
                )
            )
            setRefreshFooter(ClassicsFooter(this@BalanceDetailActivity))
            setFooterHeight(85.0f)
            // Starts the first load through onRefresh, so no request is made anywhere else when
            // the screen opens.
            autoRefresh()
        }
    }

    private fun loadPage() {
        // Both values are sent as strings, e.g. limit "10" and page "3" for the third load.
        val params = mapOf("limit" to pageSize.toString(), "page" to page.toString())

        NetworkApi.getInstance().getBalanceDetail(params, ApiObserver(this, false, object : ApiCallback<BalanceDetailBean> {
            override fun onFailed(code: Int) {
                // Undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again. A failed refresh goes back to the pages still shown.
                page--
                if (page < 1) page = (items.size + pageSize - 1) / pageSize
                // For example, a failed refresh with 23 items shown sets page to (23 + 9) / 10 =
                // 3, so the next load-more asks for page 4. With no items shown it becomes 0, so
                // the next load-more asks for page 1.
                if (findViewById<SmartRefreshLayout>(AccountViewIds.account_refresh_layout) != null) {
                    findViewById<SmartRefreshLayout>(AccountViewIds.account_refresh_layout).finishRefresh()
                    findViewById<SmartRefreshLayout>(AccountViewIds.account_refresh_layout).finishLoadMore()
                }
            }

            override fun onSucceeded(t: BalanceDetailBean) {
                // Set on each success, so the empty layout can show only after a response has
                // arrived and not while the first request is pending.
                adapterHolder.setEmptyView(LayoutIds.account_empty_view)
                findViewById<SmartRefreshLayout>(AccountViewIds.account_refresh_layout).finishRefresh()
                findViewById<SmartRefreshLayout>(AccountViewIds.account_refresh_layout).finishLoadMore()
                // Page 1 means a refresh, so the old entries are dropped; without this a refresh
                // would append duplicates.
                if (page == 1) {
                    items.clear()
                }

                // Compares the items covered up to the server's currPage with totalCount. For
                // example, currPage 2 and totalCount 25 allow another load.
                hasMore = t.currPage * pageSize < t.totalCount

                items.addAll(t.list!!)
                // The same items instance is passed each time, holding every page loaded so far.
                adapterHolder.setList(items)
            }
        }))
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // When hasMore is false, page stays unchanged, no request is sent and the footer shows its
        // no-more-data state.
        if (hasMore) {
            page++
            loadPage()
        } else {
            refreshLayout.setNoMoreData(true)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The new hasMore is decided by this response; page 1 also makes the success handler clear
        // the list.
        page = 1
        loadPage()
    }

    override fun loadData() {

    }
}
