/*
 * Moves player settings from an incoming Bundle into the static fields of PlayerConstants, and
 * from there onto an AliyunVodPlayerView. readPlayParams picks a PlayType by matching a stored int
 * flag against enum ordinals and copies the keys that type uses. It then always reads the buffer,
 * cache and hardware-decoder keys. applyPlayerConfig reads only PlayerConstants, never the Bundle,
 * so it must run after readPlayParams for bundle values to reach the player. It sets decoder and
 * render options, copies buffer and network values into the view's PlayerConfig, and ends by
 * building a cache config.
 */
package com.kw.lib_common.aliPlayer.manager;

import android.content.Context;
import android.os.Bundle;

import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.kw.lib_common.aliPlayer.AliyunVodPlayerView;

/**
 * 播放器配置管理器
 * 负责读取播放参数，应用基础配置和缓存配置
 */
public class PlayerConfigApplier {

    /**
     * 从Bundle读取播放参数
     */
    public static PlayerConstants.PlayType readPlayParams(Bundle bundle) {
        // A null bundle leaves every PlayerConstants field untouched and just reports the play
        // type already stored there.
        if (null == bundle) {
            return PlayerConstants.currentPlayType;
        }

        // getInt returns 0 when the key is absent, so a bundle without "mCurrentPlayType" selects
        // whichever PlayType has ordinal 0. Matching on ordinal ties senders to the enum's
        // declaration order: reordering PlayType changes which branch a stored number picks.
        int playFlag = bundle.getInt("mCurrentPlayType");
        PlayerConstants.PlayType playType;

        // Each branch writes only the fields its type needs, and the rest keep values left by an
        // earlier call, because PlayerConstants is shared static state. For example, a URL bundle
        // sets urlPath but leaves vid and all credentials as they were.
        if (playFlag == PlayerConstants.PlayType.AUTH.ordinal()) {
            playType = PlayerConstants.PlayType.AUTH;
            PlayerConstants.vid = bundle.getString("mVid");
            PlayerConstants.region = bundle.getString("mRegion");
            PlayerConstants.playAuth = bundle.getString("mPlayAuth");
            PlayerConstants.previewTime = bundle.getInt("mPreviewTime");
        } else if (playFlag == PlayerConstants.PlayType.STS.ordinal()) {
            playType = PlayerConstants.PlayType.STS;
            PlayerConstants.vid = bundle.getString("mVid");
            PlayerConstants.region = bundle.getString("mRegion");
            PlayerConstants.stsAccessKeyId = bundle.getString("mStsAccessKeyId");
            PlayerConstants.stsAccessKeySecret = bundle.getString("mStsAccessKeySecret");
            PlayerConstants.stsSecurityToken = bundle.getString("mStsSecurityToken");
            PlayerConstants.previewTime = bundle.getInt("mPreviewTime");
        } else if (playFlag == PlayerConstants.PlayType.MPS.ordinal()) {
            playType = PlayerConstants.PlayType.MPS;
            PlayerConstants.vid = bundle.getString("mVid");
            PlayerConstants.region = bundle.getString("mRegion");
            PlayerConstants.mpsAccessKeyId = bundle.getString("mMpsAccessKeyId");
            PlayerConstants.mpsAccessKeySecret = bundle.getString("mMpsAccessKeySecret");
            PlayerConstants.mpsSecurityToken = bundle.getString("mMpsSecurityToken");
            PlayerConstants.mpsHlsUriToken = bundle.getString("mMpsHlsUriToken");
            PlayerConstants.mpsAuthInfo = bundle.getString("mMpsAuthInfo");
            PlayerConstants.previewTime = bundle.getInt("mPreviewTime");
        } else if (playFlag == PlayerConstants.PlayType.URL.ordinal()) {
            playType = PlayerConstants.PlayType.URL;
            PlayerConstants.urlPath = bundle.getString("mUrlPath");
        } else if (playFlag == PlayerConstants.PlayType.LIVE_STS.ordinal()) {
            // Live playback reads liveStsUrl instead of vid, so vid and previewTime keep their
            // earlier values here.
            playType = PlayerConstants.PlayType.LIVE_STS;
            PlayerConstants.liveStsUrl = bundle.getString("mLiveStsUrl");
            PlayerConstants.region = bundle.getString("mRegion");
            PlayerConstants.liveStsAccessKeyId = bundle.getString("mLiveStsAccessKeyId");
            PlayerConstants.liveStsAccessKeySecret = bundle.getString("mLiveStsAccessKeySecret");
            PlayerConstants.liveStsSecurityToken = bundle.getString("mLiveStsSecurityToken");
            PlayerConstants.liveStsDomain = bundle.getString("mLiveStsDomain");
            PlayerConstants.liveStsApp = bundle.getString("mLiveStsApp");
            PlayerConstants.liveStsStream = bundle.getString("mLiveStsStream");
        } else {
            // Any flag matching none of the listed ordinals lands here and reads the same vid,
            // region and STS keys as the STS branch, but not mPreviewTime, so previewTime keeps
            // its earlier value.
            playType = PlayerConstants.PlayType.DEFAULT;
            PlayerConstants.vid = bundle.getString("mVid");
            PlayerConstants.region = bundle.getString("mRegion");
            PlayerConstants.stsAccessKeyId = bundle.getString("mStsAccessKeyId");
            PlayerConstants.stsAccessKeySecret = bundle.getString("mStsAccessKeySecret");
            PlayerConstants.stsSecurityToken = bundle.getString("mStsSecurityToken");
        }

        // Stored before returning, so a later call with a null bundle reports this type.
        PlayerConstants.currentPlayType = playType;

        // 基础配置参数
        PlayerConstants.bufferSettings.startBufferDuration = bundle.getInt("mStartBufferDuration");
        // From mStartBufferDuration on, these keys are read for every play type. An absent int key
        // stores 0, an absent String stores null and an absent boolean stores false, each
        // overwriting any earlier setting.
        PlayerConstants.bufferSettings.highBufferDuration = bundle.getInt("mHighBufferDuration");
        PlayerConstants.bufferSettings.maxBufferDuration = bundle.getInt("mMaxBufferDuration");
        PlayerConstants.bufferSettings.maxDelayTime = bundle.getInt("mMaxDelayTime");
        PlayerConstants.bufferSettings.maxProbeSize = bundle.getInt("mMaxProbeSize");
        PlayerConstants.bufferSettings.referrer = bundle.getString("mReferrer");
        PlayerConstants.bufferSettings.httpProxy = bundle.getString("mHttpProxy");
        PlayerConstants.bufferSettings.networkTimeout = bundle.getInt("mNetworkTimeout");
        PlayerConstants.bufferSettings.networkRetryCount = bundle.getInt("mNetworkRetryCount");
        PlayerConstants.bufferSettings.enableSEI = bundle.getBoolean("mEnableSei");
        PlayerConstants.bufferSettings.clearFrameWhenStop = bundle.getBoolean("mEnableClearWhenStop");
        PlayerConstants.bufferSettings.autoSwitchOpen = bundle.getBoolean("mAutoSwitchOpen");
        PlayerConstants.bufferSettings.enableAccurateSeekModule = bundle.getBoolean("mEnableAccurateSeekModule");
        PlayerConstants.bufferSettings.enablePlayBackground = bundle.getBoolean("mEnablePlayBackground");

        // 缓存配置参数
        PlayerConstants.cacheSettings.enabled = bundle.getBoolean("mEnableCache");
        // This directory never reaches the player, because applyCacheConfig replaces it with a
        // path built from the context.
        PlayerConstants.cacheSettings.dir = bundle.getString("mDir");
        PlayerConstants.cacheSettings.maxDurationS = bundle.getInt("mMaxDurationS");
        PlayerConstants.cacheSettings.maxSizeMB = bundle.getInt("mMaxSizeMB");

        // Consumed by applyPlayerConfig, which passes it to setEnableHardwareDecoder.
        PlayerConstants.enableHardwareDecoder = bundle.getBoolean("mEnableHardDecodeType");

        return playType;
    }

    /**
     * 应用播放器配置
     */
    public static void applyPlayerConfig(AliyunVodPlayerView mAliyunVodPlayerView, Context context) {
        // With no view nothing is applied, not even the cache config. Mirror mode and rotation are
        // not read by readPlayParams, so they hold whatever other code stored in PlayerConstants.
        // The PlayerConfig fetched from the view is edited field by field, and the edits are
        // handed back through setPlayerConfig before the cache step.
        if (null == mAliyunVodPlayerView) {
            return;
        }

        // 设置硬解开关
        mAliyunVodPlayerView.setEnableHardwareDecoder(PlayerConstants.enableHardwareDecoder);
        // 设置镜像模式
        mAliyunVodPlayerView.setRenderMirrorMode(PlayerConstants.renderMirrorMode);
        // 设置渲染方向
        mAliyunVodPlayerView.setRenderRotate(PlayerConstants.renderRotate);
        // 设置PlayerConfig
        PlayerConfig mPlayerConfig = mAliyunVodPlayerView.getPlayerConfig();
        // 起播缓冲区时长
        mPlayerConfig.mStartBufferDuration = PlayerConstants.bufferSettings.startBufferDuration;
        // 高缓冲区时长
        mPlayerConfig.mHighBufferDuration = PlayerConstants.bufferSettings.highBufferDuration;
        // 最大缓冲区时长
        mPlayerConfig.mMaxBufferDuration = PlayerConstants.bufferSettings.maxBufferDuration;
        // 主动最大延时时间
        mPlayerConfig.mMaxDelayTime = PlayerConstants.bufferSettings.maxDelayTime;
        // 网络超时时间
        mPlayerConfig.mNetworkTimeout = PlayerConstants.bufferSettings.networkTimeout;
        // 最大探测大小
        mPlayerConfig.mMaxProbeSize = PlayerConstants.bufferSettings.maxProbeSize;
        // 设置referrer
        mPlayerConfig.mReferrer = PlayerConstants.bufferSettings.referrer;
        // 设置http代理
        mPlayerConfig.mHttpProxy = PlayerConstants.bufferSettings.httpProxy;
        // 网络重试次数
        mPlayerConfig.mNetworkRetryCount = PlayerConstants.bufferSettings.networkRetryCount;
        // 启用SEI
        mPlayerConfig.mEnableSEI = PlayerConstants.bufferSettings.enableSEI;
        // 设置停止时是否清除画面
        mPlayerConfig.mClearFrameWhenStop = PlayerConstants.bufferSettings.clearFrameWhenStop;

        // 将配置应用到播放器
        mAliyunVodPlayerView.setPlayerConfig(mPlayerConfig);

        // 应用缓存配置
        applyCacheConfig(mAliyunVodPlayerView, context);
    }

    /**
     * 应用缓存配置
     */
    private static void applyCacheConfig(AliyunVodPlayerView mAliyunVodPlayerView, Context context) {
        // A fresh CacheConfig is built on each call from cacheSettings. The directory is always
        // rebuilt as the context's cache dir plus CACHE_DIR_SUFFIX and written back to
        // cacheSettings.dir. Any value read from "mDir" is therefore discarded, and later readers
        // of cacheSettings.dir see the path actually given to the player.
        CacheConfig mCacheConfig = new CacheConfig();
        // 是否开启缓存
        mCacheConfig.mEnable = PlayerConstants.cacheSettings.enabled;
        // 设置缓存目录
        String cachePath = CacheDirProvider.getCacheDir(context) + PlayerConstants.CACHE_DIR_SUFFIX;
        PlayerConstants.cacheSettings.dir = cachePath;
        mCacheConfig.mDir = PlayerConstants.cacheSettings.dir;
        // 设置缓存时间
        mCacheConfig.mMaxDurationS = PlayerConstants.cacheSettings.maxDurationS;
        // 设置缓存大小
        mCacheConfig.mMaxSizeMB = PlayerConstants.cacheSettings.maxSizeMB;
        mAliyunVodPlayerView.setCacheConfig(mCacheConfig);
    }
}
