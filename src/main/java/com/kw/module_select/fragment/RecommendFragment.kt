/*
 * Shows the recommendation list in a pull-to-refresh RecyclerView and turns the list's scroll
 * distance into a colour and alpha posted over EventBus. loadRecommends fetches items with fixed
 * vip parameters and inserts one BK2 item before handing the list to the adapter; onVisible and
 * pull-to-refresh both call it. The scroll listener keeps a running offset and fades the alpha
 * from 255 to 0 across the first 168 pixels, using SelectFragment's red, green and blue.
 */
package com.kw.module_select.fragment

import android.app.Activity
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kw.lib_common.base.BaseFragment
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.RecomendItem
import com.kw.lib_common.codes.BannerTag
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.wedget.CustomClassicsHeader
import com.kw.module_select.R
import com.kw.module_select.adapter.RecommendAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus

/**
 * 精选推荐
 */

class RecommendFragment : BaseFragment(), OnRefreshListener {
    /**
     * Counts onScrolled calls. The first call is not posted, and the count is reset in
     * onDestroyView.
     */
    private var scrollEvents = 0
    /**
     * Running sum of vertical scroll deltas. It is not reset in onDestroyView.
     */
    private var scrollOffset = 0
    private val adapter: RecommendAdapter by lazy { RecommendAdapter(this) }
    private var recommends: MutableList<RecomendItem>? = null
    /**
     * showDialog is passed to ApiObserver. Both callers in this class pass false.
     */
    private fun loadRecommends(showDialog: Boolean) {
        //推荐图片列表api
        val map = mapOf(
            "vip" to "0",
            "vip1" to "0"
        )
        NetworkApi.getService()
            .getRecommendItems(
                map,
                ApiObserver(
                    getMContext() as Activity,
                    showDialog,
                    object : ApiCallback<MutableList<RecomendItem>> {
                        override fun onSucceeded(t: MutableList<RecomendItem>) {
                            // Inserted at index 0 when the response has no BANNER item, and
                            // otherwise at index 1. For example, [BANNER, A] becomes [BANNER, BK2,
                            // A] and [A, B] becomes [BK2, A, B].
                            val item = RecomendItem()
                            item.imageType = BannerTag.BK2.code
                            var hasBanner = false
                            for (i in t.size - 1 downTo 0) {
                                if (t[i].imageType == BannerTag.BANNER.code) {
                                    hasBanner = true
                                }
                            }
                            if (!hasBanner) {
                                t.add(0, item)
                            } else {
                                t.add(1, item)
                            }
                            recommends = t
                            adapter.setNewData(recommends)
                            // The view may be gone when the response arrives. The null check lets
                            // a late response skip the refresh layout.
                            val freshLayout =
                                this@RecommendFragment.view?.findViewById<SmartRefreshLayout>(
                                    R.id.select_refresh
                                )
                            if (freshLayout != null) {
                                freshLayout.finishRefresh()
                                freshLayout.finishLoadMore()
                            }
                        }

                        // Failure still ends the refresh animation, so the header does not keep
                        // spinning.
                        override fun onFailed(code: Int) {
                            val freshLayout = this@RecommendFragment.view?.findViewById<SmartRefreshLayout>(R.id.select_refresh)
                            if (freshLayout != null) {
                                freshLayout.finishRefresh()
                                freshLayout.finishLoadMore()
                            }
                        }
                    })
            )
    }

    override fun onVisible() {
        loadRecommends(false)
    }

    override fun initView() {
        val rvRecommend: RecyclerView = requireView().findViewById(R.id.select_recyclerview)
        rvRecommend.layoutManager = LinearLayoutManager(getMContext())
        rvRecommend.adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.select_refresh)
            .setOnRefreshListener(this)
        // Load-more is turned off, so only pull-to-refresh is used here.
        requireView().findViewById<SmartRefreshLayout>(R.id.select_refresh)
            .setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.select_refresh)
            .setRefreshHeader(CustomClassicsHeader(getMContext()))
        requireView().findViewById<SmartRefreshLayout>(R.id.select_refresh).setHeaderHeight(85f)
        rvRecommend.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dy
                val event = MessageEvent()
                event.data = "偏移量"
                // Alpha falls linearly with the offset: at 84 it is 255 - 127 = 128, and at 168 it
                // is 0. Past 168 the alpha is 0 and isChange is true.
                if (scrollOffset <= 168) {
                    val alpha = 255 - (scrollOffset.toFloat() / 168 * 255).toInt()
                    event.isChange = false
                    event.num = Color.argb(
                        alpha,
                        SelectFragment.red,
                        SelectFragment.green,
                        SelectFragment.blue
                    )
                    event.alpha = alpha
                } else {
                    event.isChange = true
                    event.num = Color.argb(
                        0,
                        SelectFragment.red,
                        SelectFragment.green,
                        SelectFragment.blue
                    )
                    event.alpha = 0
                }
                // The first onScrolled call after the view is created is skipped, and every later
                // call posts an event.
                if (scrollEvents != 0) {
                    EventBus.getDefault().post(event)
                }
                scrollEvents++
            }
        })

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recommend
    }

    /**
     * Reloads without a dialog, and only while the refresh layout is still in the view.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (view?.findViewById<SmartRefreshLayout>(R.id.select_refresh) != null) {
            loadRecommends(false)
        }
    }

    override fun onInvisible() {

    }
    /**
     * Resetting the counter makes the next view skip its first scroll callback again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this.scrollEvents = 0
    }
}
