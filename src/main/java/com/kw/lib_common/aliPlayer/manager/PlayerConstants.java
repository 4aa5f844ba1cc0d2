package com.kw.lib_common.aliPlayer.manager;

import com.aliyun.player.IPlayer;

/**
 * The player settings that the play screens share: the kind and address of the current source, its
 * credentials, buffer, cache and render settings. PlayerConfigApplier reads them from a saved
 * state and applies them to the player view.
 */
public class PlayerConstants {
    public enum PlayType { AUTH, STS, MPS, URL, LIVE_STS, DEFAULT }

    /** Added to the app's cache directory as it is, so it starts with a separator. */
    public static final String CACHE_DIR_SUFFIX = "/player_cache";
    public static PlayType currentPlayType = PlayType.DEFAULT;
    public static String playUrl, urlPath, vid, region, playAuth;
    public static int previewTime;
    public static String stsAccessKeyId, stsAccessKeySecret, stsSecurityToken;
    public static String mpsAccessKeyId, mpsAccessKeySecret, mpsSecurityToken, mpsHlsUriToken, mpsAuthInfo;
    public static String liveStsUrl, liveStsAccessKeyId, liveStsAccessKeySecret, liveStsSecurityToken, liveStsDomain,
            liveStsApp, liveStsStream;
    public static boolean enableHardwareDecoder = true;
    public static IPlayer.MirrorMode renderMirrorMode = IPlayer.MirrorMode.MIRROR_MODE_NONE;
    public static IPlayer.RotateMode renderRotate = IPlayer.RotateMode.ROTATE_0;
    public static final BufferSettings bufferSettings = new BufferSettings();
    public static final CacheSettings cacheSettings = new CacheSettings();

    /** Buffer and network settings (milliseconds, bytes), and whether playback goes on in the background. */
    public static class BufferSettings {
        public int startBufferDuration = 500, highBufferDuration = 3000, maxBufferDuration = 50000, maxDelayTime = 5000;
        public int maxProbeSize = -1, networkTimeout = 15000, networkRetryCount = 2;
        public String referrer, httpProxy;
        public boolean enableSEI, clearFrameWhenStop, autoSwitchOpen, enableAccurateSeekModule, enablePlayBackground;
    }

    public static class CacheSettings {
        public boolean enabled;
        public String dir;
        public int maxDurationS = 100, maxSizeMB = 200;
    }
}
