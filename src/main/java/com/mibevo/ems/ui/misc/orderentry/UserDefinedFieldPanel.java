/*
 * Builds one labelled text field for each of the ticket model's user-defined fields, prefilled
 * with its value, and on scrape writes each non-blank, trimmed field as an attribute named UDF_
 * plus the field's key.
 */
package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.infra.DataRecord;

import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The user's own fields of the order, each sent as UDF_&lt;name&gt;.
 */
public class UserDefinedFieldPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * LinkedHashMap keeps the model's entry order, so fields are scraped in the order they are
	 * shown.
	 */
	private final Map<String, JTextField> fields = new LinkedHashMap<String, JTextField>();

	public UserDefinedFieldPanel(IOrderEntryTicketModel ticketModel, JFrame frame, AbstractOrderEntryPanel orderEntryPanel) {
		super(new FlowLayout(FlowLayout.LEFT, 4, 0));
		for (Map.Entry<String, String> e : ticketModel.getUserDefinedFields().entrySet()) {
			JTextField field = new JTextField(e.getValue(), 8);
			field.setName("OrderEntry_UDF_" + e.getKey());
			add(new JLabel(e.getKey() + ":"));
			add(field);
			fields.put(e.getKey(), field);
		}
	}

	public DataRecord scrapeDataRecord(DataRecord dataRecord) {
		if (dataRecord != null) {
			for (Map.Entry<String, JTextField> e : fields.entrySet()) {
				String value = e.getValue().getText().trim();
				// A blank or whitespace-only field writes nothing rather than an empty attribute.
				if (!value.isEmpty()) {
					// The key is upper-cased with spaces turned to underscores, e.g. "Trade ref"
					// is sent as UDF_TRADE_REF, so keys differing only in case or in space versus
					// underscore write the same attribute.
					dataRecord.setAttribute("UDF_" + e.getKey().replace(' ', '_').toUpperCase(), value);
				}
			}
		}
		return dataRecord;
	}
}
