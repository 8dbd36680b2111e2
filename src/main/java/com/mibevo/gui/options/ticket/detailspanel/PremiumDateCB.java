/*
 * Combo box for an option ticket's premium date: it lists the spot date and then the structures'
 * delivery dates as dd-MMM-yy text, and writes each selection back to the order data it shares
 * with the ticket model, recolouring itself from that data's premium date status. Ticket events
 * and end of day rebuild the list: most force the date back to spot, a delivery date change keeps
 * a still-listed selection, and a clear action reloads the stored date with the item listener
 * detached.
 */
package com.mibevo.gui.options.ticket.detailspanel;

import com.mibevo.gui.laf.AbstractGuiFactory;
import com.mibevo.gui.options.app.plugin.OptionsPlugin;
import com.mibevo.gui.options.data.TicketOrderData;
import com.mibevo.gui.options.ticket.OptionsTicketModel;
import com.mibevo.gui.options.ticket.actions.OptionsTicketChangeListener;
import com.mibevo.gui.options.ticket.actions.OptionsTicketEventType;
import com.mibevo.gui.trading.service.rfq.EndOfDayEvent;
import com.mibevo.gui.trading.service.rfq.EndOfDayListener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JComboBox;

public class PremiumDateCB extends JComboBox<String> implements OptionsTicketChangeListener,EndOfDayListener {
	static final Logger logger = Logger.getLogger(PremiumDateCB.class.getName());

	private  DateFormat dateFormat = AbstractGuiFactory.getTradingDateFormat("dd-MMM-yy");
	private  TicketOrderData orderData;
	private  PremiumItemListener itemListener = new PremiumItemListener();

	/**
	 * setData runs before the item listener is added, so building the list here does not push a
	 * selection back into the order data through the listener.
	 */
	public PremiumDateCB(OptionsTicketModel ticketModel) {
		orderData = ticketModel.getOrderData();
		setData();
		this.setRenderer(renderer);
		ticketModel.addOptionsTicketChangedListener(this);
		addItemListener(itemListener);
		OptionsPlugin.getInstance().addEndOfDayListener(this);
	}

	private String getSpot() {
		Date spotDate = orderData.getSpotDate();
		return dateFormat.format(spotDate);
	}

	/**
	 * Rebuilds the list, then selects the stored premium date if it is a delivery date or the spot
	 * date; any other stored date is replaced in the model by spot, which reset has already
	 * selected.
	 */
	public void setData() {
		reset();

		Date d = orderData.getPremDateAsDate();
		if (orderData.getOptionStructures().getDeliveryDates().contains(d)) {
			setSelectedItem(dateFormat.format(d));
		} else {
			Date spotDate = orderData.getSpotDate();
			if (spotDate.equals(d)) {
				setSelectedItem(dateFormat.format(d));
			} else {
				orderData.modifyPremDate(spotDate);
			}
		}
		setForeground(orderData.getPremDateCellStatus().getForeground());
	}

	/**
	 * Spot always comes first; a delivery date is skipped when its formatted text equals the spot
	 * text, so dates on the same day collapse to one entry. Once the item listener is attached,
	 * selecting an entry here fires it and writes that date to the model.
	 */
	private void reset() {
		removeAllItems();
		String sSpotDate = getSpot();
		addItem(sSpotDate);

		Set<Date> deliveryDates = orderData.getOptionStructures().getDeliveryDates();
		for (Date deliveryDate : deliveryDates) {
			String sDeliveryDate = dateFormat.format(deliveryDate);
			if (!sSpotDate.equals(sDeliveryDate)) {
				addItem(sDeliveryDate);
			}
		}
		setSelectedItem(sSpotDate);
	}

	private void updateTicketModel(Date date) {
		orderData.modifyPremDate(date);
		setForeground(orderData.getPremDateCellStatus().getForeground());
	}
	
	private class PremiumItemListener implements ItemListener {

		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}
			try {
				// Items are only ever added as dateFormat output, so parsing reverses that
				// formatting; a failure is only printed.
				Date date = dateFormat.parse((String) getSelectedItem());
				updateTicketModel(date);

			} catch (ParseException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * A null new delivery date leaves the list untouched. The selection is read before reset
	 * replaces it with spot, then restored if it is still a delivery date; otherwise the new
	 * delivery date is selected and written to the model.
	 */
	public void onDeliveryDateChanged(Object newValue) {
		if (newValue == null)
			return;
		String sSelectedDate = (String) getSelectedItem();
		if (getSpot().equals(sSelectedDate)) {
			reset();
		} else {
			try {
				Date selectedDate = dateFormat.parse(sSelectedDate);
				reset();
				if (orderData.getOptionStructures().getDeliveryDates().contains(selectedDate)) {
					setSelectedItem(sSelectedDate);
				} else {
					setSelectedItem(dateFormat.format((Date) newValue));
					updateTicketModel((Date) newValue);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	public void resetPremiumDate() {
		reset();
		Object selected = getSelectedItem();
		if (!(selected instanceof String)) {
			return;
		}
		// This ParsePosition overload returns null instead of throwing when the text does not
		// parse.
		Date selectedDate = dateFormat.parse((String) selected, new ParsePosition(0));
		Date oldDate = orderData.getPremDateAsDate();
		updateTicketModel(selectedDate);
		logger.info("premium date is reset: " + selectedDate + " old premium date was---> " + oldDate);
	}

	@Override
	public void onOptionsTicketChanged(Object source, OptionsTicketEventType eventType, Object oldValue,
			Object newValue) {
		switch (eventType) {
		case OPTIONS_STRADEGY_CHANGED:
			resetPremiumDate();
			break;
		case OPTIONS_CCY_PAIR_CHANGED:
			resetPremiumDate();
			break;
		case OPTIONS_RECONNECTED:
			resetPremiumDate();
			break;
		case OPTIONS_DELIVERY_DATE_CHANGED:
			onDeliveryDateChanged(newValue);
			break;
			
		case OPTIONS_CLEAR_ACTION:
			// Detaching the listener stops reset's spot selection from overwriting the stored
			// premium date before setData reads it.
			removeItemListener(itemListener);
			setData();
			addItemListener(itemListener);
			
		default:
			break;
		}
	}

	@Override
	public void onEndOfDay(EndOfDayEvent event) {
		resetPremiumDate();
	}
}
