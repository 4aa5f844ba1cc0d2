/*
 * Binds one lesson row of a two-level course catalog and routes its clicks. convert casts each
 * node to CatalogItemBean and branches on whether the course type equals the RECORD code: recorded
 * lessons show a viewed percentage and a duration, and every other type shows a date and time
 * range with a status text chosen by the chapter state string. The selected flag, fixed at
 * construction, picks a white or transparent theme. After that branch, the divider and the viewed
 * tag are set from the node's place under its parent and from isView. onChildClick sends
 * action-button taps for any lesson, and content taps only for recorded ones, to the
 * ItemClickListener.
 */
package com.kw.lib_common.catalog.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.codeutils.utils.StringUtils;
import com.kw.lib_common.BackgroundIds;
import com.kw.lib_common.ColorIds;
import com.kw.lib_common.DrawableIds;
import com.kw.lib_common.LayoutIds;
import com.kw.lib_common.ResourceIds;
import com.kw.lib_common.aliPlayer.manager.TimeUtils;
import com.kw.lib_common.bean.CatalogItemBean;
import com.kw.lib_common.codes.LiveEventType;
import com.kw.lib_common.settings.AppSettings;
import com.kw.lib_common.settings.ValueMatcher;
import com.kw.lib_common.utils.GlideHelper;

import java.text.DecimalFormat;

/**
 * 课程目录 课时节点
 */
public class CatalogItemProvider extends BaseNodeProvider {

    /**
     * Receives forwarded child clicks; when it is null, onChildClick does nothing.
     */
    private ItemClickListener listener = null;

    /**
     * This is fixed at construction and unboxed in convert(), so it must not be null.
     */
    private Boolean selected = false;

    public CatalogItemProvider(Boolean selected, ItemClickListener listener) {
        // Registers both views as child-click targets so the base adapter routes their taps to
        // onChildClick; a view not listed here never reaches it.
        addChildClickViewIds(ResourceIds.lessonAction, ResourceIds.lessonContent);
        this.listener = listener;
        this.selected = selected;
    }

    // 节点类型
    @Override
    public int getItemViewType() {
        // Differs from ChapterNodeProvider's 0; the node adapter matches this number to choose
        // which provider binds a node.
        return 1;
    }

    // 布局资源
    @Override
    public int getLayoutId() {
        return LayoutIds.itemCatalogLesson;
    }

    // 绑定数据
    @Override
    public void convert(BaseViewHolder holder, BaseNode data) {
        // Only the unselected theme recolors the divider and title here; later branches may still
        // override the title color.
        if (selected) {
            holder.itemView.setBackgroundColor(Color.WHITE);
        } else {
            // Color.alpha(0) yields 0, so the row background is fully transparent.
            holder.itemView.setBackgroundColor(Color.alpha(0));
            holder.setBackgroundColor(ResourceIds.lessonDivider, Color.parseColor("#1AE7E7E7"));
            holder.setTextColor(ResourceIds.lessonTitle, Color.WHITE);
        }
        CatalogItemBean subEntity = (CatalogItemBean) data;
        // The title is the chapter position and name joined by one space, e.g. position 3 and name
        // Intro give "3 Intro".
        holder.setText(ResourceIds.lessonTitle,subEntity.getChapterPosition()+" "+subEntity.getChapterName());
        // getCourseType must be non-null or equals throws; any type other than the RECORD code
        // takes the live branch.
        if (subEntity.getCourseType().equals(LiveEventType.RECORD.getCode())) {
            // isView 1 marks a viewed lesson: getFirstRun true gives the theme color and record
            // icon, false gives the accent color and playing icon.
            if (subEntity.isView()==1) {
                if (AppSettings.Companion.getFirstRun()) {
                    // The cast requires the context to be an Activity at bind time, otherwise it throws
                    // ClassCastException.
                    holder.setTextColor(ResourceIds.lessonTitle, getContext().getResources().getColor(selected ? ColorIds.textDark : ColorIds.textLight));
                    GlideHelper.getInstance().loadActivityImageAlt((Activity) getContext(), DrawableIds.iconRecord, holder.getView(ResourceIds.lessonIcon));
                } else {
                    holder.setTextColor(ResourceIds.lessonTitle, getContext().getResources().getColor(ColorIds.accent));
                    GlideHelper.getInstance().loadImageWithListener(getContext(), DrawableIds.iconPlaying, holder.getView(ResourceIds.lessonIcon));
                }
            } else {
                GlideHelper.getInstance().loadActivityImageAlt((Activity) getContext(), DrawableIds.iconRecord, holder.getView(ResourceIds.lessonIcon));
                if (selected){
                    holder.setTextColor(ResourceIds.lessonTitle, getContext().getResources().getColor(ColorIds.textDark));
                } else {
                    holder.setTextColor(ResourceIds.lessonTitle, getContext().getResources().getColor(ColorIds.textLight));
                }
            }
            // With getFirstRun true, the info line stays hidden even when a percentage is set
            // below, because setText does not change visibility.
            if (AppSettings.Companion.getFirstRun()){
                holder.setGone(ResourceIds.lessonInfo, true);
            } else {
                holder.setVisible(ResourceIds.lessonInfo, true);
            }
            // Recorded lessons never show the action button or the live-status icon, so both are
            // hidden on every bind of a recycled row.
            holder.setGone(ResourceIds.lessonAction, true);
            holder.setGone(ResourceIds.lessonLiveStatus, true);
            if (StringUtils.isNotEmpty(subEntity.getViewRecord())) {
                // The view record is a comma-separated list in which each "1" counts as one viewed
                // entry and any other value counts as unviewed.
                String[] viewRecord = subEntity.getViewRecord().split(",");
                int viewCount = 0;
                for (int i = 0; i < viewRecord.length; i++) {
                    if (viewRecord[i].equals("1")) {
                        viewCount++;
                    }
                }
                if (viewCount > 0) {
                    // Example: "1,0,1,1" has 3 of 4 entries viewed, giving 75.0, which is
                    // formatted as "75".
                    double percentage = (double) viewCount / viewRecord.length * 100; // 计算百分比
                    // The pattern #.## keeps at most two decimals and drops trailing zeros, e.g. 1
                    // of 3 gives "33.33".
                    DecimalFormat df = new DecimalFormat("#.##");
                    String str = "已学 " + df.format(percentage) + "%";
                    SpannableString spannableString = new SpannableString(str);
                    // The span starts after the three-character prefix and ends one past the
                    // number so it also covers the percent sign; for "75" it spans indices 3 to 6,
                    // coloring "75%".
                    spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(ColorIds.accent)), 3, df.format(percentage).length() + 3 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.setText(ResourceIds.lessonInfo, spannableString);
                } else {
                    // A record with no "1" entries hides the info line instead of showing 0%.
                    holder.setGone(ResourceIds.lessonInfo, true);
                }
            } else {
                holder.setGone(ResourceIds.lessonInfo, true);
            }
            // The ware remark is multiplied by 1000 before TimeUtils.formatDuration turns it into
            // the duration text.
            String time = TimeUtils.formatDuration(subEntity.getWareRemark() * 1000);
            holder.setText(ResourceIds.lessonTime,time);
        } else {
            // ivHualu and the later ivStatus are the same view, so the image loaded here remains
            // only where a state branch neither hides nor reloads it.
            ImageView ivHualu=holder.getView(ResourceIds.lessonLiveStatus);
            GlideHelper.getInstance().loadImageWithListener(getContext(), DrawableIds.iconPlaying, ivHualu);
            String chapterStartTime = subEntity.getChapterRealStartTime();
            String chapterEndTime = subEntity.getChapterRealEndTime();
            String startTime = "";
            String endTime = "";
            String date = "";
            // Times are cut at fixed offsets, so a non-empty value must have at least 16
            // characters, as in yyyy-MM-dd HH:mm..., which gives date "MM.dd" and start "HH:mm"; a
            // shorter value makes substring throw.
            if (StringUtils.isNotEmpty(chapterStartTime)) {
                // 截取日期
                date = chapterStartTime.substring(5, 10).replace("-", ".");
                // 截取时间
                startTime = chapterStartTime.substring(11, 16);
            }
            // An empty end time leaves endTime empty, so the range text ends with a bare dash.
            if (StringUtils.isNotEmpty(chapterEndTime)) {
                // 截取时间
                endTime = chapterEndTime.substring(11, 16);
            }
            // Both views are shown first and then hidden or kept by state; a state matching none
            // of the branches below keeps them shown, with the live logo set next.
            holder.setVisible(ResourceIds.lessonLiveStatus, true);
            holder.setVisible(ResourceIds.lessonAction, true);
            ImageView ivStatus = holder.getView(ResourceIds.lessonLiveStatus);
            ImageView ivLogo = holder.getView(ResourceIds.lessonIcon);
            GlideHelper.getInstance().loadActivityImageAlt((Activity) getContext(), DrawableIds.iconLive, ivLogo);// 设置直播图标
            // getChapterState must be non-null; each branch sets the time text and its color and
            // decides the action button and the info line.
            if (subEntity.getChapterState().equals("300221")) {
                holder.setText(ResourceIds.lessonTime, date + " " + startTime + "-" + endTime + "    " + "等待直播");
                holder.setTextColor(ResourceIds.lessonTime, getContext().getResources().getColor(ColorIds.textGray));
                holder.setGone(ResourceIds.lessonLiveStatus, true);
                holder.setGone(ResourceIds.lessonAction, true);
                holder.setVisible(ResourceIds.lessonInfo, true);// 显示主讲人
                holder.setText(ResourceIds.lessonInfo, subEntity.getLecturerName());
                GlideHelper.getInstance().loadActivityImageAlt((Activity) getContext(), DrawableIds.iconLiveWaiting, ivLogo);// 设置直播图标
            } else if (subEntity.getChapterState().equals("300222")
                    || subEntity.getChapterState().equals("300223")) {
                holder.setText(ResourceIds.lessonTime, date + " " + startTime + "-" + endTime + "    " + "直播结束");
                holder.setTextColor(ResourceIds.lessonTime, getContext().getResources().getColor(ColorIds.textGray));
                holder.setGone(ResourceIds.lessonLiveStatus, true);
                // Without a recording URL there is no replay button, and the lecturer name takes
                // its place.
                if (StringUtils.isEmpty(subEntity.getChapterRecordingUrl())) {
                    holder.setGone(ResourceIds.lessonAction, true);
                    holder.setVisible(ResourceIds.lessonInfo, true);
                    holder.setText(ResourceIds.lessonInfo, subEntity.getLecturerName());
                } else {
                    holder.setText(ResourceIds.lessonAction, "回放");
                    holder.setTextColor(ResourceIds.lessonAction, getContext().getResources().getColor(ColorIds.accent));
                    holder.setBackgroundResource(ResourceIds.lessonAction, BackgroundIds.bgReplayButton);
                    holder.setVisible(ResourceIds.lessonAction, true);
                    holder.setGone(ResourceIds.lessonInfo, true);// 隐藏观看记录
                    // For an ended lesson with a replay, a viewed lesson with getFirstRun false
                    // gets the accent title and playing logo; every other case gets white or dark
                    // by theme.
                    if (subEntity.isView()==1){
                        if (AppSettings.Companion.getFirstRun()){
                            if (!selected){
                                holder.setTextColor(ResourceIds.lessonTitle,Color.WHITE);
                            }else {
                                holder.setTextColor(ResourceIds.lessonTitle, getContext().getResources().getColor(ColorIds.textDark));
                            }
                        } else {
                            GlideHelper.getInstance().loadImageWithListener(getContext(), DrawableIds.iconPlaying, ivLogo);
                            holder.setTextColor(ResourceIds.lessonTitle, getContext().getResources().getColor(ColorIds.accent));
                        }
                    }else {
                        if (!selected){
                            holder.setTextColor(ResourceIds.lessonTitle,Color.WHITE);
                        }else {
                            holder.setTextColor(ResourceIds.lessonTitle, getContext().getResources().getColor(ColorIds.textDark));
                        }
                    }
                }

            } else if (subEntity.getChapterState().equals("300224")) {
                holder.setText(ResourceIds.lessonTime, date + " " + startTime + "-" + endTime + "    " + "正在直播");
                holder.setTextColor(ResourceIds.lessonTime, getContext().getResources().getColor(ColorIds.accent));
                GlideHelper.getInstance().loadImageWithListener(getContext(), DrawableIds.iconPlaying, ivStatus);// 设置直播状态图标
                holder.setVisible(ResourceIds.lessonAction, true);// 显示进入按钮
                // When ValueMatcher accepts the lecturer id, the button shows the lecturer label;
                // otherwise it shows the plain enter label.
                if (ValueMatcher.matches(subEntity.getLecturerId())) {
                    holder.setText(ResourceIds.lessonAction, "主讲进入");// 按钮文字
                } else {
                    holder.setText(ResourceIds.lessonAction, "进入");// 按钮文字
                }
                holder.setBackgroundResource(ResourceIds.lessonAction, BackgroundIds.bgEnterButton);// 显示进入按钮背景
                holder.setTextColor(ResourceIds.lessonAction, getContext().getResources().getColor(ColorIds.textLight));// 字体颜色
                holder.setGone(ResourceIds.lessonInfo, true);// 隐藏观看记录
                // Replaces the live logo set before the state check with the on-air icon.
                GlideHelper.getInstance().loadActivityImageAlt((Activity) getContext(), DrawableIds.iconLiveOn, ivLogo);// 设置直播图标
            } else if (subEntity.getChapterState().equals("300226")) {
                // Uses the same button labelling, styling and icons as the previous state; only
                // the status text differs.
                holder.setText(ResourceIds.lessonTime, date + " " + startTime + "-" + endTime + "    " + "即将直播");
                holder.setTextColor(ResourceIds.lessonTime, getContext().getResources().getColor(ColorIds.accent));
                GlideHelper.getInstance().loadImageWithListener(getContext(), DrawableIds.iconPlaying, ivStatus);//设置状态图标
                holder.setVisible(ResourceIds.lessonAction, true);//显示按钮
                if (ValueMatcher.matches(subEntity.getLecturerId())) {
                    holder.setText(ResourceIds.lessonAction, "主讲进入");// 按钮文字
                } else {
                    holder.setText(ResourceIds.lessonAction, "进入");// 按钮文字
                }
                holder.setBackgroundResource(ResourceIds.lessonAction, BackgroundIds.bgEnterButton);// 显示进入按钮背景
                holder.setTextColor(ResourceIds.lessonAction, getContext().getResources().getColor(ColorIds.textLight));
                holder.setGone(ResourceIds.lessonInfo, true);// 隐藏观看记录
                GlideHelper.getInstance().loadActivityImageAlt((Activity) getContext(), DrawableIds.iconLiveOn, ivLogo);// 设置直播图标
            }
        }
        // The divider is hidden only on the row whose adapter position equals the findParentNode index plus
        // that element's child count. For example, index 2 with 3 children hides it at position 5.
        if (getAdapter().findParentNode(subEntity) + ((BaseNode) getAdapter().getData().get(getAdapter().findParentNode(subEntity))).getChildNode().size() == holder.getAdapterPosition()) {
            holder.setGone(ResourceIds.lessonDivider, true);
        } else {
            holder.setVisible(ResourceIds.lessonDivider, true);
        }
        // The viewed tag shows whenever isView is 1, but its accent color and background are
        // applied only in the unselected theme, so the selected theme keeps the layout's styling.
        if (subEntity.isView()==1){
            holder.setVisible(ResourceIds.lessonViewedTag,true);
            if (!selected){
                holder.setTextColor(ResourceIds.lessonViewedTag,getContext().getResources().getColor(ColorIds.accent));
                holder.setBackgroundResource(ResourceIds.lessonViewedTag,BackgroundIds.bgViewedTag);
            }
        }else {
            holder.setGone(ResourceIds.lessonViewedTag,true);
        }
    }

    /**
     * Implemented by the catalog's owner to receive the tapped lesson and the view that was
     * tapped.
     */
    public interface ItemClickListener {
        void onItemClick(CatalogItemBean data, View view);
    }

    // 子控件点击
    @Override
    public void onChildClick(BaseViewHolder holder, View view, BaseNode data, int position) {
        // Action-button taps reach the listener for both course types; the return stops the
        // content check from also running.
        if (view.getId() == ResourceIds.lessonAction && listener != null) {
            listener.onItemClick((CatalogItemBean) data, view);
            return;
        }
        // Content taps are forwarded only for recorded lessons, so live rows act only through the
        // action button.
        if (view.getId() == ResourceIds.lessonContent && listener != null) {
            CatalogItemBean subData=(CatalogItemBean) data;
            if (subData.getCourseType().equals(LiveEventType.RECORD.getCode())) {
                listener.onItemClick(subData, view);
            }
        }
    }
}
