/*
 * Hosts a tabbed ViewPager whose first page is a RecommendFragment and whose other pages are
 * ClassSelectFragment instances built from AppSettings.fitItems, and keeps the header colors in
 * step with the current page. Titles must be set through setTitles before initView runs, because
 * the pager, tab labels and styling all index into them. Paging callbacks, EventBus messages from
 * child pages and the FitActivity result all read and write currentPosition, alpha and
 * indicatorActive to decide the background fade, text colors and status bar mode.
 */
package com.kw.module_select.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.kw.lib_common.base.BaseFragment
import com.kw.lib_common.base.RootView
import com.kw.lib_common.bean.ItemFitBean
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.settings.AppSettings
import com.kw.lib_common.utils.StatusBarUtils
import com.kw.lib_common.wedget.FadingEdgeRightSmartTabLayout
import com.kw.module_select.R
import com.kw.module_select.presenterImpl.SelectPresenterImpl
import com.kw.module_select.ui.activity.FitActivity
import com.kw.module_select.ui.activity.SearchActivity
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectFragment :BaseFragment(), ViewPager.OnPageChangeListener, RootView {
    private val presenter:SelectPresenterImpl by lazy {  SelectPresenterImpl(getMContext()!!)}
    /**
     * Shared header color: onMessageEvent stores the last alpha and onPageScrolled fades the
     * background from that alpha using these RGB parts.
     */
    companion object{
        var alpha=255
            private set
        var red=23
        var green=80
        var blue=153
    }
    /**
     * Index of the selected page; it is read before being overwritten in onPageSelected, so it
     * holds the previous page during that callback.
     */
    private var currentPosition:Int=0
    /**
     * Indicator color chosen by the last style change on page 0; it stays 0 until such an event
     * arrives, so returning to page 0 before then restores the white-text style.
     */
    private var indicatorColor=0
    /**
     * Last isChange flag received on page 0, used to restyle only when the flag flips.
     */
    private var indicatorActive=false
    private var titles:Array<String?>?=null
    private lateinit var inflater:LayoutInflater
    fun setTitles(title:Array<String?>?){
        this.titles=title
    }
    override fun getLayoutId(): Int {
       return R.layout.fragment_select
    }
    private fun initTabView(){
        requireView().findViewById<FadingEdgeRightSmartTabLayout>(R.id.select_tab).setCustomTabView{ container, position, adapter ->
            val tabView= inflater.inflate( R.layout.item_tab_event,container,false)
            val textView = tabView.findViewById<TextView>(R.id.tab_title)
            // The modulo keeps the index within titles, e.g. with 3 titles position 4 shows
            // titles[1].
            textView.text = titles!![position % titles!!.size]
            tabView
        }
        requireView().findViewById<FadingEdgeRightSmartTabLayout>(R.id.select_tab).setOnPageChangeListener(this)
    }
    /**
     * white=true gives dark text, gray search box, blue indicator and dark status bar icons; false
     * gives the light variant used over the colored background.
     */
    private fun updateTabStyle(white:Boolean){
        for(i in 0 until titles!!.size) {
            val textView = requireView().findViewById<FadingEdgeRightSmartTabLayout>(R.id.select_tab).getTabAt(i).findViewById<TextView>(R.id.tab_title)
            if (white) textView.setTextColor(Color.parseColor("#333333"))
            else
                textView.setTextColor(Color.parseColor("#ffffff"))
        }
        requireView().findViewById<ImageView>(R.id.select_more).setImageResource(if (white) R.mipmap.ic_select_more_black else R.mipmap.ic_select_more_white)
        val tvLookAll=requireView().findViewById<TextView>(R.id.select_look_all)
        tvLookAll.setTextColor(Color.parseColor( if (white) "#999999" else "#CCFFFFFF"))
        tvLookAll.setBackgroundResource(if (white) R.drawable.bg_search_gray else R.drawable.bg_search_white)
        StatusBarUtils.setStatusBarDarkMode(getMContext() as Activity,white)
        requireView().findViewById<FadingEdgeRightSmartTabLayout>(R.id.select_tab).setSelectedIndicatorColors(Color.parseColor(if (white) "#1770FF" else "#FFFFFF"))
        val drawable=if (white) {resources.getDrawable(R.mipmap.ic_search_gray)} else resources.getDrawable(R.mipmap.ic_search_white)
        tvLookAll.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null)
    }
    private fun updateTabTextSize(position:Int,size:Float){
        val textView=requireView().findViewById<FadingEdgeRightSmartTabLayout>(R.id.select_tab).getTabAt(position).findViewById<TextView>(R.id.tab_title)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        // Bold is tied to the 20sp selected size, so passing any other size renders the tab in
        // normal weight.
        textView.typeface= Typeface.defaultFromStyle(if (size==20f)Typeface.BOLD else Typeface.NORMAL)
    }
    private fun initViewPager(){
        val itemsPage= FragmentPagerItems(activity)
        // Page 0 gets no arguments; pages 1..n-1 take index i into both titles and
        // AppSettings.fitItems, so fitItems needs at least as many entries as titles.
        itemsPage.add(FragmentPagerItem.of(titles!![0], RecommendFragment::class.java))
        for(i in 1 until  titles!!.size) {
            val bundle = Bundle()
            bundle.putInt("index",i)
            bundle.putString("subjectType",AppSettings.fitItems!![i].id)
            bundle.putParcelableArrayList("item", AppSettings.fitItems!![i].list as java.util.ArrayList<out Parcelable>)
            itemsPage.add(FragmentPagerItem.of(titles!![i], ClassSelectFragment::class.java, bundle))

        }
        val adapter=FragmentPagerItemAdapter(childFragmentManager,itemsPage)
        requireView().findViewById<ViewPager>(R.id.select_viewpager).adapter=adapter

        // The custom tab view factory must be installed before setViewPager, which builds the
        // tabs; only then can getTabAt return views holding tab_title.
        initTabView()
        requireView().findViewById<FadingEdgeRightSmartTabLayout>(R.id.select_tab).setViewPager(requireView().findViewById<ViewPager>(R.id.select_viewpager))
        // Enlarges the initial tab and applies the light style, matching the colored page-0
        // header.
        updateTabTextSize(currentPosition, 20f)
        updateTabStyle(false)
    }
    override fun initView() {
        presenter.attachView(this)
        // The check avoids registering twice if initView runs again for the same instance.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        StatusBarUtils.setStatusBarDarkMode(getMContext() as Activity,false)
        initTitleBar(requireView().findViewById<LinearLayout>(R.id.select_title_L))
        // Stored for initTabView's tab factory, which inflates one tab layout per title.
        inflater=activity!!.layoutInflater
        initViewPager()

        requireView().findViewById<ImageView>(R.id.select_more).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.select_look_all).setOnClickListener(this)
    }

    override fun onVisible() {
    }

    override fun onInvisible() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request and result code 100 pair with the startActivityForResult call in onClick.
        if(requestCode==100&&resultCode==100){
            val selectPoint=data!!.getIntExtra("selectPoint", 0)
            requireView().findViewById<ViewPager>(R.id.select_viewpager).setCurrentItem(selectPoint)
            val event=MessageEvent()
            event.data="TAB"
            // Posts the fragment's currentPosition as num, tagged "TAB", for other subscribers.
            event.num=currentPosition
            EventBus.getDefault().post(event)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.select_more->{
                val intent= Intent(getMContext(), FitActivity::class.java)
                // Passes the whole item list and the current page so FitActivity can return a
                // selectPoint to jump to.
                intent.putExtra("allList", AppSettings.fitItems as ArrayList<ItemFitBean>)
                intent.putExtra("selectPoint",currentPosition)
                startActivityForResult(intent,100)
            }
            R.id.select_look_all->{
                startActivity(Intent(getMContext(),
                    SearchActivity::class.java))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter attached in initView and the EventBus registration are released here
        // rather than in onDestroyView.
        presenter.detachView()
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent){
        when(event.data){
            "偏移量"->{
                // Header updates are applied only while page 0 is selected; events from other
                // positions are ignored.
                if(currentPosition==0){
                    alpha=event.alpha
                    // event.num carries the background color itself, not a position.
                    requireView().findViewById<ImageView>(R.id.select_bg).setBackgroundColor(event.num)
                    if(indicatorActive!=event.isChange) {
                        updateTabStyle(event.isChange)
                        // Because indicatorActive differs from event.isChange here,
                        // !indicatorActive equals event.isChange, so the status bar follows the
                        // new flag.
                        StatusBarUtils.setStatusBarDarkMode(getMContext() as Activity, !indicatorActive)
                        indicatorColor = Color.parseColor(if (event.isChange) "#1770FF" else "#ffffff")
                        requireView().findViewById<FadingEdgeRightSmartTabLayout>(R.id.select_tab).setSelectedIndicatorColors(indicatorColor)
                    }
                    // Updated after the comparison so the next event compares against this one.
                    indicatorActive=event.isChange
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Fades the header background as the user swipes away from page 0 and keeps it transparent on
     * later pages.
     */
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
       if(position==0){
           // Alpha shrinks linearly with the swipe offset, e.g. alpha 255 at offset 0.5 gives 255
           // - 127 = 128.
           val color=Color.argb(alpha-(positionOffset*alpha).toInt(), red, green, blue)
           requireView().findViewById<ImageView>(R.id.select_bg).setBackgroundColor(color)
       }else{
           // Only clears the background when the previous selection was beyond page 0, leaving the
           // page-0 color untouched during other scrolls.
           if(currentPosition>0) {
               val color=Color.argb( 0, red, green, blue)
               requireView().findViewById<ImageView>(R.id.select_bg).setBackgroundColor(color)
           }
       }
    }

    /**
     * Restyles the header on entering or leaving page 0 and moves the enlarged bold text to the
     * new tab.
     */
    override fun onPageSelected(position: Int) {
       // Pages after the first have no colored header, so they always get dark text.
       if(currentPosition==0&&position!=0){
           updateTabStyle(true)
       }else if(currentPosition != 0 && position == 0) {
           // On return to page 0 the style is inferred from the stored indicator color: blue means
           // dark text, anything else means white text.
           updateTabStyle(indicatorColor==Color.parseColor("#1770FF"))
       }
        // Shrinks the previous tab before enlarging the new one; if both are the same page, it
        // ends at 20sp.
        updateTabTextSize(currentPosition, 16f)
        updateTabTextSize(position, 20f)

        // Assigned last because both branches above and the resize need the previous position.
        currentPosition=position

    }
}
