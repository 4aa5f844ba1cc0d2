/*
 * Volume gesture popup built on BaseGestureDialog. The constructor keeps the starting volume and
 * shows it right away. calculateVolume turns a gesture change into a new value clamped to 0–100,
 * and updateVolume shows a value as a percentage and as the icon's image level.
 */
package com.kw.lib_common.aliPlayer.manager;

import android.app.Activity;
import android.widget.TextView;

import com.aliyun.utils.VcPlayerLog;
import com.kw.lib_common.BackgroundIds;

/**
 * 音量手势弹窗
 */
public class VolumeGestureDialog extends BaseGestureDialog {

    /**
     * Baseline for every calculateVolume result. It is set once in the constructor and not moved
     * by later updates.
     */
    private float initVolume = 0.0f;

    private static final String TAG = VolumeGestureDialog.class.getSimpleName();

    public VolumeGestureDialog(Activity context, float initVolume) {
        super(context);

        this.initVolume = initVolume;
        volumeImage.setImageResource(BackgroundIds.volumeIcon);
        updateVolume(initVolume);
    }

    /**
     * 返回最终的音量的大小值
     *
     * @param changePercent
     * @return
     */
    public float calculateVolume(int changePercent) {
        VcPlayerLog.d(TAG, "changePercent = " + changePercent + " , initVolume  = " + initVolume);
        // Dividing an int by 1 leaves it unchanged, and the change is subtracted, so a positive
        // changePercent lowers the volume. For example, initVolume 50 with changePercent 20 gives
        // 30, while changePercent -70 gives 120, clamped to 100.
        float curVolume = (initVolume - (changePercent / 1));
        if (curVolume > 100) {
            curVolume = 100;
        } else if (curVolume < 0) {
            curVolume = 0;
        }
        return curVolume;
    }

    public void updateVolume(float volume) {
        TextView volumeText = this.volumeText;
        // The int cast drops fractions, so 42.9 shows as "42%" and sets level 42.
        volumeText.setText((int) volume + "%");
        volumeImage.setImageLevel((int) volume);
    }
}
