/*
 * Callbacks the presenter uses to show loaded order records, errors and status messages.
 */
package com.veltalor.e7langapp.activity.use_ticket_recurd;

import com.veltalor.e7langapp.utils.net.model.OrderItem;

import java.util.List;

public interface TicketRecordView {
	void showError(String error);

	void showRecords(int totalSize, List<OrderItem> records);

	void showMessage(String text);
}
