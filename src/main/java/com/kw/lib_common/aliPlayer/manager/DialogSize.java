package com.kw.lib_common.aliPlayer.manager;

/** The player's screen modes: full screen (landscape) or small (the portrait 16:9 area). */
public enum DialogSize {
    Full,
    Small
}
