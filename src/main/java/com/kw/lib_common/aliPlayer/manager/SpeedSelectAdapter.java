/*
 * Lists each speed label String in a BaseQuickAdapter and colors one row specially. The row whose
 * adapter position equals selectedPosition gets the selected color, and every other row gets the
 * normal color.
 */
package com.kw.lib_common.aliPlayer.manager;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.kw.lib_common.ColorIds;
import com.kw.lib_common.LayoutIds;
import com.kw.lib_common.ResourceIds;

import java.util.List;

/**
 * 倍速选择适配器
 */
public class SpeedSelectAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Defaults to the fourth row, index 3, until setSelectedPosition is called.
     */
    private int selectedPosition = 3;

    public SpeedSelectAdapter(List<String> data) {
        super(LayoutIds.speedItem, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tvSpeed = helper.getView(ResourceIds.speedText);
        tvSpeed.setText(item);

        if (selectedPosition == helper.getAdapterPosition()) {
            // 选中状态
            tvSpeed.setTextColor(getContext().getResources().getColor(ColorIds.selectedColor));
        } else {
            // 未选中状态
            tvSpeed.setTextColor(getContext().getResources().getColor(ColorIds.normalColor));
        }
    }

    /**
     * Only stores the index, so rows already bound keep their old colors until the adapter rebinds
     * them, for example after a notify call.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
