package com.selnono.adt.mta.ui.component;

import com.selnono.adt.mta.ui.MTAResources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Dialog of the MTA components with a row of standard buttons; a button closes the dialog and
 * becomes its result.
 */
@SuppressWarnings("serial")
public class JMTASimpleDialog extends JDialog {
	public enum StandardButton {
		OK,
		Cancel,
		Yes,
		No
	}

	private StandardButton result;

	public JMTASimpleDialog(Window owner, String title, StandardButton[] buttons) {
		super(owner, title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (final StandardButton button : buttons) {
			final JButton b = new JButton(MTAResources.getInstance().getMessage("button." + button.name()));
			b.addActionListener(e -> {
				result = button;
				dispose();
			});
			buttonPanel.add(b);
		}
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * @return the button that closed the dialog, or null
	 */
	public StandardButton getResult() {
		return result;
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
