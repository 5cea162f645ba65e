package com.veltalor.e7langapp.utils.constants;

/**
 * 加载状态常量类
 */
public class LoadState {

    /**
     * 空闲状态
     */
    public static int stateIdle = 0;

    /**
     * 进行中状态
     */
    public static int stateRunning = 1;

    /**
     * 结束状态
     */
    public static int stateDone = 2;
}
