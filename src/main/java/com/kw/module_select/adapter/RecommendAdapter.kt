/*
 * Renders the home recommendation feed as a multi-type list. Each RecomendItem's type code,
 * registered in init, selects a section layout, and convert fills that section with a color-synced
 * image banner, a four-icon shortcut bar, or one of several nested course lists. Nested lists get
 * a fresh inner adapter on every bind, fed with item.maps, and their item clicks all go through
 * startCourseDetail. The banner reads and writes color state on SelectFragment and posts
 * MessageEvent objects through the default EventBus while pages scroll. Shortcut and "more"
 * buttons open NewActivity with a type extra, or HotActivity.
 */
package com.kw.module_select.adapter

import android.animation.ArgbEvaluator
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kw.lib_common.bean.CourseItem
import com.kw.lib_common.bean.MessageEvent
import com.kw.lib_common.bean.RecomendItem
import com.kw.lib_common.bean.java.Item
import com.kw.module_select.DrawableIds
import com.kw.module_select.LayoutIds
import com.kw.module_select.ModuleSelectIds
import com.kw.module_select.fragment.SelectFragment
import com.kw.module_select.ui.activity.CourseDetailActivity
import com.kw.module_select.ui.activity.HotActivity
import com.kw.module_select.ui.activity.NewActivity
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import org.greenrobot.eventbus.EventBus

/**
 * The owner is registered with each banner through addBannerLifecycleObserver; the data list
 * starts null and is supplied later through setList.
 */
class RecommendAdapter(private val owner: LifecycleOwner) :
    BaseMultiItemQuickAdapter<RecomendItem, BaseViewHolder>(null) {
    /**
     * Each RecomendItem's item type must be one of these codes, because BaseMultiItemQuickAdapter
     * uses it to pick the layout and convert switches on the same values.
     */
    init {
        //轮播图
        this.addItemType(300630, LayoutIds.itemBanner)
        //icon栏
        this.addItemType(111111, LayoutIds.itemIconBar)
        //课程列表 带更多
        this.addItemType(300631, LayoutIds.itemList)
        //课程列表
        this.addItemType(300632, LayoutIds.itemCardList)
        //横向课程列表 带更多
        this.addItemType(300633, LayoutIds.itemHorizontalList)
        //课程列表
        this.addItemType(300634, LayoutIds.itemCourseList)
    }

    override fun convert(holder: BaseViewHolder, item: RecomendItem) {
        // holder.itemViewType carries the registered code, so these six branches must match the
        // six addItemType calls one for one.
        when (holder.itemViewType) {
            300630 -> {
                //轮播图
                val bannerAdapter = BannerImageAdapter(context, item.imgs!!)
                val banner: Banner<Any, BannerImageAdapter> = holder.getView(ModuleSelectIds.banner)
                // The tag marks a banner view that already has the lifecycle observer, so
                // rebinding a recycled holder registers owner only once.
                if (banner.tag == null) {
                    banner.tag = owner
                    banner.addBannerLifecycleObserver(owner)
                }
                banner.setAdapter(bannerAdapter)
                banner.setIndicator(CircleIndicator(context))
                banner.addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int, positionOffset: Float, positionOffsetPixels: Int
                    ) {
                        with(SelectFragment) {
                            // alpha, red, green and blue are read from SelectFragment's companion,
                            // and color events are posted only while alpha is above zero.
                            if (alpha > 0) {
                                //在当前图片颜色和下一张图片颜色之间渐变
                                val color = ArgbEvaluator()
                                var currentColor = 0;
                                val currentVal = Color.parseColor(item.imgs!![position].title);
                                // The masks keep the red, green and blue bytes of the parsed title
                                // color and put SelectFragment.alpha in the alpha channel, e.g.
                                // "#80FF0000" with alpha 200 gives ARGB (200, 255, 0, 0).
                                val currentColor1 = Color.argb(alpha, (currentVal and 0xff0000) shr 16, (currentVal and 0x00ff00) shr 8, (currentVal and 0x0000ff));
                                // For every page but the last, the blend target is the next
                                // image's color, and positionOffset going from 0 to 1 moves
                                // currentColor from this page's color toward the next one's.
                                if (position>=0&&position<(item.imgs!!.size-1)){
                                    val nextVal = Color.parseColor((item.imgs!![position+1]).title);
                                    val nextColor = Color.argb(alpha, (nextVal and 0xff0000) shr 16, (nextVal and 0x00ff00) shr 8, (nextVal and 0x0000ff));
                                    currentColor = color.evaluate(positionOffset, currentColor1,nextColor) as Int
                                }else if (position==(item.imgs!!.size-1)){
                                    val nextVal = Color.parseColor(item.imgs!![0].title);
                                    val nextColor = Color.argb(alpha, (nextVal and 0xff0000) shr 16, (nextVal and 0x00ff00) shr 8, (nextVal and 0x0000ff));
                                    currentColor = color.evaluate(positionOffset, currentColor1,nextColor) as Int
                                }

                                // The event holds a fixed marker string in data, change set to
                                // false, the blended color in num and the alpha it was built with.
                                val messageEvent = MessageEvent()
                                messageEvent.data = "偏移量"
                                messageEvent.change = false
                                messageEvent.num = currentColor
                                messageEvent.alpha = alpha
                                EventBus.getDefault().post(messageEvent)
                            }
                        }
                    }
                    override fun onPageSelected(position: Int) {
                        // Stores the selected page's color channels on SelectFragment, e.g. a
                        // title of "#3366CC" yields red 0x33, green 0x66 and blue 0xCC.
                        val color = Color.parseColor(item.imgs!![position].title)
                        SelectFragment.red = (color and 0xff0000) shr 16
                        SelectFragment.green = (color and 0x00ff00) shr 8
                        SelectFragment.blue = (color and 0x0000ff)
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
            }
            300631 -> {
                //课程列表 带更多
                holder.setText(ModuleSelectIds.listTitle, item.mainTitle)
                // A new inner adapter and layout manager are created on every bind, so the nested
                // list always shows the current item.maps.
                val courseAdapter: BaseQuickAdapter<CourseItem, BaseViewHolder> =
                    CourseListAdapter()
                val rv: RecyclerView = holder.getView(ModuleSelectIds.recyclerView)
                rv.layoutManager = LinearLayoutManager(context)
                rv.adapter = courseAdapter
                courseAdapter.setList(item.maps)
                val tvMore: TextView = holder.getView(ModuleSelectIds.listMore)
                // Type 3 marks this list's more button for NewActivity; the icon bar sends 0 to 2
                // and the horizontal list sends 4.
                tvMore.setOnClickListener {
                    val intent = Intent(context, NewActivity::class.java)
                    intent.putExtra("type", 3)
                    context.startActivity(intent)
                }
                courseAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // The inner list was filled from item.maps, so the clicked position
                        // indexes the same list.
                        startCourseDetail(item.maps!![position])
                    }
                })
            }
            300632 -> {
                //课程列表
                holder.setText(ModuleSelectIds.cardListTitle, item.mainTitle)
                val courseAdapter: BaseQuickAdapter<CourseItem, BaseViewHolder> =
                    CourseCardAdapter()
                val rv: RecyclerView = holder.getView(ModuleSelectIds.recyclerView)
                rv.layoutManager = LinearLayoutManager(context)
                rv.adapter = courseAdapter
                courseAdapter.setList(item.maps)
                courseAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        startCourseDetail(item.maps!![position])
                    }
                })
            }
            300633 -> {
                //横向课程列表 带更多
                holder.setText(ModuleSelectIds.horizontalListTitle, item.mainTitle)
                val courseAdapter: BaseQuickAdapter<CourseItem, BaseViewHolder> = CourseAdapter2()
                val rv: RecyclerView = holder.getView(ModuleSelectIds.recyclerView)
                // A horizontal LinearLayoutManager lays these cards out in one scrolling row.
                rv.layoutManager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
                rv.adapter = courseAdapter
                courseAdapter.setList(item.maps)
                val tvMore: TextView = holder.getView(ModuleSelectIds.horizontalListMore)
                tvMore.setOnClickListener {
                    val intent = Intent(context, NewActivity::class.java)
                    intent.putExtra("type", 4)
                    // The cast requires item.maps to be a non-null ArrayList at click time, and a
                    // null or other List type throws here; the whole list travels as "jxList"
                    // together with type 4.
                    intent.putExtra(
                        "jxList",
                        item.maps as ArrayList<CourseItem>
                    )
                    context.startActivity(intent)
                }
                courseAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        startCourseDetail(item.maps!![position])
                    }
                })
            }
            300634 -> {
                //课程列表
                holder.setText(ModuleSelectIds.courseListTitle, item.mainTitle)
                val courseAdapter: BaseQuickAdapter<CourseItem, BaseViewHolder> =
                    CourseListAdapter()
                val rv: RecyclerView = holder.getView(ModuleSelectIds.recyclerView)
                rv.layoutManager = LinearLayoutManager(context)
                rv.adapter = courseAdapter
                courseAdapter.setList(item.maps)
                courseAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        startCourseDetail(item.maps!![position])

                    }
                })
            }
            111111 -> {
                //icon 栏
                val iconAdapter: BaseQuickAdapter<Item, BaseViewHolder> = ItemIconAdapter()
                val rv: RecyclerView = holder.getView(ModuleSelectIds.recyclerView)
                // Four columns fit the four fixed shortcuts in one row.
                rv.layoutManager = GridLayoutManager(context, 4)
                rv.adapter = iconAdapter
                rv.setBackgroundColor(Color.parseColor("#FFFFFF"))
                // These shortcuts do not come from item data, and their order matters because the
                // click handler maps positions 0 to 3 to destinations.
                val items = arrayOf<Item>(
                    Item(0, DrawableIds.iconNew, "最新上架"),
                    Item(0, DrawableIds.iconFree, "免费必看"),
                    Item(0, DrawableIds.iconLive, "直播推荐"),
                    Item(0, DrawableIds.iconHot, "热门榜单")
                )
                iconAdapter.setList(items.toList())
                iconAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // Positions 0, 1 and 2 open NewActivity with type equal to the position,
                        // and position 3 opens HotActivity with no extra.
                        when (position) {
                            0 -> {
                                val intent = Intent(context, NewActivity::class.java)
                                intent.putExtra("type", position)
                                context.startActivity(intent)
                            }
                            1 -> {
                                val intent = Intent(context, NewActivity::class.java)
                                intent.putExtra("type", position)
                                context.startActivity(intent)
                            }
                            2 -> {
                                val intent = Intent(context, NewActivity::class.java)
                                intent.putExtra("type", position)
                                context.startActivity(intent)
                            }
                            3 -> {
                                val intent = Intent(context, HotActivity::class.java)
                                context.startActivity(intent)
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Opens course detail with the course under the extra key "couse", which the receiving
     * activity must read with that exact key.
     */
    private fun startCourseDetail(course: CourseItem) {
        val intent = Intent(context, CourseDetailActivity::class.java)
        intent.putExtra("couse", course);
        context.startActivity(intent)


    }
}
