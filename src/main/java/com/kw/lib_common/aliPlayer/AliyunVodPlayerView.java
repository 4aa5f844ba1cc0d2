package com.kw.lib_common.aliPlayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.utils.VcPlayerLog;
import com.kw.lib_common.aliPlayer.manager.ControlView;
import com.kw.lib_common.aliPlayer.manager.DialogSize;
import com.kw.lib_common.aliPlayer.manager.RefreshListener;
import com.kw.lib_common.aliPlayer.manager.TipsView;

/**
 * The app's video player: the Aliyun player under the source's title, a control bar (ControlView)
 * and an error overlay (TipsView). It plays one source at a time and hands the player's events to
 * the screen's listeners, pauses while the screen is stopped, switches between the portrait area
 * and full screen, and watches the network once startNetWatch runs.
 */
public class AliyunVodPlayerView extends RelativeLayout {
    public interface NetConnectedListener {
        void onNetDisconnected();

        void onNetReconnected(boolean isReconnect);
    }

    /** Set by the screens; the player has nothing to call on it. */
    public interface OnFinishListener {
    }

    public interface OnScreenBrightnessListener {
        void onBrightnessChanged(int brightness);
    }

    public interface OnOrientationChangeListener {
        void onOrientationChanged(boolean fromPort, DialogSize currentMode);
    }

    private final AliPlayer player;
    private final TextView title;
    private final ControlView controlView;
    private final TipsView tipsView;
    private IPlayer.OnPreparedListener preparedListener;
    private IPlayer.OnRenderingStartListener firstFrameListener;
    private IPlayer.OnCompletionListener completionListener;
    private IPlayer.OnErrorListener errorListener;
    private NetConnectedListener netConnectedListener;
    private OnFinishListener finishListener;
    private OnScreenBrightnessListener brightnessListener;
    private OnOrientationChangeListener orientationListener;
    private TipsView.OnTipClickListener tipClickListener;
    private RefreshListener tipsBackListener;
    private ControlView.OnShowMoreClickListener showMoreListener;
    private ControlView.OnNextListener nextListener;
    private ControlView.OnPlayStateBtnClickListener playStateListener;
    private ControlView.OnVideoProgressListener progressListener;
    private UrlSource source;
    /** Where the next prepared source starts, in milliseconds (0: at the start). */
    private int moveTo;
    /** The brightness (0 to 100) that a brightness gesture would start from. */
    private int screenBrightness;
    private boolean pausedByStop, disconnected;
    private DialogSize screenMode = DialogSize.Small;
    private BroadcastReceiver netReceiver;

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        player = AliPlayerFactory.createAliPlayer(context.getApplicationContext());
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setPadding(16, 16, 16, 16);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        controlView = new ControlView(context);
        LayoutParams bottom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottom.addRule(ALIGN_PARENT_BOTTOM);
        addView(controlView, bottom);
        tipsView = new TipsView(context);
        addView(tipsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        player.setOnPreparedListener(() -> {
            if (moveTo > 0) {
                player.seekTo(moveTo);
            }
            controlView.setProgress(moveTo, player.getDuration());
            moveTo = 0;
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        });
        player.setOnRenderingStartListener(() -> {
            showPlayState();
            if (firstFrameListener != null) {
                firstFrameListener.onRenderingStart();
            }
        });
        player.setOnInfoListener(info -> {
            if (info.getCode() == InfoCode.CurrentPosition) {
                controlView.setProgress(info.getExtraValue(), player.getDuration());
                if (progressListener != null) {
                    progressListener.onProgressUpdate((int) info.getExtraValue());
                }
            }
        });
        player.setOnCompletionListener(() -> {
            showPlayState();
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        });
        player.setOnErrorListener(error -> {
            tipsView.showError(error.getCode().getValue(), error.getMsg());
            if (errorListener != null) {
                errorListener.onError(error);
            }
        });
        controlView.playState.setOnClickListener(v -> {
            if (player.getState() == IPlayer.started) {
                player.pause();
            } else {
                player.start();
            }
            showPlayState();
            if (playStateListener != null) {
                playStateListener.onPlayerEvent(player.getState());
            }
        });
        controlView.next.setOnClickListener(v -> {
            if (nextListener != null) {
                nextListener.next();
            }
        });
        controlView.more.setOnClickListener(v -> {
            if (showMoreListener != null) {
                showMoreListener.onShowMoreClick();
            }
        });
        controlView.screen.setOnClickListener(v -> setScreenMode(screenMode == DialogSize.Full ? DialogSize.Small : DialogSize.Full));
        controlView.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        tipsView.retry.setOnClickListener(v -> {
            tipsView.setVisibility(GONE);
            if (tipClickListener != null) {
                tipClickListener.onTipRetry(tipsView.errorCode);
            }
        });
        tipsView.back.setOnClickListener(v -> {
            if (tipsBackListener != null) {
                tipsBackListener.onRefresh();
            }
        });
        // A tap on the picture shows or hides the control bar.
        setOnClickListener(v -> controlView.setVisibility(controlView.getVisibility() == VISIBLE ? GONE : VISIBLE));
        // Keys reach the player through the screen's onKeyDown, not as the focused view.
        setFocusable(false);
    }

    private void showPlayState() {
        controlView.playState.setText(player.getState() == IPlayer.started ? "暂停" : "播放");
    }

    /** Plays a source under a title (autoplay decides whether it starts once prepared). */
    public void setSource(UrlSource source, String name) {
        this.source = source;
        title.setText(name);
        tipsView.setVisibility(GONE);
        player.setDataSource(source);
        player.prepare();
    }

    /** Prepares the current source again, from the position set by setMoveTo if any. */
    public void reTry() {
        tipsView.setVisibility(GONE);
        if (source != null) {
            player.setDataSource(source);
            player.prepare();
        }
    }

    public void setMoveTo(int ms) {
        moveTo = ms;
    }

    public void setAutoPlay(boolean autoPlay) {
        player.setAutoPlay(autoPlay);
    }

    /** The length of the prepared source in milliseconds. */
    public int getDuration() {
        return (int) player.getDuration();
    }

    public MediaInfo getMediaInfo() {
        return player.getMediaInfo();
    }

    public void onResume() {
        if (pausedByStop) {
            pausedByStop = false;
            player.start();
            showPlayState();
        }
    }

    public void onStop() {
        if (player.getState() == IPlayer.started) {
            player.pause();
            pausedByStop = true;
        }
    }

    public void onDestroy() {
        player.release();
        if (netReceiver != null) {
            getContext().unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    /** Back in full screen returns to the small screen and is taken (false); any other key is left to the screen (true). */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (screenMode == DialogSize.Full && keyCode == KeyEvent.KEYCODE_BACK) {
            setScreenMode(DialogSize.Small);
            return false;
        }
        return true;
    }

    private void setScreenMode(DialogSize mode) {
        DialogSize from = screenMode;
        screenMode = mode;
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(mode == DialogSize.Full
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        controlView.screen.setText(mode == DialogSize.Full ? "退出全屏" : "全屏");
        if (orientationListener != null) {
            orientationListener.onOrientationChanged(from == DialogSize.Small, mode);
        }
    }

    /** Tells the net listener when the connection goes and when it comes back. */
    public void startNetWatch() {
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                boolean connected = info != null && info.isConnected();
                if (connected == disconnected && netConnectedListener != null) {
                    if (connected) {
                        netConnectedListener.onNetReconnected(true);
                    } else {
                        netConnectedListener.onNetDisconnected();
                    }
                }
                disconnected = !connected;
            }
        };
        getContext().registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void enableNativeLog() {
        VcPlayerLog.enableLog();
    }

    public void hideControlView() {
        controlView.setVisibility(GONE);
    }

    public void setScreenBrightness(int brightness) {
        screenBrightness = brightness;
    }

    public void setEnableHardwareDecoder(boolean enable) {
        player.enableHardwareDecoder(enable);
    }

    public void setRenderMirrorMode(IPlayer.MirrorMode mode) {
        player.setMirrorMode(mode);
    }

    public void setRenderRotate(IPlayer.RotateMode mode) {
        player.setRotateMode(mode);
    }

    public PlayerConfig getPlayerConfig() {
        return player.getConfig();
    }

    public void setPlayerConfig(PlayerConfig config) {
        player.setConfig(config);
    }

    public void setCacheConfig(CacheConfig config) {
        player.setCacheConfig(config);
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnFirstFrameStartListener(IPlayer.OnRenderingStartListener listener) {
        firstFrameListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        netConnectedListener = listener;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public void setOnScreenBrightness(OnScreenBrightnessListener listener) {
        brightnessListener = listener;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        orientationListener = listener;
    }

    public void setOnTipClickListener(TipsView.OnTipClickListener listener) {
        tipClickListener = listener;
    }

    public void setOnTipsViewBackClickListener(RefreshListener listener) {
        tipsBackListener = listener;
    }

    public void setOnShowMoreClickListener(ControlView.OnShowMoreClickListener listener) {
        showMoreListener = listener;
    }

    public void setNextListener(ControlView.OnNextListener listener) {
        nextListener = listener;
    }

    public void setOnPlayStateBtnClickListener(ControlView.OnPlayStateBtnClickListener listener) {
        playStateListener = listener;
    }

    public void setVideoProgressListener(ControlView.OnVideoProgressListener listener) {
        progressListener = listener;
    }
}
