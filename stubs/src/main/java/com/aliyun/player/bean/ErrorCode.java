// Stand-in for the Aliyun player SDK (see IPlayer, README): the errors the renderer reports.
package com.aliyun.player.bean;

public enum ErrorCode {
    /** The source could not be read in the network timeout. */
    ERROR_LOADING_TIMEOUT(0x20030001),
    /** The source was read but is no playlist that gives a length. */
    ERROR_DEMUXER_OPENSTREAM(0x20040001);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
