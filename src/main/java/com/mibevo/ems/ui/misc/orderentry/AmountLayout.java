package com.mibevo.ems.ui.misc.orderentry;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

/**
 * Lays out the rows of an amount panel and hides the amount controls a panel does not show.
 */
final class AmountLayout {

	private AmountLayout() {
	}

	/**
	 * Lays out label and field pairs, one pair a row; a null label lets the field take the row.
	 */
	static void rows(NewAmountPanel panel, JComponent... cells) {
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(1, 2, 1, 2);
		c.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < cells.length; i += 2) {
			c.gridy = i / 2;
			if (cells[i] == null) {
				c.gridx = 0;
				c.gridwidth = 2;
				panel.add(cells[i + 1], c);
			} else {
				c.gridwidth = 1;
				c.gridx = 0;
				panel.add(cells[i], c);
				c.gridx = 1;
				panel.add(cells[i + 1], c);
			}
		}
		List<JComponent> shown = Arrays.asList(cells);
		for (JComponent optional : new JComponent[] {panel.shownLabel, panel.shownAmount, panel.streamSizeLbl,
				panel.streamSizeSpinner, panel.minFillLbl, panel.minFillSpinner, panel.balanceBox, panel.moreQty,
				panel.roundLotsOnlyChkBox, panel.hiddenCheckBox}) {
			optional.setVisible(shown.contains(optional));
		}
	}
}
