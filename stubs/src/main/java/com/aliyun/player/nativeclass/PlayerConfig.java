// Stand-in for the Aliyun player SDK (see IPlayer, README): buffer and network settings. The
// renderer reads the network timeout; the others only matter to a real decoder.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public int mStartBufferDuration = 500, mHighBufferDuration = 3000, mMaxBufferDuration = 50000, mMaxDelayTime = 5000;
    public int mNetworkTimeout = 15000, mMaxProbeSize = -1, mNetworkRetryCount = 2;
    public String mReferrer, mHttpProxy;
    public boolean mEnableSEI, mClearFrameWhenStop;
}
