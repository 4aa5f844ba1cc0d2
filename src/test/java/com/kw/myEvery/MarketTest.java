/*
 * Walks the course market reached from the first tab of the home screen: the category grid, the
 * feed's icon row and 更多 link into special lists, the hot ranking, and search with its tabs and
 * history. started turns the newest started intent into a running activity, and shown reads course
 * ids out of a BaseQuickAdapter list once it has data. tap clicks a laid-out row, and feedBlock
 * scrolls the recommended feed to the block of a given image type. Each test starts from
 * HomeTest.openMain and compares what lists show with fixed course ids, so both membership and
 * order are checked.
 */
package com.kw.myEvery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kw.lib_common.bean.CourseItem;
import com.kw.lib_common.bean.RecomendItem;
import com.kw.lib_common.settings.AppSettings;
import com.kw.module_select.adapter.RecommendAdapter;
import com.kw.module_select.ui.activity.CourseDetailActivity;
import com.kw.module_select.ui.activity.FitActivity;
import com.kw.module_select.ui.activity.HotActivity;
import com.kw.module_select.ui.activity.NewActivity;
import com.kw.module_select.ui.activity.SearchActivity;
import com.lfs.afltd.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The course market from tab 1: category grid, special lists, hot ranking, search. */
@RunWith(RobolectricTestRunner.class)
public class MarketTest extends BackendTest {

    /** The started screen of the intent that the last click sent, shown as Android would. */
    private static <T extends Activity> T started(Activity from, Class<T> type) throws Exception {
        // Consumes the newest started intent and checks its target before building it, so a wrong
        // route fails here and not at a later view lookup.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The course ids a list shows, once it shows some. */
    private static List<String> shown(Activity screen, int listId) throws Exception {
        return shown((RecyclerView) screen.findViewById(listId));
    }

    private static List<String> shown(RecyclerView list) throws Exception {
        // Awaits both an adapter being set and its first non-empty load; the casts assume a
        // BaseQuickAdapter holding CourseItem objects and throw ClassCastException otherwise.
        await(() -> list.getAdapter() != null && !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        List<String> ids = new ArrayList<>();
        for (Object course : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            ids.add(((CourseItem) course).getCourseId());
        }
        return ids;
    }

    /** Taps a row of a list once it is laid out. */
    private static void tap(RecyclerView list, int row) throws Exception {
        // getChildCount counts only laid-out children, so row must be among the visible rows;
        // getChildAt indexes those children, which match adapter positions only while the list
        // sits at its top.
        await(() -> list.getChildCount() > row);
        list.getChildAt(row).performClick();
    }

    /** The feed block of the given type in tab 1's recommended page. */
    private static View feedBlock(Activity main, String type) throws Exception {
        RecyclerView feed = main.findViewById(R.id.select_recyclerview);
        await(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        List<RecomendItem> blocks = ((RecommendAdapter) feed.getAdapter()).getData();
        // A linear search for the first block whose image type equals type; a type that is not
        // present runs past the end and throws IndexOutOfBoundsException.
        int position = 0;
        while (!blocks.get(position).getImageType().equals(type)) position++;
        // at is an unchanging copy of position so that the lambdas below can capture it.
        int at = position;
        // Scrolling first is needed because findViewHolderForAdapterPosition returns null for a
        // position that has no laid-out holder.
        feed.scrollToPosition(at);
        await(() -> feed.findViewHolderForAdapterPosition(at) != null);
        return feed.findViewHolderForAdapterPosition(at).itemView;
    }

    @Test
    public void categoryGridReturnsToTheChosenTab() throws Exception {
        Activity main = HomeTest.openMain();
        // select_more starts FitActivity for a result, which is captured so its answer can be fed
        // back.
        main.findViewById(R.id.select_more).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        FitActivity grid = Robolectric.buildActivity(FitActivity.class, request.intent).setup().get();
        RecyclerView categories = grid.findViewById(R.id.catalog_recycler);
        // Tapping category row 3 finishes the grid at once; its result, handed back through
        // receiveResult, switches the pager to page 3, titled 语言学习.
        tap(categories, 3);
        assertTrue(grid.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        ViewPager pages = main.findViewById(R.id.select_viewpager);
        assertEquals(3, pages.getCurrentItem());
        assertEquals("语言学习", pages.getAdapter().getPageTitle(3).toString());
        // getPage returns null until the page's fragment exists, and the fragment's view comes
        // later still, so both are awaited before its list is read.
        await(() -> ((FragmentPagerItemAdapter) pages.getAdapter()).getPage(3) != null
                && ((FragmentPagerItemAdapter) pages.getAdapter()).getPage(3).getView() != null);
        View page = ((FragmentPagerItemAdapter) pages.getAdapter()).getPage(3).getView();
        await(() -> ((RecyclerView) page.findViewById(R.id.select_recyclerview)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void iconRowAndMoreOpenTheSpecialLists() throws Exception {
        Activity main = HomeTest.openMain();
        // Block 111111 is the icon row; its nested list holds the icons that lead to the special
        // lists and the hot ranking.
        RecyclerView icons = feedBlock(main, "111111").findViewById(R.id.recyclerView);
        // Each icon cell is its icon and name, with no list of its own.
        await(() -> icons.getChildCount() == 4);
        assertNull(icons.getChildAt(0).findViewById(R.id.recyclerView));
        // Icons 0 to 2 open NewActivity with these titles and these ordered id lists, compared in
        // order.
        String[] titles = {"最新上架", "免费必看", "直播推荐"};
        List<List<String>> lists = List.of(List.of("k7", "k5", "k3", "k8", "k1", "k6", "k2", "k4"),
                List.of("k2", "k3", "k7"), List.of("k1", "k3", "k4", "k7", "k8"));
        // Each pass taps the same icon list in main and then consumes the started intent, so
        // main's intent queue is empty before the next tap.
        for (int type = 0; type < 3; type++) {
            tap(icons, type);
            NewActivity list = started(main, NewActivity.class);
            assertEquals(titles[type], ((TextView) list.findViewById(R.id.common_act_title_main_content)).getText().toString());
            assertEquals(lists.get(type), shown(list, R.id.new_recycler));
        }
        // The 300631 block shows its first 3 courses; its 更多 lists all of them.
        TextView moreLink = feedBlock(main, "300631").findViewById(R.id.listMore);
        assertEquals("更多", moreLink.getText().toString());
        moreLink.performClick();
        NewActivity more = started(main, NewActivity.class);
        assertEquals("最新推荐", ((TextView) more.findViewById(R.id.common_act_title_main_content)).getText().toString());
        // The list opened by 更多 holds four courses: k5, k1, k7 and k3.
        assertEquals(List.of("k5", "k1", "k7", "k3"), shown(more, R.id.new_recycler));
    }

    @Test
    public void hotRankingIsByBuyersAndOpensACourse() throws Exception {
        Activity main = HomeTest.openMain();
        // Icon 3 of the same row opens the hot ranking instead of a NewActivity.
        tap(feedBlock(main, "111111").findViewById(R.id.recyclerView), 3);
        HotActivity hot = started(main, HotActivity.class);
        assertEquals(List.of("k3", "k2", "k5", "k7", "k4", "k1", "k8", "k6"), shown(hot, R.id.hot_recycler));
        RecyclerView rows = hot.findViewById(R.id.hot_recycler);
        // The 6th is live now; scrolled past it and back, the rows are bound again in its row.
        for (int at : new int[] {5, 1}) {
            // at is the loop variable, effectively final per pass, so the lambda may capture it;
            // each scroll is awaited until the target row is bound.
            rows.scrollToPosition(at);
            await(() -> rows.findViewHolderForAdapterPosition(at) != null);
        }
        // The 4th (a live lecture in two days, none today) shows its rank as text and no live state.
        rows.scrollToPosition(3);
        await(() -> rows.findViewHolderForAdapterPosition(3) != null);
        View fourth = rows.findViewHolderForAdapterPosition(3).itemView;
        // The rank text is the position plus one, so row 3 reads 4.
        assertEquals("4", ((TextView) fourth.findViewById(R.id.rankText)).getText().toString());
        assertEquals("", ((TextView) fourth.findViewById(R.id.liveStateText)).getText().toString());
        fourth.performClick();
        // The click starts CourseDetailActivity with the CourseItem under the extra key couse,
        // here k7.
        Intent detail = shadowOf(hot).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("k7", ((CourseItem) detail.getSerializableExtra("couse")).getCourseId());

        // In the feed's list and cards, the row of a course live now, bound again to k7, drops the live icon.
        for (String[] block : new String[][] {{"300631", "k1"}, {"300632", "k3"}}) {
            // For block 300631 the row of k1 is used, for 300632 the row of k3; ids.indexOf maps
            // each course id to its adapter position.
            RecyclerView list = feedBlock(main, block[0]).findViewById(R.id.recyclerView);
            List<String> ids = shown(list);
            await(() -> list.findViewHolderForAdapterPosition(ids.indexOf(block[1])) != null);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(ids.indexOf(block[1]));
            ImageView icon = row.itemView.findViewById(R.id.ivLiveIcon);
            // The icon is awaited first so that the later null can only come from binding k7 into
            // the same holder, which bindViewHolder reuses in place.
            await(() -> icon.getDrawable() != null);
            list.getAdapter().bindViewHolder(row, ids.indexOf("k7"));
            assertNull(icon.getDrawable());
        }
    }

    @Test
    public void searchSuggestsFillsTheTabsAndKeepsHistory() throws Exception {
        // Signs the student in directly through the store with the app's device id and saves the
        // token and user id, so the 已购 and 收藏 tabs have a user.
        prefs.putString(AppSettings.Companion.getTokenKey(),
                backend.store().login("13800000001", "study123", AppSettings.Companion.getDeviceId()).token);
        prefs.putString(AppSettings.Companion.getUserIdKey(), "u1001");
        Activity main = HomeTest.openMain();
        main.findViewById(R.id.select_look_all).performClick();
        SearchActivity search = started(main, SearchActivity.class);
        EditText box = search.findViewById(R.id.search_edit);
        box.setText("python");
        RecyclerView suggestions = search.findViewById(R.id.recycler_match);
        // Typing alone fills two suggestions; Enter then runs the search and saves the term, kept
        // in prefs as a JSON array string.
        await(() -> suggestions.getAdapter().getItemCount() == 2);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("[\"python\"]", prefs.getString(AppSettings.Companion.getHistoryKey(), ""));

        ViewPager tabs = search.findViewById(R.id.search_viewpager);
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) tabs.getAdapter();
        // 全部, 直播, 视频, 已购 (bought: k1 k2 k3 k5), 收藏 (favourites: k4 k6 k2)
        List<List<String>> expected = List.of(List.of("k4", "k5"), List.of("k4"), List.of("k5"), List.of("k5"), List.of("k4"));
        // Each of the five tabs is clicked and its list awaited until the ids equal the expected
        // ones; ids is cleared and rebuilt on each poll because the data can change between polls.
        for (int tab = 0; tab < 5; tab++) {
            ((SmartTabLayout) search.findViewById(R.id.viewpagertab)).getTabAt(tab).performClick();
            // at copies tab so the lambdas can capture it.
            int at = tab;
            await(() -> pages.getPage(at) != null && pages.getPage(at).getView() != null);
            RecyclerView list = pages.getPage(tab).getView().findViewById(R.id.select_recyclerview);
            List<String> ids = new ArrayList<>();
            await(() -> {
                ids.clear();
                for (Object course : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) ids.add(((CourseItem) course).getCourseId());
                return ids.equals(expected.get(at));
            });
        }

        // Back to the history: one entry, then cleared.
        box.setText("");
        // With the box empty, the history list shows the one saved term; iv_delete_all hides the
        // history block and empties the stored value.
        RecyclerView history = search.findViewById(R.id.history_recycler);
        assertEquals(1, history.getAdapter().getItemCount());
        search.findViewById(R.id.iv_delete_all).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.history_L).getVisibility());
        // The default x tells an empty stored string apart from a removed key: only a value left
        // present but empty passes.
        assertEquals("", prefs.getString(AppSettings.Companion.getHistoryKey(), "x"));

        // Tab 2's search icon routes to the same screen.
        main.findViewById(R.id.include_main_rb2).performClick();
        // Tab 2's fragment is created after the click, so its search view is awaited before it is
        // clicked.
        await(() -> main.findViewById(R.id.search) != null);
        main.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
