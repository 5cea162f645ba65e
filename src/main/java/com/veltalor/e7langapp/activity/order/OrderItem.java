/*
 * Plain record with public fields and no logic: whoever builds the list sets every field directly,
 * and nothing here checks or formats the values.
 */
package com.veltalor.e7langapp.activity.order;

/**
 * One row of the my-orders list. The strings are shown as they are, already carrying their
 * labels (e.g. "订单号：12356").
 */
public class OrderItem {
    /**
     * Draws the evaluate text as a button.
     */
    public boolean evaluable;
    /**
     * Rows marked commented open the evaluation screen.
     */
    public boolean commented;
    public int orderId;
    public String orderNo;
    public String remark;
    public String orderName;
    public String orderTime;
    public String earning;
    public String evaluate;
}
