/*
 * Holds one order row filled in by the order-list parser, plus two helpers: a check that compares
 * the sender id with the play id, and a one-line summary built from rank title, must-win flag and
 * ticket count.
 */
package com.veltalor.e7langapp.utils.net.model;

import com.veltalor.e7langapp.utils.config.Labels;

public class OrderItem {
	public String orderId = "";
	public String date = "";
	public String toName = "";
	public int ticketCount;
	public int playId;
	public String playName;
	public int fromId;
	public String fromName;
	public int status;
	public int toId;
	public String image;
	public int playLevel;
	public int money;
	public boolean mustWin = false;
	public boolean parsed = false;

	public boolean isMismatch() {
		return fromId != playId;
	}

	public String describe() {
		// The rank title is looked up by playLevel; the summary then appends one of two suffixes
		// chosen by mustWin, then the ticket count, so ticketCount 3 gives the rank text, the
		// suffix and a payment phrase containing 3.
		String rankTxt = Labels.getInstance().rankTitleNames.get(playLevel);
		String txt = "";
		if (mustWin) {
			txt = rankTxt + "(包赢)，";
		} else {
			txt = rankTxt + "(不包赢)，";
		}
		txt += "支付" + ticketCount + "张大神券。";
		return txt;
	}
}
