package com.veltalor.e7langapp.utils.constants;

/**
 * 选中状态常量类
 */
public class CheckState {

    /**
     * 未定义状态
     */
    public static int stateNone = -1;

    /**
     * 关闭状态
     */
    public static int stateOff = 0;

    /**
     * 打开状态
     */
    public static int stateOn = 1;
}
