/*
 * Contract for a player view that reports surface readiness, size changes and completion to the
 * Callback set through setCallback.
 */
package com.kw.lib_common.aliPlayer.manager;

import android.view.Surface;
import android.view.View;

/**
 * 播放器Surface管理接口
 */
public interface PlayerSurface {
    View getView();

    void setCallback(Callback callback);

    interface Callback {
        void onSurfaceReady(Surface surface);
        void onSizeChanged(int width, int height);
        void onCompletion();
    }
}
