/*
 * Names the select module's drawables: course badges, shop icons, nine emoticons, three rank
 * images and the live animation.
 */
package com.kw.module_select;

/**
 * Drawables read by name; each value is the linked R value.
 */
public final class DrawableIds {
    public static final int iconFree = R.drawable.select_icon_free;
    public static final int iconHot = R.drawable.select_icon_hot;
    public static final int iconLive = R.drawable.select_icon_live;
    public static final int iconNew = R.drawable.select_icon_new;
    /**
     * liveAnimation and liveAnim both read select_live_animation, so either name gives the same
     * drawable.
     */
    public static final int liveAnimation = R.drawable.select_live_animation;
    public static final int iconShopOn = R.drawable.select_icon_shop_on;
    public static final int iconShopOff = R.drawable.select_icon_shop_off;
    /**
     * emoticon1 to emoticon9 map in order onto emoji_01 to emoji_09, the field number matching the
     * resource's.
     */
    public static final int emoticon1 = R.drawable.emoji_01;
    public static final int emoticon2 = R.drawable.emoji_02;
    public static final int emoticon3 = R.drawable.emoji_03;
    public static final int emoticon4 = R.drawable.emoji_04;
    public static final int emoticon5 = R.drawable.emoji_05;
    public static final int emoticon6 = R.drawable.emoji_06;
    public static final int emoticon7 = R.drawable.emoji_07;
    public static final int emoticon8 = R.drawable.emoji_08;
    public static final int emoticon9 = R.drawable.emoji_09;
    /**
     * icZj and icJb read select_ic_zj and select_ic_jb.
     */
    public static final int icZj = R.drawable.select_ic_zj;
    public static final int icJb = R.drawable.select_ic_jb;
    public static final int liveAnim = R.drawable.select_live_animation;
    /**
     * rankFirst, rankSecond and rankThird cover only the top three places.
     */
    public static final int rankFirst = R.drawable.select_rank_first;
    public static final int rankSecond = R.drawable.select_rank_second;
    public static final int rankThird = R.drawable.select_rank_third;
}
