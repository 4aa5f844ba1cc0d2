// Stand-in for the Aliyun player SDK (not served by a registry; see README). A renderer that draws
// nothing: it reads the source's HLS playlist (m3u8) over HTTP, takes the video's length from its
// segments (#EXTINF), and then plays on the clock: it reports prepared, the first frame, the
// position every second and completion through the listeners that are set, on the main thread.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.utils.VcPlayerLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AliPlayer implements IPlayer {
    private static final String TAG = "AliPlayer";
    private static final long TICK = 1000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private PlayerConfig config = new PlayerConfig();
    private OnPreparedListener onPrepared;
    private OnRenderingStartListener onRenderingStart;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private UrlSource source;
    private MediaInfo mediaInfo;
    private boolean autoPlay, rendered;
    private int state = idle;
    /** Bumped by each prepare, stop and release, so that a playlist read for an older one is dropped. */
    private int generation;
    private long duration, position, startedAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position = currentPosition();
            startedAt = SystemClock.uptimeMillis();
            boolean done = position >= duration;
            if (onInfo != null) {
                onInfo.onInfo(new InfoBean(InfoCode.CurrentPosition, position));
            }
            if (done) {
                state = completion;
                if (onCompletion != null) {
                    onCompletion.onCompletion();
                }
            } else if (state == started) {
                main.postDelayed(this, Math.min(TICK, duration - position));
            }
        }
    };

    public void setDataSource(UrlSource source) {
        stop();
        this.source = source;
        state = initalized;
    }

    /** Reads the playlist off the main thread; prepared (and autoplay) or an error follow on it. */
    public void prepare() {
        final int mine = ++generation;
        final String uri = source == null ? null : source.getUri();
        final int timeout = config.mNetworkTimeout;
        VcPlayerLog.d(TAG, "prepare " + uri);
        new Thread(() -> {
            long length = -1;
            ErrorCode failure = ErrorCode.ERROR_LOADING_TIMEOUT;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                if (connection.getResponseCode() == 200) {
                    failure = ErrorCode.ERROR_DEMUXER_OPENSTREAM;
                    length = playlistLength(new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)));
                }
                connection.disconnect();
            } catch (Exception e) {
                VcPlayerLog.d(TAG, "cannot read " + uri + ": " + e);
            }
            final long found = length;
            final ErrorCode code = failure;
            main.post(() -> {
                if (mine != generation) {
                    return;
                }
                if (found <= 0) {
                    state = error;
                    if (onError != null) {
                        onError.onError(new ErrorInfo(code, code == ErrorCode.ERROR_LOADING_TIMEOUT ? "加载超时" : "无法播放此视频"));
                    }
                    return;
                }
                duration = found;
                position = 0;
                rendered = false;
                mediaInfo = new MediaInfo(null, (int) found);
                state = prepared;
                if (onPrepared != null) {
                    onPrepared.onPrepared();
                }
                if (autoPlay && state == prepared && mine == generation) {
                    start();
                }
            });
        }).start();
    }

    /** The length in milliseconds of an HLS playlist: the sum of its segments; -1 if it is none. */
    private static long playlistLength(BufferedReader reader) throws java.io.IOException {
        String line = reader.readLine();
        if (line == null || !line.trim().equals("#EXTM3U")) {
            return -1;
        }
        double seconds = 0;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",", 2)[0].trim());
            }
        }
        return Math.round(seconds * 1000);
    }

    public void start() {
        if (state == completion) {
            position = 0;
        } else if (state != prepared && state != paused) {
            return;
        }
        state = started;
        startedAt = SystemClock.uptimeMillis();
        main.removeCallbacks(tick);
        main.postDelayed(tick, Math.min(TICK, duration - position));
        if (!rendered) {
            rendered = true;
            if (onRenderingStart != null) {
                onRenderingStart.onRenderingStart();
            }
        }
    }

    public void pause() {
        if (state == started) {
            position = currentPosition();
            main.removeCallbacks(tick);
            state = paused;
        }
    }

    public void stop() {
        generation++;
        main.removeCallbacks(tick);
        if (state != idle) {
            state = stopped;
        }
    }

    public void release() {
        stop();
        onPrepared = null;
        onRenderingStart = null;
        onCompletion = null;
        onError = null;
        onInfo = null;
    }

    /** Moves to a position (milliseconds, within the video) of a prepared source. */
    public void seekTo(long ms) {
        if (state == prepared || state == started || state == paused || state == completion) {
            position = Math.max(0, Math.min(ms, duration));
            startedAt = SystemClock.uptimeMillis();
            if (state == completion) {
                state = paused;
            }
        }
    }

    private long currentPosition() {
        return state == started ? Math.min(duration, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    public long getDuration() {
        return duration;
    }

    public int getState() {
        return state;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    /** These settings change nothing here: the renderer keeps nothing to cache, decodes nothing and draws nothing. */
    public void setCacheConfig(CacheConfig cacheConfig) {
    }

    public void enableHardwareDecoder(boolean enable) {
    }

    public void setMirrorMode(MirrorMode mode) {
    }

    public void setRotateMode(RotateMode mode) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        onRenderingStart = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }
}
