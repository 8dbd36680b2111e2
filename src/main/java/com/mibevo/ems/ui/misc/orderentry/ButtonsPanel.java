package com.mibevo.ems.ui.misc.orderentry;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The Place Order and Cancel buttons of a ticket panel that places its model's order.
 */
public class ButtonsPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JButton btPlaceOrder = new JButton("Place Order");
	private final JButton btCancel = new JButton("Cancel");

	public ButtonsPanel() {
		super(new FlowLayout(FlowLayout.RIGHT, 4, 2));
		btPlaceOrder.setName("OrderEntry_PlaceOrder");
		btCancel.setName("OrderEntry_Cancel");
		add(btPlaceOrder);
		add(btCancel);
	}

	public JButton getBtPlaceOrder() {
		return btPlaceOrder;
	}

	public JButton getBtCancel() {
		return btCancel;
	}
}
