package com.veltalor.e7langapp.utils.constants;

/**
 * 进度步骤常量类
 */
public class ProgressStep {

    /**
     * 进度开始
     */
    public static int stepStart = 0;

    /**
     * 进度完成
     */
    public static int stepDone = 1;

    /**
     * 最大进度值
     */
    public static int maxProgress = 1000;
}
