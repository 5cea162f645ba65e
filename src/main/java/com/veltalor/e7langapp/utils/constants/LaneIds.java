/*
 * Gives each lane a number from 1 to 5 as a mutable static int.
 */
package com.veltalor.e7langapp.utils.constants;

/**
 * 位置常量类
 */
public class LaneIds {

    /**
     * 上单
     */
    public static int top = 1;

    /**
     * 中单
     */
    public static int mid = 2;

    /**
     * 射手
     */
    public static int adc = 3;

    /**
     * 辅助
     */
    public static int support = 4;

    /**
     * 打野
     */
    public static int jungle = 5;

    /**
     * The upper-case names are copied once when the class loads, so assigning a lower-case field
     * later leaves them unchanged.
     */
    public static int TOP = top;

    public static int MID = mid;

    public static int ADC = adc;

    public static int SUPPORT = support;

    public static int JUNGLE = jungle;
}
