/*
 * Gives each rank its own bit, from 1 up to 1 << 6, so a set of ranks is the OR of their flags and
 * a room's level is one int mask.
 */
package com.veltalor.e7langapp.utils.constants;

/**
 * 段位常量类：每个段位一个标志位，房间段位是这些标志位的组合
 */
public class MetalIds {

    public static int levelFlag1 = 1;

    public static int levelFlag2 = 1 << 1;

    public static int levelFlag3 = 1 << 2;

    public static int levelFlag4 = 1 << 3;

    public static int levelFlag5 = 1 << 4;

    public static int levelFlag6 = 1 << 5;

    public static int levelFlag7 = 1 << 6;

    /**
     * 青铜
     */
    public static int bronze = levelFlag1;

    /**
     * 白银
     */
    public static int silver = levelFlag2;

    /**
     * 黄金
     */
    public static int gold = levelFlag3;

    /**
     * 铂金
     */
    public static int platinum = levelFlag4;

    /**
     * 钻石
     */
    public static int diamond = levelFlag5;

    /**
     * 星耀
     */
    public static int star = levelFlag6;

    /**
     * This is the same bit as star, so a mask cannot tell these two ranks apart.
     */
    public static int starGlory = levelFlag6;

    /**
     * 王者
     */
    public static int king = levelFlag7;

    /**
     * 开房间时的默认段位：全部段位
     */
    public static int defaultLevel = allFlags();

    /**
     * ORs all seven flags: 1|2|4|8|16|32|64 = 127. defaultLevel reads it at class load, after the
     * flag fields above it have been set.
     */
    public static int allFlags() {
        return levelFlag1 | levelFlag2 | levelFlag3 | levelFlag4 | levelFlag5 | levelFlag6 | levelFlag7;
    }
}
