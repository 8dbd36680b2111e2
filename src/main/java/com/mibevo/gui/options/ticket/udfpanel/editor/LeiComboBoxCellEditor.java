/*
 * Offers a fixed list of LEIs for a leg's LEI cell, with the list chosen when the editor is built.
 * Display and write-back are inherited from the combo-box editor; only the item list differs.
 */
package com.mibevo.gui.options.ticket.udfpanel.editor;

import com.mibevo.core.referencedata.ProviderBranches;
import com.mibevo.gui.options.data.enums.OptionsValueNames;
import com.mibevo.gui.options.ticket.detailspanel.table.OptionTableColumn;
import com.mibevo.gui.options.ticket.detailspanel.table.editor.OptionsComboBoxCellEditor;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a leg's customer LEI, offering the entity's, or its provider LEI, offering the LEIs of the
 * providers' branches.
 */
public class LeiComboBoxCellEditor extends OptionsComboBoxCellEditor {

	private static final long serialVersionUID = 1L;

	/**
	 * Decides the list: CUSTOMER_LEI gives the entity's LEI, and any other value gives the
	 * providers' branch LEIs.
	 */
	private final OptionsValueNames valueName;

	public LeiComboBoxCellEditor(OptionsValueNames valueName) {
		this.valueName = valueName;
	}

	@Override
	protected String[] getItems(OptionTableColumn column) {
		List<String> items = new ArrayList<String>();
		// The empty first item lets the user clear the LEI.
		items.add("");
		if (valueName == OptionsValueNames.CUSTOMER_LEI) {
			items.add(QtRefPrefDataUtils.getUserCustomerLei(QtRefPrefDataUtils.getSuperUserEntity()));
		} else {
			// One entry per branch, in the order the branch map returns them.
			for (ProviderBranches.ProviderBranchObj branch : ProviderBranches.instance().getBranches().values()) {
				items.add(branch.getLEI());
			}
		}
		return items.toArray(new String[0]);
	}
}
