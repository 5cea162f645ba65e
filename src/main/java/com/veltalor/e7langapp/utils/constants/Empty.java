package com.veltalor.e7langapp.utils.constants;

/**
 * 空值常量类
 */
public class Empty {

    /**
     * 数值零值常量
     */
    public static int zero = 0;
}
