/*
 * Holds one withdrawal record as WithdrawListResponse fills it from a single withdraw_list entry.
 */
package com.veltalor.e7langapp.utils.protocol.withdrawlist;

public class WithdrawItem {
	
	public String withdrawId;
	public long withdrawDate;
	public double giftMoney;
	public double ticketMoney;
	public int payType;
	public int status;

}
