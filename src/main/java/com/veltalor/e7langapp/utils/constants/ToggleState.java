package com.veltalor.e7langapp.utils.constants;

/**
 * 开关状态常量类
 */
public class ToggleState {

    /**
     * 开关关闭状态
     */
    public static int toggleOff = 0;

    /**
     * 开关打开状态
     */
    public static int toggleOn = 1;
}
