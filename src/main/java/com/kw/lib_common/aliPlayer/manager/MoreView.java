package com.kw.lib_common.aliPlayer.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kw.lib_common.banner.CatalogAdapter;
import com.kw.lib_common.bean.CatalogBean;
import com.kw.lib_common.catalog.adapter.CatalogItemProvider;

import java.util.ArrayList;

/**
 * The chapter switcher that the player's "more" button opens in an AlivcSwitchDialog: the course's
 * catalogue over the dark player, whose chapters go to the screen's item listener.
 */
public class MoreView extends RecyclerView {
    private final CatalogAdapter adapter;

    public MoreView(Context context, CatalogItemProvider.ItemClickListener listener) {
        super(context);
        setBackgroundColor(0xE6000000);
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new CatalogAdapter(false, listener);
        setAdapter(adapter);
    }

    public void setCatalogList(ArrayList<CatalogBean> catalogList) {
        adapter.setList(catalogList);
    }
}
