/*
 * Shows one paged list of points records in a pull-to-refresh layout, where clueType from the
 * arguments sets both the direction sent to the server and the adapter's mode. The first refresh
 * starts only once the view exists and the fragment is visible, whichever happens last, and it
 * runs at most once. Refresh resets pageNo to 1 and load-more advances it; both go through
 * requestPage to the presenter, which answers with onIntegralLoaded or onIntegralError. Those
 * callbacks replace or extend records, update hasMore and close the spinners.
 */
package com.kw.module_account.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kw.lib_common.base.BaseFragment
import com.kw.lib_common.bean.IntegralBean
import com.kw.lib_common.bean.Record
import com.kw.lib_common.wedget.CustomClassicsHeader
import com.kw.module_account.R
import com.kw.module_account.contract.IntegralBaseView
import com.kw.module_account.presenterImpl.IntegralPresenterImpl
import com.kw.module_account.adapter.RecordAdapter
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class IntegralFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, IntegralBaseView  {

    /**
     * These three flags together gate the one-time first load in loadArguments.
     */
    private var isViewCreated = false
    private var isFirstLoad = true
    private var isVisibleToUser = false

    /**
     * Read from the "clueType" argument, and 0 when that key is missing.
     */
    private var clueType: Int = 0
    private val adapter by lazy { RecordAdapter() }
    private val presenter : IntegralPresenterImpl by lazy {
        IntegralPresenterImpl(mContext!!)
    }

    /**
     * The 1-based page to request next; records holds every page loaded since the last refresh.
     */
    private var pageNo = 1
    private var pageSize = 10
    private var hasMore = true
    private val records = mutableListOf<Record>()

    private fun loadOnVisible() {

        loadArguments()
    }

    // Refresh once, as soon as the view exists and the page is visible
    private fun loadArguments() {
        // Throws if the fragment has no arguments. clueType is read again on every call, even when
        // no load follows.
        val arguments = this.arguments!!
        clueType = arguments.getInt("clueType")
        if (!isViewCreated|| !isVisibleToUser || !isFirstLoad) {
            return
        }

        isFirstLoad = false
        // autoRefresh fires onRefresh, which requests page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.page_refresh_layout).autoRefresh()
    }

    override fun initViews() {
        presenter.attachView(this)
    }

    override fun initListener() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val rv = requireView().findViewById<RecyclerView>(R.id.account_recyclerview)
        rv.setLayoutManager(LinearLayoutManager(mContext))
        rv.setAdapter(adapter)

        // clueType is already set here, because loadArguments runs in onViewCreated, which comes
        // before onActivityCreated.
        adapter.setMode(clueType)

        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.page_refresh_layout)
        refreshLayout.setOnRefreshListener(this)
        refreshLayout.setOnLoadMoreListener(this)
        refreshLayout.setRefreshHeader(CustomClassicsHeader(mContext, mContext!!.getResources().getColor(R.color.high_color)))
        refreshLayout.setRefreshFooter(ClassicsFooter(mContext))
        refreshLayout.setFooterHeight(85f)

    }
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // hasMore comes from the last loaded page; when it is false, the footer shows no more data
        // and no request is sent.
        if (hasMore) {
            pageNo = pageNo + 1
            requestPage()
        } else {
            refreshLayout.setNoMoreData(true)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_integral
    }

    override fun initData() {

    }

    override fun onIntegralLoaded(bean: IntegralBean) {
        adapter.setEmptyView(R.layout.layout_empty_view)

        var sl = view?.findViewById<SmartRefreshLayout>(R.id.page_refresh_layout)
        if (null != sl) {
            sl.finishRefresh()
            sl.finishLoadMore()
        }

        // Page 1 replaces the list, and later pages are appended to it.
        if (pageNo == 1) {
            records.clear()
        }

        // For example, with pageSize 10, current 2 and total 25 leave more to fetch. Once the
        // pages up to current cover total, pageNo stops advancing.
        this.hasMore = bean.list.current * pageSize < bean.list.total
        records.addAll(bean.list.records)
        // The whole accumulated list is handed to the adapter each time.
        adapter.setList(records)
    }

    override fun onIntegralError() {
        // Steps back so the failed page is requested again next time. For example, a failed page 3
        // sets pageNo to 2, and the next advance asks for 3 again. A failed refresh goes back to
        // the pages still shown.
        pageNo = pageNo - 1
        if (pageNo < 1) {
            // Rounds up to whole pages: 23 records give (23+9)/10 = 3, and no records give 0.
            pageNo = (records.size + pageSize - 1) / pageSize
        }
        val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.page_refresh_layout) ?: return
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    private fun requestPage() {

        // direction carries clueType, and all three values are sent as strings.
        var params = mapOf("direction" to clueType.toString(), "pageNo" to pageNo.toString(),
            "pageSize" to pageSize.toString())

        presenter.loadIntegral(params)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewCreated = true
        loadArguments()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Becoming visible retries the first load, while becoming hidden only clears the flag.
        if (userVisibleHint) {
            this.isVisibleToUser = true
            loadOnVisible()
        } else {
            this.isVisibleToUser = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Starting again at page 1 makes onIntegralLoaded clear records before adding the new
        // results.
        pageNo = 1
        requestPage()
    }

}
