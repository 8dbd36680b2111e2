package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.infra.DataRecord;

import java.awt.Font;

/**
 * A part of the order entry ticket that writes its fields into the order record.
 */
public interface IOrderEntryTicketPanel {

	Font SMALL_FONT = new Font("Dialog", Font.PLAIN, 12);

	Font SMALLEST_FONT = new Font("Dialog", Font.PLAIN, 10);

	/** The record with the panel's fields, or null when the order must not be sent. */
	DataRecord scrapeDataRecord(DataRecord dataRecord);
}
