package com.kw.lib_common.aliPlayer.manager;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The overlay over the player that tells of an error, with retry and back. AliyunVodPlayerView wires it. */
public class TipsView extends LinearLayout {
    public interface OnTipClickListener {
        /** Retry after the error with this code (ErrorCode value). */
        void onTipRetry(int errorCode);

        default void onContinuePlay() {
        }

        default void onStopPlay() {
        }

        default void onReplay() {
        }

        default void onExit() {
        }
    }

    public final TextView message, retry, back;
    public int errorCode;

    public TipsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        message = ControlView.label(this, "");
        retry = ControlView.label(this, "重试");
        back = ControlView.label(this, "返回");
        setVisibility(GONE);
    }

    public void showError(int code, String msg) {
        errorCode = code;
        message.setText(msg);
        setVisibility(VISIBLE);
    }
}
