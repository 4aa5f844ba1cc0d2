/*
 * Search screen that pairs a text field with a saved keyword history shown as wrapped chips, a
 * live suggestion list fetched from the network, and a five-tab pager of ClassSelectFragment
 * pages. Typing non-empty text requests suggestions and shows the suggestion list. Pressing Enter,
 * tapping a history chip or tapping a suggestion switches to the results panel and posts a SEARCH
 * MessageEvent over EventBus with the keyword, a tab offset and a source flag. The history lives
 * in historyKeywords, is mirrored in the adapter and is saved to shared preferences as JSON after
 * each change. The three mode methods toggle the same four views, and afterTextChanged requests
 * suggestions only while the results panel is hidden, so setting the panel before calling setText
 * decides whether a request is made.
 */
package com.kw.module_select.ui.activity

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.example.codeutils.utils.StringUtils
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.kw.lib_common.base.BaseActivity
import com.kw.lib_common.base.BaseApplication
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.Search
import com.kw.lib_common.bean.SearchItem
import com.kw.lib_common.api2.NetworkApi
import com.kw.lib_common.http.ApiCallback
import com.kw.lib_common.http.ApiObserver
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.AndroidUtils
import com.kw.lib_common.utils.GsonUtil
import com.kw.module_select.R
import com.kw.module_select.adapter.SearchAdapter
import com.kw.module_select.adapter.TitleAdapter
import com.kw.module_select.fragment.ClassSelectFragment
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.Bundler
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import org.greenrobot.eventbus.EventBus

/**
 *     desc   : 搜索页面
 */
@Route(path = "/select/SearchActivity")
class SearchActivity : BaseActivity(), TextWatcher, TextView.OnEditorActionListener, ViewPager.OnPageChangeListener, OnItemChildClickListener, View.OnFocusChangeListener, OnItemClickListener {
    /**
     * Unused; only afterTextChanged reacts to edits.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }


    /**
     * Tab labels; their order fixes each page's index, and their count sets both the number of
     * pages and the modulus used in createTabView.
     */
    private val tabTitles = arrayOf("全部", "直播", "视频", "已购", "收藏")
    /**
     * Set in initViews before setupViewPager runs, because the tab provider dereferences it with
     * !! when tab views are created.
     */
    private var inflater: LayoutInflater? = null
    /**
     * Position of the highlighted tab; onPageSelected uses it to shrink the previous tab, and
     * postSearchEvent derives the event number from it.
     */
    private var currentTabIndex = 0
    /**
     * Any value other than 1 makes postSearchEvent send 2 as the source flag; it starts at 0, so a
     * chip tapped before any manual search or clear sends 2.
     */
    private var searchType = 0 // 1 代表手动输入，点击搜索结果时取结果类型

    override fun isFirstCreate(savedInstanceState: Bundle?): Boolean {
        return true
    }

    override fun initParams() {
        hideTitleBar()
    }

    /**
     * Created lazily on first use; historyAdapter is a plain getter over this holder.
     */
    private val historyAdapterHolder by lazy { TitleAdapter() }
    private val historyAdapter: TitleAdapter
        get() = historyAdapterHolder
    /**
     * Saved keywords, oldest first; every change is written back to shared preferences as JSON and
     * mirrored into historyAdapter by position.
     */
    private val historyKeywords = ArrayList<String>()

    private val resultAdapterHolder by lazy { SearchAdapter() }
    private val resultAdapter: SearchAdapter
        get() = resultAdapterHolder
    /**
     * Latest suggestion list from requestSearch, null until the first success; onItemClick indexes
     * it by adapter position, so it must be replaced together with the adapter data.
     */
    private var searchResults: List<SearchItem>? = null


    override fun initViews() {

        // ==============历史词条===================
        val historyData = BaseApplication.getSharedPrefs().getString(AppSettings.historyKey, "")
        // An empty stored value, as written by the delete-all button, means no history; a
        // non-empty value must parse as a JSON list of strings or the !! throws.
        if (StringUtils.isNotEmpty(historyData)) {
            val temp = GsonUtil.GsonToList(historyData, String::class.java)
            historyKeywords.addAll(temp!!)
        }

        // =============设置title布局沉浸式====================
        setImmerseTitle(findViewById<LinearLayout>(R.id.title_L))
        inflater = layoutInflater

        // ====================设置编辑框相关==========================
        findViewById<EditText>(R.id.search_edit).isFocusable = true
        findViewById<EditText>(R.id.search_edit).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.search_edit).requestFocus()

        // ========================ViewPager============================
        setupViewPager()

        // ========================历史记录recycler============================
        setupHistoryRecycler()

        // ========================结果集recycler============================
        setupResultRecycler()


        // ===================设置点击事件===========================
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<ImageView>(R.id.search_clean).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_delete_all).setOnClickListener(this)

        // ===============添加监听==================
        findViewById<EditText>(R.id.search_edit).addTextChangedListener(this)
        findViewById<EditText>(R.id.search_edit).setOnEditorActionListener(this)
        findViewById<EditText>(R.id.search_edit).onFocusChangeListener = this



        // Each chip responds through two child views: the text selects the keyword and the delete
        // icon removes that entry; both reach onItemChildClick.
        historyAdapter.addChildClickViewIds(R.id.tv_search_hint, R.id.iv_delete_line)
        historyAdapter.setOnItemChildClickListener(this)
        resultAdapter.setOnItemClickListener(this)
    }

    // ==============================================================================================
    //                                                 recyclerView
    // ==============================================================================================

    private fun setupHistoryRecycler() {
        // Row direction with wrapping lets keyword chips flow left to right and break onto new
        // lines.
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        findViewById<RecyclerView>(R.id.history_recycler).layoutManager = flexboxLayoutManager

        findViewById<RecyclerView>(R.id.history_recycler).adapter = historyAdapter
        historyAdapter.setList(historyKeywords)

        // Hides the history block at start-up when nothing was stored.
        updateHistoryVisibility()
    }

    private fun setupResultRecycler() {
        findViewById<RecyclerView>(R.id.recycler_match).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_match).adapter = resultAdapter
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Both adapters report to this activity, but only suggestion taps are handled here.
        if (adapter.recyclerView.id == R.id.recycler_match) {
            // Showing the results panel before setText matters: afterTextChanged skips
            // requestSearch while search_result_L is visible, so filling in the text does not
            // start another suggestion request.
            setResultMode(true)
            findViewById<EditText>(R.id.search_edit).setText(searchResults!![position].result)
            // The suggestion's own type replaces the manual flag; for example type 3 makes
            // postSearchEvent send 2.
            searchType = searchResults!![position].type
            postSearchEvent(searchResults!![position].result)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A chip tap repeats that keyword's search with the same result-mode-first ordering as
        // onItemClick and leaves searchType unchanged.
        if (view.id == R.id.tv_search_hint) {
            setResultMode(true)
            findViewById<EditText>(R.id.search_edit).setText(historyKeywords[position])
            postSearchEvent(historyKeywords[position])
        } else if (view.id == R.id.iv_delete_line) {
            // List, adapter and preferences are updated together so positions stay aligned for
            // later clicks.
            historyKeywords.removeAt(position)
            historyAdapter.remove(position)
            BaseApplication.getSharedPrefs()
                    .putString(AppSettings.historyKey, GsonUtil.toJson(historyKeywords))
            // Once the last chip is gone, history mode hides the suggestion list and results
            // panel, and its visibility check then hides the empty history block too.
            if (historyKeywords.size == 0) {
                setHistoryMode(true)
            }
        }
    }


    // ==============================================================================================
    //                                                 页面模式切换
    // ==============================================================================================

    // ==============输入为空或删除历史后调用================
    private fun setHistoryMode(editMode: Boolean) {
        // editMode true shows the history block and divider and hides suggestions and results;
        // false gives the reverse.
        findViewById<LinearLayout>(R.id.history_L).visibility = if (editMode) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.recycler_match).visibility = if (editMode) View.GONE else View.VISIBLE

        findViewById<LinearLayout>(R.id.search_result_L).visibility = if (editMode) View.GONE else View.VISIBLE
        findViewById<View>(R.id.search_line).visibility = if (editMode) View.VISIBLE else View.GONE
        // Runs last so an empty keyword list overrides the VISIBLE just set on history_L.
        updateHistoryVisibility()
    }


    // ==============加载过程调用================
    private fun setSearchingMode(isSearching: Boolean) {
        // While suggestions load, only the suggestion list and divider are shown.
        findViewById<LinearLayout>(R.id.history_L).visibility = if (isSearching) View.GONE else View.VISIBLE
        findViewById<RecyclerView>(R.id.recycler_match).visibility = if (isSearching) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.search_result_L).visibility = if (isSearching) View.GONE else View.VISIBLE
        findViewById<View>(R.id.search_line).visibility = if (isSearching) View.VISIBLE else View.GONE
    }

    // ==============搜索结果================
    private fun setResultMode(resultMode: Boolean) {
        // Result mode shows only the results panel; unlike setHistoryMode it does not check the
        // keyword count.
        findViewById<LinearLayout>(R.id.history_L).visibility = if (resultMode) View.GONE else View.VISIBLE
        findViewById<RecyclerView>(R.id.recycler_match).visibility = if (resultMode) View.GONE else View.VISIBLE


        findViewById<LinearLayout>(R.id.search_result_L).visibility = if (resultMode) View.VISIBLE else View.GONE
        findViewById<View>(R.id.search_line).visibility = if (resultMode) View.GONE else View.VISIBLE
    }

    // ==============================================================================================
    //                                                 历史词条模块
    // ==============================================================================================

    private fun updateHistoryVisibility() {
        // Zero keywords hide the history block; one or more show it.
        if (historyKeywords.size < 1) {
            findViewById<LinearLayout>(R.id.history_L).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.history_L).visibility = View.VISIBLE
        }
    }

    // ==============================================================================================
    //                                                 ViewPager模块！
    // ==============================================================================================


    private fun updateTabTextSize(index: Int, textSize: Float) {
        // Looks up the label inside the tab view built by the custom tab provider and sets its
        // size in sp.
        findViewById<SmartTabLayout>(R.id.viewpagertab).getTabAt(index).findViewById<TextView>(R.id.text1).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        // Only 16sp, the selected size, is bold, so the 14sp passed for deselected tabs renders
        // normal.
        findViewById<SmartTabLayout>(R.id.viewpagertab).getTabAt(index).findViewById<TextView>(R.id.text1).setTypeface(Typeface.defaultFromStyle(if (textSize == 16f) Typeface.BOLD else Typeface.NORMAL))
    }


    private fun setupViewPager() {
        val pagerItems = FragmentPagerItems(this)
        for (i in tabTitles.indices) {
            // Each page gets a ClassSelectFragment whose index argument is its position minus 9,
            // so the first tab gets -9 and the fifth -5, the same num postSearchEvent sends for
            // that tab.
            pagerItems.add(FragmentPagerItem.of(tabTitles[i], ClassSelectFragment()::class.java, Bundler()
                    .putInt("index", i - 9)
                    .get()))
        }
        val pagerAdapter = FragmentPagerItemAdapter(supportFragmentManager, pagerItems)
        findViewById<ViewPager>(R.id.search_viewpager).adapter = pagerAdapter
        // The custom tab view is registered before setViewPager, since SmartTabLayout builds its
        // tab views when the pager is attached.
        setupTabs()
        findViewById<SmartTabLayout>(R.id.viewpagertab).setViewPager(findViewById(R.id.search_viewpager))
        // Runs after the tabs exist and highlights tab 0 at start.
        updateTabTextSize(currentTabIndex, 16f)
        // With the limit equal to the page count, all five pages stay created instead of being
        // rebuilt on swipes.
        findViewById<ViewPager>(R.id.search_viewpager).offscreenPageLimit = pagerAdapter.count
    }

    private fun setupTabs() {
        findViewById<SmartTabLayout>(R.id.viewpagertab).setCustomTabView(object : SmartTabLayout.TabProvider {
            override fun createTabView(container: ViewGroup?, position: Int, adapter: PagerAdapter?): View {
                // The modulo keeps the title lookup inside the array for any position the adapter
                // reports.
                return inflater!!.inflate(R.layout.tab_title_layout, container, false).apply {
                    (findViewById<View>(R.id.text1) as TextView).text = tabTitles[position % tabTitles.size]
                }
            }

        })
        // Page changes are routed through the tab layout to this activity's onPageSelected.
        findViewById<SmartTabLayout>(R.id.viewpagertab).setOnPageChangeListener(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // The old tab is reset before currentTabIndex moves, and the index is updated before
        // posting so the event carries the newly selected tab.
        updateTabTextSize(currentTabIndex, 14f)
        updateTabTextSize(position, 16f)
        currentTabIndex = position
        // Re-sends the current text, even when empty, so the newly shown page receives the search.
        postSearchEvent(findViewById<EditText>(R.id.search_edit).text.toString())
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun initData() {

    }


    override fun onResultOk() {
    }

    override fun loadData() {
    }

    // ==============================================================================================
    //                                                 EventBus
    // ==============================================================================================

    private fun postSearchEvent(result: String) {
        // data marks the event as a search, num carries the tab offset (tab 2 gives -7), alpha is
        // 1 for manual input and 2 otherwise, and name holds the keyword.
        val messageEvent = MessageEvent()
        messageEvent.data = "SEARCH"
        messageEvent.num = currentTabIndex - 9
        messageEvent.alpha = if (searchType == 1) 1 else 2
        messageEvent.name = result
        EventBus.getDefault().post(messageEvent)
    }

    // ==============================================================================================
    //                                                 搜索模块
    // ==============================================================================================


    private fun requestSearch(keyword: String) {
        // Switches to the suggestion list before the request returns, so the previous suggestions
        // stay visible until replaced.
        setSearchingMode(true)
        NetworkApi.getFactory().searchCourses(keyword, ApiObserver(this, false, object : ApiCallback<Search> {
            override fun onSucceeded(data: Search) {
                // Kept alongside the adapter data so onItemClick can map a tapped position back to
                // its SearchItem.
                searchResults = data.list
                resultAdapter.setNewData(data.list.toMutableList())
            }

            // On failure the previous list and mode are kept.
            override fun onFailed(errorCode: Int) {

            }

        }))
    }

    // ==============================================================================================
    //                                                 点击事件选择
    // ==============================================================================================


    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.tv_cancel -> {
                finish()
            }
            R.id.search_clean -> {
                // Clearing counts as manual input; the empty setText then triggers
                // afterTextChanged, which switches to history mode.
                searchType = 1
                findViewById<EditText>(R.id.search_edit).setText("")
            }
            R.id.iv_delete_all -> {
                // Clears list, chips and stored value; the stored empty string is what initViews
                // reads as no history.
                historyKeywords.clear()
                historyAdapter.setList(historyKeywords)
                BaseApplication.getSharedPrefs()
                        .putString(AppSettings.historyKey, "")
                findViewById<LinearLayout>(R.id.history_L).visibility = View.GONE

            }
            else -> {
            }
        }
    }

    // ==============================================================================================
    //                                                 键盘监听
    // ==============================================================================================

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only an Enter key-down with a non-null key event is handled; other editor actions return
        // false, so the action is not consumed.
        if (null != event && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
            AndroidUtils.hideSoftInput(v!!.windowToken, this)
            // An empty field still hides the keyboard and consumes the key but neither saves nor
            // searches.
            if (findViewById<EditText>(R.id.search_edit).text.toString().isEmpty()) {
                return true
            }
            // A repeated keyword is removed from its old place first, so it moves to the end with
            // no duplicate; entering a with history [a, b, c] gives [b, c, a].
            for (i in 0 until historyKeywords.size) {
                if (findViewById<EditText>(R.id.search_edit).text.toString() == historyKeywords[i]) {
                    historyKeywords.removeAt(i)
                    historyAdapter.remove(findViewById<EditText>(R.id.search_edit).text.toString())
                    break
                }
            }
            // Appended after deduplication and saved before the adapter is updated.
            historyKeywords.add(findViewById<EditText>(R.id.search_edit).text.toString())
            BaseApplication.getSharedPrefs()
                    .putString(AppSettings.historyKey, GsonUtil.toJson(historyKeywords))
            historyAdapter.addData(findViewById<EditText>(R.id.search_edit).text.toString())
            // No setText follows, so result mode here only changes panels; the search goes out
            // through EventBus.
            setResultMode(true)
            searchType = 1
            postSearchEvent(findViewById<EditText>(R.id.search_edit).text.toString())
            return true
        }
        return false
    }

    // ==============================================================================================
    //                                                 ED编辑框相关
    // ==============================================================================================

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }


    override fun afterTextChanged(s: Editable?) {
        // INVISIBLE rather than GONE keeps the clear icon's space in the layout.
        if (s!!.isNotEmpty()) {
            findViewById<ImageView>(R.id.search_clean).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.search_clean).visibility = View.INVISIBLE
        }
        // Empty text returns to history mode; other text updates the adapter's keyword and
        // requests suggestions only while the results panel is hidden, so panel state decides
        // whether typing queries the server.
        if (s.toString().isEmpty()) {
            setHistoryMode(true)
        } else {
            resultAdapter.keyword = s.toString()
            if (findViewById<LinearLayout>(R.id.search_result_L).visibility != View.VISIBLE) {
                requestSearch(s.toString())
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }


    /**
     * Focus changes are received but not acted on.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
    }


}
