/*
 * A DAY-only time in force row with an All or None check box: scraping writes the box's state,
 * then lets TIFPanel write the TIF.
 */
package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.infra.DataRecord;

import javax.swing.JCheckBox;

/**
 * DAY, with All or None: the order fills whole or not at all.
 */
public class TIFPanelDAYAON extends TIFPanel {

	private static final long serialVersionUID = 1L;

	private final JCheckBox allOrNone = new JCheckBox("All or None");

	public TIFPanelDAYAON() {
		super(true, false, false);
		allOrNone.setName("OrderEntry_AON");
		allOrNone.setOpaque(false);
		add(allOrNone);
	}

	@Override
	public DataRecord scrapeDataRecord(DataRecord dataRecord) {
		if (dataRecord != null) {
			// Y or N is written on every scrape with a record, so an unticked box still sends N.
			dataRecord.setAttribute("AON_STATUS", allOrNone.isSelected() ? "Y" : "N");
		}
		return super.scrapeDataRecord(dataRecord);
	}
}
