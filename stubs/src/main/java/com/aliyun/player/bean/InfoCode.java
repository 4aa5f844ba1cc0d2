// Stand-in for the Aliyun player SDK (see IPlayer, README): the kinds of playback information.
package com.aliyun.player.bean;

public enum InfoCode {
    CurrentPosition
}
