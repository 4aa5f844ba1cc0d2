/*
 * Shows the chat or comment list for the course passed in the "course" argument, with an emoji
 * grid and a text box for sending. Recorded courses fetch through getCharts for
 * PlayActivity.chapterId. Other course types hide char_L and fetch through getChartData for the
 * chapterId field, which falls back to CatalogFragment.currentChapter. loadChart is the single
 * reload path, reached from EventBus MessageEvents, from each successful send, and from
 * readCourseArguments once the view exists and the page is visible. EventBus registration starts
 * in initViews and ends in onDestroyView or onDestroy.
 */
package com.kw.module_select.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.codeutils.utils.StringUtils
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.base.BaseFragment
import com.kw.lib_common.bean.Chart
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.UpChart
import com.kw.lib_common.codes.LiveEventType
import com.kw.module_select.R
import com.kw.module_select.ui.activity.PlayActivity
import com.kw.module_select.adapter.ChatAdapter
import com.kw.module_select.adapter.IconAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatFragment : BaseFragment(), OnItemClickListener {
    /**
     * viewCreated, visibleToUser and needLoad together gate the load in readCourseArguments.
     */
    private var viewCreated = false
    private var visibleToUser = false
    private var needLoad = true
    private val chatAdapter by lazy { ChatAdapter() }
    private val emojiAdapter by lazy { IconAdapter() }
    private lateinit var courseItem: CourseItem
    private lateinit var emptyView: View
    private lateinit var emptyText: TextView
    /**
     * Holds the last list received from either endpoint, which is what chatAdapter shows.
     */
    private var chartList: List<Chart>? = null
    /**
     * Used only by the live branch of loadChart; a "聊天记录" event sets it, or the first live load
     * takes it from CatalogFragment.currentChapter.
     */
    private var chapterId = ""
    /**
     * The list order is the grid order, and the emoticon content sent is a position in this list,
     * not the number in a drawable's name.
     */
    private var emojiList: ArrayList<Int> = arrayListOf(
        R.drawable.emoji_01,
        R.drawable.emoji_02,
        R.drawable.emoji_05,
        R.drawable.emoji_06,
        R.drawable.emoji_03,
        R.drawable.emoji_04,
        R.drawable.emoji_09,
        R.drawable.emoji_08,
        R.drawable.emoji_07
    )

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat
    }

    override fun initViews() {
        // The "course" argument must be a CourseItem; a missing bundle or argument throws here.
        courseItem = arguments!!.getSerializable("course") as CourseItem
        // EventBus throws when the same subscriber registers twice, hence the check. onDestroyView
        // undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        /** 评论列表 */
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.char_recycler)
        recyclerView.layoutManager = LinearLayoutManager(hostContext)
        chatAdapter.currentUserId = courseItem.lecturer
        chatAdapter.mode = courseItem.courseType
        recyclerView.adapter = chatAdapter
        // The empty view is inflated without a parent and attached only in the load callbacks, so
        // the empty text appears after a load returns no rows, not before.
        emptyView =
            LayoutInflater.from(hostContext).inflate(R.layout.layout_empty, null)
        emptyText = emptyView.findViewById(R.id.empty_text)
        emptyText.text = (if (courseItem.courseType == LiveEventType.RECORD.code) "暂无评论" else "暂无聊天")
        /** 表情 */
        val emojiRecycler = requireView().findViewById<RecyclerView>(R.id.emoj_recycler)
        // With seven columns, the nine emojis fill one row of seven and a second row of two.
        emojiRecycler.layoutManager = GridLayoutManager(hostContext, 7)
        emojiRecycler.adapter = emojiAdapter
        emojiAdapter.setList(emojiList)
        emojiAdapter.setOnItemClickListener(this)
        requireView().findViewById<ImageView>(R.id.emoji_button).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.send_button).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.chart_content).setOnClickListener(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The grid position is sent as the content, so tapping the third icon, emoji_05, sends
        // "2".
        sendMessage("emoticon", position.toString())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // Both events reload the list, but only "聊天记录" first replaces chapterId with the event id,
        // which must be non-null; any other data value is ignored.
        when (messageEvent.data) {
            "获取评论列表" -> {
                loadChart()
            }
            "聊天记录" -> {
                chapterId = messageEvent.id!!
                loadChart()
            }
        }
    }

    private fun loadChart() {
        if (courseItem.courseType == LiveEventType.RECORD.code) { //获取视频聊天记录
            // When PlayActivity.chapterId is empty nothing is fetched and the list stays as it
            // was.
            if (StringUtils.isNotEmpty(PlayActivity.chapterId)) {
                val params1: MutableMap<String, String?> =
                    HashMap()
                params1["chapterId"] = PlayActivity.chapterId
                NetworkApi.getService()
                    .getCharts(params1, ApiObserver(hostContext as Activity, true,
                        object : ApiCallback<List<Chart>> {
                            override fun onSucceeded(t: List<Chart>) { //评论
                                chatAdapter.setEmptyView(emptyView)
                                chartList = t
                                chatAdapter.setList(chartList)
                                // view is null if the fragment's view was destroyed before the
                                // response, and the ?. calls then skip the scroll; scrolling to
                                // itemCount - 1 brings the newest message into view.
                                view
                                    ?.findViewById<RecyclerView>(R.id.char_recycler)
                                    ?.scrollToPosition(chatAdapter.getItemCount() - 1)
                            }

                            override fun onFailed(code: Int) {}
                        }))
            }
        } else { //直播聊天
            // Live mode hides char_L again on every load.
            requireView().findViewById<LinearLayout>(R.id.char_L).setVisibility(View.GONE)
            if (StringUtils.isEmpty(chapterId)) {
                // If no chapter has been set yet, the chapter selected in CatalogFragment is used.
                // CatalogFragment.currentChapter must not be null here.
                val catalogItemBean = CatalogFragment.currentChapter!!
                chapterId = catalogItemBean.chapterId
            }
            // Live requests send the chapter wrapped in UpChart rather than in a parameter map.
            val chartParams =
                UpChart(chapterId)
            NetworkApi.getService().getChartData(
                chartParams,
                ApiObserver(context as Activity, false,
                    object : ApiCallback<List<Chart>> {
                        override fun onSucceeded(result: List<Chart>) {
                            chatAdapter.setEmptyView(emptyView)
                            chartList = result as ArrayList<Chart>
                            chatAdapter.setList(chartList)
                            view
                                ?.findViewById<RecyclerView>(R.id.char_recycler)
                                ?.scrollToPosition(chatAdapter.itemCount - 1)
                        }

                        override fun onFailed(code: Int) {}
                    }))
        }
    }

    private fun sendMessage(type: String, content: String) {
        val params: MutableMap<String, String?> = HashMap()
        params["content"] = content
        params["type"] = type
        // The chapter always comes from PlayActivity.chapterId. This holds even in live mode,
        // where loadChart uses the chapterId field instead.
        params["chapterId"] = PlayActivity.chapterId
        NetworkApi.getService().checkCoupon(
            params,
            ApiObserver(hostContext as Activity, true,
                object : ApiCallback<Boolean> {
                    override fun onSucceeded(t: Boolean) {
                        // The response can arrive after the view is gone, and in that case nothing
                        // view-related runs, not even the reload.
                        if (view == null) return
                        // Only text sends clear the input, so an emoji send leaves any typed text
                        // in place.
                        if (type == "txt") {
                            requireView()
                                .findViewById<EditText>(R.id.chart_content).setText("")
                        }
                        loadChart()
                    }

                    override fun onFailed(code: Int) {}
                }))
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.emoji_button) { //表情
            // Flips the grid's visibility, then reads it back so the button icon matches the new
            // state.
            requireView().findViewById<RecyclerView>(R.id.emoj_recycler).visibility =
                if (requireView().findViewById<RecyclerView>(
                        R.id.emoj_recycler
                    ).visibility == View.VISIBLE
                ) View.GONE else View.VISIBLE
            requireView().findViewById<ImageView>(R.id.emoji_button)
                .setImageResource(if (requireView().findViewById<RecyclerView>(R.id.emoj_recycler).visibility == View.VISIBLE) R.drawable.ic_emoji_selected else R.drawable.ic_emoji_normal)
        } else if (v.id == R.id.send_button) { //发送
            // Empty input sends nothing.
            if (StringUtils.isEmpty(requireView().findViewById<EditText>(R.id.chart_content).text.toString())) {
                return
            }
            sendMessage("txt", requireView().findViewById<EditText>(R.id.chart_content).text.toString())
        } else if (v.id == R.id.chart_content) { //输入框
            // Tapping the text box closes the emoji grid and resets the button icon.
            requireView().findViewById<RecyclerView>(R.id.emoj_recycler).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.emoji_button)
                .setImageResource(R.drawable.ic_emoji_normal)
        }
    }

    fun onPageShown() {}
    fun onPageHidden() {}
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        // Marks the view as created, then rechecks whether the page is already visible so that a
        // load can start.
        readCourseArguments()
    }

    override fun onDestroyView() {
        viewCreated = false
        // Unregistering here stops events from reaching a fragment without a view, which loadChart
        // needs through requireView in live mode.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Repeats the check in case the subscriber is still registered when the fragment itself is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint is recorded before readCourseArguments checks it.
        if (userVisibleHint) {
            visibleToUser = true
            loadWhenVisible()
        } else {
            visibleToUser = false
        }
    }

    private fun loadWhenVisible() {
        readCourseArguments()
    }

    private fun readCourseArguments() {
        // The course is reread from the arguments on every call, so courseItem is set even when
        // this runs before initViews.
        val args = arguments!!
        courseItem = args.getSerializable("course") as CourseItem
        // Loads only when the view exists and the page is visible, so whichever of onViewCreated
        // and setUserVisibleHint(true) comes second starts it; needLoad stays true, so later
        // visible hints reload again.
        if (viewCreated && visibleToUser && needLoad) {
            needLoad = true
            loadChart()
        }
    }
}
