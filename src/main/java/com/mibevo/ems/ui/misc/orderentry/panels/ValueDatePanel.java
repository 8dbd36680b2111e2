/*
 * Shows the tenor and value date of the proxy's quote and writes that date to the order record.
 * The date is read once, from the proxy's matching grid quote at construction, so the label and
 * the scrape both use that same value.
 */
package com.mibevo.ems.ui.misc.orderentry.panels;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.ui.misc.CurrencyPairFrameInterface;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.processors.TenorData;

import java.awt.FlowLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The tenor and value date of an NDF or option order.
 */
public class ValueDatePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final Date valueDate;

	public ValueDatePanel(CurrencyPairFrameInterface proxy, EMSConstants.SecurityType securityType) {
		super(new FlowLayout(FlowLayout.LEFT, 6, 0));
		this.valueDate = proxy.getMatchingGridQuote().getValueDate();
		add(new JLabel("Tenor: " + proxy.getTenor()));
		// The label uses dd-MMM-yyyy for display while the record uses the server format; a null
		// date leaves the label blank after the colon.
		JLabel date = new JLabel(securityType.getName() + " value date: " + (valueDate == null ? "" : new SimpleDateFormat("dd-MMM-yyyy").format(valueDate)));
		date.setName("OrderEntry_ValueDate");
		add(date);
	}

	/** Writes VALUE_DATE in the server's form (yyyyMMdd). */
	public DataRecord scrapeDataRecord(DataRecord dataRecord) {
		// With no value date nothing is written, so the record keeps whatever VALUE_DATE it
		// already held.
		if (dataRecord != null && valueDate != null) {
			dataRecord.setAttribute("VALUE_DATE", TenorData.serverFormat.format(valueDate));
		}
		return dataRecord;
	}
}
