/*
 * Names the order_ctrl action codes 1 to 4 that go with an order operation.
 */
package com.veltalor.e7langapp.utils.constants;

/**
 * 订单操作常量类（order_ctrl）
 */
public class OrderRole {

    /**
     * 用户取消订单
     */
    public static int CANCEL = 1;

    /**
     * 大神退款
     */
    public static int REFUND = 2;

    /**
     * 大神拒绝退款
     */
    public static int REFUSE_REFUND = 3;

    /**
     * 大神提交战绩
     */
    public static int SUBMIT_RESULT = 4;

    /**
     * This alias holds the same value, 4, as SUBMIT_RESULT.
     */
    public static int UPLOAD = SUBMIT_RESULT;
}
