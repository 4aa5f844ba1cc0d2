// Stand-in for the Aliyun player SDK (see IPlayer, README): the local cache settings (the renderer
// keeps nothing to cache).
package com.aliyun.player.nativeclass;

public class CacheConfig {
    public boolean mEnable;
    public String mDir;
    public long mMaxDurationS;
    public int mMaxSizeMB;
}
