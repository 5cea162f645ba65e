/*
 * Plain mutable row holder, with a selected flag next to four display texts.
 */
package com.veltalor.e7langapp.activity.earnings_record;

/**
 * One row of the earnings list, with its texts ready to show.
 */
public class EarningsRecord {
    public boolean selected;
    public String orderId;
    public String orderName;
    public String orderTime;
    public String orderEarning;
}
