package com.veltalor.e7langapp.utils.constants;

/**
 * 订单状态常量类（order_status）
 */
public class OrderStatus {

    /**
     * 新订单
     */
    public static int NEW = 1;

    /**
     * 处理中：用户申请取消，等待大神处理
     */
    public static int PROCESSING = 2;

    /**
     * 大神已上传战绩，等待用户确认
     */
    public static int WAITING_CONFIRM = 3;

    /**
     * 已完成
     */
    public static int COMPLETED = 4;

    /**
     * 已取消
     */
    public static int CANCELLED = 5;

    /**
     * 客服处理中
     */
    public static int SERVICE_PROCESSING = 6;

    /**
     * 客服已取消
     */
    public static int SERVICE_CANCELLED = 7;

    /**
     * 客服已完成
     */
    public static int SERVICE_COMPLETED = 8;

    /**
     * 大神待上传战绩的订单
     */
    public static int pending = NEW;
}
