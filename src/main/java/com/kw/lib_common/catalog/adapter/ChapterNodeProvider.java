/*
 * Binds a chapter header row of the course catalog and toggles its lessons on tap. convert shows a
 * 1-based chapter number with the unit name, picks the arrow from the node's expanded state, and
 * hides the divider on the first row; onClick asks the node adapter to expand or collapse the
 * tapped position.
 */
package com.kw.lib_common.catalog.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.kw.lib_common.DrawableIds;
import com.kw.lib_common.LayoutIds;
import com.kw.lib_common.ResourceIds;
import com.kw.lib_common.bean.CatalogBean;

/**
 * 课程目录 章节节点
 */
public class ChapterNodeProvider extends BaseNodeProvider {
    /**
     * This is fixed at construction and unboxed in convert(), so a null value throws
     * NullPointerException on the first bind.
     */
    private Boolean selected = false;

    public ChapterNodeProvider(Boolean selected){
        this.selected=selected;
    }

    // 节点类型
    @Override
    public int getItemViewType() {
        // Chapters use view type 0, which keeps them apart from lesson nodes, which use 1.
        return 0;
    }

    // 布局资源
    @Override
    public int getLayoutId() {
        return LayoutIds.itemCatalogChapter;
    }

    // 绑定数据
    @Override
    public void convert(BaseViewHolder holder, BaseNode data) {
        if (selected) {
            holder.itemView.setBackgroundColor(Color.WHITE);
        } else {
            holder.itemView.setBackgroundColor(Color.alpha(0));
            holder.setTextColor(ResourceIds.chapterTitle, Color.WHITE);
            holder.setBackgroundColor(ResourceIds.chapterDivider, Color.parseColor("#1AE7E7E7"));
        }
        CatalogBean entity = (CatalogBean) data;
        // getPosition is 0-based, so position 0 is labelled chapter 1; getTcourseChapterInfoEntity
        // must be non-null.
        holder.setText(ResourceIds.chapterTitle, "第" + (entity.getPosition() + 1) + "章 " + entity.getTcourseChapterInfoEntity().getUnitName());
        holder.setImageResource(ResourceIds.chapterArrow, entity.isExpanded() ? DrawableIds.arrowExpanded : DrawableIds.arrowCollapsed);
        // Only the top row drops the divider, so no line appears above the first chapter.
        if (holder.getAdapterPosition() == 0) {
            holder.setGone(ResourceIds.chapterDivider, true);
        } else {
            holder.setVisible(ResourceIds.chapterDivider, true);
        }
    }

    // 点击章节
    @Override
    public void onClick(BaseViewHolder holder, View view, BaseNode data, int position) {
        // The adapter expands or collapses the node at this position, which shows or hides its
        // lesson rows.
        getAdapter().expandOrCollapse(position);
    }
}
