package com.selnono.adt.mta.ui.component;

import com.selnono.adt.mta.ui.MTAResources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Dialog of the MTA components with a row of standard buttons, each of which closes it.
 */
@SuppressWarnings("serial")
public class JMTASimpleDialog extends JDialog {
	public enum StandardButton {
		OK,
		Cancel,
		Yes,
		No
	}

	public JMTASimpleDialog(Window owner, String title, StandardButton[] buttons) {
		super(owner, title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (final StandardButton button : buttons) {
			final JButton b = new JButton(MTAResources.getInstance().getMessage("button." + button.name()));
			b.addActionListener(e -> dispose());
			buttonPanel.add(b);
		}
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Shows the dialog without blocking the caller.
	 */
	public void doModeless() {
		setModal(false);
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
}
