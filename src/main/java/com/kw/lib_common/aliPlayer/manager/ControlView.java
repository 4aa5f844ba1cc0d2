package com.kw.lib_common.aliPlayer.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The player's control bar: play or pause, position and length, the seek bar, the next chapter,
 * more (the chapter switcher) and full screen. AliyunVodPlayerView wires its buttons.
 */
public class ControlView extends LinearLayout {
    public interface OnPlayStateBtnClickListener {
        /** After the play/pause button, with the player's new state (IPlayer.started or paused). */
        void onPlayerEvent(int playerState);
    }

    public interface OnVideoProgressListener {
        /** The position reached, in milliseconds. */
        void onProgressUpdate(int position);
    }

    public interface OnShowMoreClickListener {
        void onShowMoreClick();
    }

    public interface OnNextListener {
        void next();
    }

    public final TextView playState, time, next, more, screen;
    public final SeekBar seekBar;

    public ControlView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        playState = label(this, "播放");
        time = label(this, TimeUtils.formatDuration(0) + "/" + TimeUtils.formatDuration(0));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        next = label(this, "下一集");
        more = label(this, "更多");
        screen = label(this, "全屏");
    }

    /** A white text with room to tap, added to a player overlay. */
    static TextView label(LinearLayout parent, String text) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 16, 24, 16);
        parent.addView(view);
        return view;
    }

    public void setProgress(long position, long duration) {
        time.setText(TimeUtils.formatDuration(position) + "/" + TimeUtils.formatDuration(duration));
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
    }
}
