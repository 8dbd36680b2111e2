package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.ui.misc.orderentry.actions.PlaceOrderAction;

import java.awt.AWTException;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The Place Order and Cancel buttons of the order entry ticket. Place Order is enabled while every
 * part of the ticket that checks a value reports it fine.
 */
public class PlaceOrderPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(PlaceOrderPanel.class.getName());

	private final AbstractOrderEntryPanel orderEntryPanel;
	private final JFrame frame;
	private final JButton btPlaceOrder = new JButton("Place Order");
	private final Map<Object, Boolean> okBySource = new HashMap<Object, Boolean>();

	/** Scrapes the ticket and sends its order; what the Place Order button does. */
	public final ActionListener simulatePlaceOrderAction = e -> placeOrder();

	public PlaceOrderPanel(AbstractOrderEntryPanel orderEntryPanel, JFrame frame) {
		super(new FlowLayout(FlowLayout.RIGHT, 4, 2));
		this.orderEntryPanel = orderEntryPanel;
		this.frame = frame;
		btPlaceOrder.setName("OrderEntry_PlaceOrder");
		btPlaceOrder.addActionListener(simulatePlaceOrderAction);
		JButton cancel = new JButton("Cancel");
		cancel.setName("OrderEntry_Cancel");
		cancel.addActionListener(e -> frame.dispose());
		add(btPlaceOrder);
		add(cancel);
	}

	/** Records whether the source's value allows the order, and enables the button accordingly. */
	public void togglePlaceOrderButton(Object source, boolean ok) {
		okBySource.put(source, ok);
		btPlaceOrder.setEnabled(!okBySource.containsValue(Boolean.FALSE));
	}

	public JButton getBtPlaceOrder() {
		return btPlaceOrder;
	}

	public AbstractOrderEntryPanel getOrderEntryPanel() {
		return orderEntryPanel;
	}

	/** Moves the mouse onto the Place Order button. */
	public void placeMouseCursor() {
		if (!btPlaceOrder.isShowing()) {
			return;
		}
		Point p = btPlaceOrder.getLocationOnScreen();
		try {
			new Robot().mouseMove(p.x + btPlaceOrder.getWidth() / 2, p.y + btPlaceOrder.getHeight() / 2);
		} catch (AWTException | SecurityException e) {
			logger.debug("The mouse cannot be moved", e);
		}
	}

	private void placeOrder() {
		if (!btPlaceOrder.isEnabled()) {
			return;
		}
		DataRecord record = orderEntryPanel.scrapeDataRecord();
		if (record != null) {
			new PlaceOrderAction(frame, orderEntryPanel.getTicketModel()).placeOrder(record);
		}
	}
}
