/*
 * Represents one fill as a row node of the resting-orders tree, copying values from the core
 * ticket, order, leg and execution into the display fields of the inherited Execution model. The
 * full constructor runs the no-arg one first, so the listener list and the provider-spot-rate
 * default exist, and then fills every field in one pass. Listeners registered on the node receive
 * an EXECUTION_UPDATED event when fireExecutionUpdated runs. The node ignores events sent to it.
 */
package com.mibevo.restingorders.ui.orders;

import com.mibevo.core.oms2.Leg;
import com.mibevo.core.oms2.RestOrder;
import com.mibevo.core.oms2.Ticket;
import com.mibevo.core.oms2.calcs.CoreOrderCalculator;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.trading.GuiUtils;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.liquidity.client.ui.orders.Execution;
import com.mibevo.liquidity.client.ui.orders.IdAlpha;
import com.mibevo.restingorders.ui.utils.UIUtils;
import com.mibevo.ui.utils.DataFormatter;
import com.mibevo.ui.utils.PreferencesManager;

import java.util.ArrayList;
import java.util.Date;

public class RestingOrderExecution extends Execution implements ROTreeNode {

	/**
	 * Listeners are notified in registration order; the list is iterated directly, so a listener
	 * must not add or remove listeners while it is being notified.
	 */
	private transient ArrayList<RestingOrderEventListener> listenerList;

	private String displayAccount;

	private String contraAmoount;

	private String displayOrderType;

    /**
     * This defaults to true until init copies the leg's flag; the cell renderer italicises the
     * average rate when it is false.
     */
    private boolean providerSpotRate;

	public RestingOrderExecution() {
		listenerList = new ArrayList<RestingOrderEventListener>();
        providerSpotRate = true;
	}

	public RestingOrderExecution(Ticket coreTicket, RestOrder order, Leg leg, com.mibevo.core.oms2.Execution ex) {
		this();
		initRestingOrderExecution(coreTicket, order, leg, ex);
	}

    private void initRestingOrderExecution(Ticket coreTicket, RestOrder order, Leg leg, com.mibevo.core.oms2.Execution ex) {
		long coreId = order.getCoreId();
		// The parent id is the order's core id, which ties the node to its order, while the
		// execution's own core id becomes the node id below.
		IdAlpha restingOrderId = new IdAlpha(String.valueOf(coreId));

		FXAPrice legPrice = leg.getLegPrice();
		Date tradeDate = new Date(ex.getTradeDate());
		Date executionTime = new Date(ex.getTransactTime());
		FXAPrice executionQuantity = ex.getLastQty();
		int dps = QtRefPrefDataUtils.getCcyDPS(leg.getLegDealtCCY());
		// Scales the filled quantity to the dealt currency's decimal places before it is formatted
		// for display.
		executionQuantity.setScale(dps, 4);
		FXAPrice spotPrice = ex.getLastSpotRate();
		String account = coreTicket.getAccount() ;

		setParentOrderId(restingOrderId);
		setOrderId(String.valueOf(coreId));
		setId(new IdAlpha(Long.toString(ex.getCoreId())));
		setDisplayStatus("Filled");

        setCcyPair(leg.getLegSymbol());
		setDealtCcy(leg.getLegDealtCCY());
		setCustSide(leg.getLegSide().getName());
		// The limit rate comes from the leg price when present; otherwise only the string is taken
		// from the algo limit in the order's ATDL fix, and with neither it stays unset.
		if(legPrice != null) {
			setLimitRateStr(legPrice.toString(true, false));
            setLimitRate(legPrice.doubleValue());
        } else if (order.getAtdlFix() != null) {
            setLimitRateStr(UIUtils.getAlgoLimitPrice(order.getAtdlFix()));
        }
        setAvgRate(spotPrice.doubleValue());
		setAvgRateStr(spotPrice.toString(true, false));
		setProviderSpotRate(leg.isProviderSpotRate());
		setDealtAmount(executionQuantity.doubleValue());
		setDealtAmountStr(executionQuantity.toString(true, false));
		setDealDateTime(executionTime);
		setTif(order.getTimeInForce().getName());
		setProvider(order.getProvider());
		setAccount(account);
		if (account != null) {
			setDisplayAccount(GuiUtils.getStrippedAccount(account));
		}
		setTradeDateValue(tradeDate);
		FXAPrice contraAmount = ex.getContraTradeQty();
		// Prefers the contra quantity reported on the execution and falls back to computing it
		// from order, leg and execution; if both are null, the display string is empty.
		if (contraAmount == null) {
			contraAmount = CoreOrderCalculator.getContraAmount(order, leg, ex);
		}
		setContraAmountStr((contraAmount != null) ? contraAmount.toString(true, false) : "");
		// These formatters read values set above, so setDealDateTime and setTradeDateValue must
		// run first; the deal time is shown in the user's preferred time zone.
		setDealDateTimeStr(DataFormatter.getTradeDateTimeString(getDealDateTime(), PreferencesManager.getInstance().getPreferencesTimeZone()));
		setTradeDate(DataFormatter.getTradeDateString(getTradeDateValue()));
		setValueDate(DataFormatter.getValueDateString(leg.getValueDate()));        
        FXAPrice exFwdPoints = ex.getForwardPoints();
		// Zero forward points, as on a spot fill, leave the field unset rather than showing 0.
		if (exFwdPoints!= null && !exFwdPoints.isZero()) {
			setForwardPoints(exFwdPoints.toString(true, false));
		}
        
		FXAPrice allInRate = ex.getLastPx();
		if (allInRate != null) {
			setAllInRate(allInRate.toString(true, false));
		}
	}

	public void addListener(RestingOrderEventListener l) {
		listenerList.add(l);

	}

	public void removeListener(RestingOrderEventListener l) {
		listenerList.remove(l);
	}

	/**
	 * Notifies all listeners that have registered interest for
	 * notification on this event type.  The event occurred from
	 * the current node.
	 */
	protected void fireEvent(RestingOrderEvent event) {
		for(RestingOrderEventListener listener : listenerList) {
			listener.actionPerformed(event);
		}
	}

	protected void fireExecutionUpdated() {
		RestingOrderEvent event = new RestingOrderEvent(this, RestingOrderEvent.EventType.EXECUTION_UPDATED);
		event.setNode(this);
		fireEvent(event);
	}


	/**
	 * Returns a single space instead of the default identity string, so any text view of the node
	 * shows blank.
	 */
	public String toString() {
		return " ";
	}

	public String getDisplayAccount() {
		return displayAccount;
	}

	public void setDisplayAccount(String displayAccount) {
		this.displayAccount = displayAccount;
	}

	public String getContraAmountStr() {
		return contraAmoount;
	}

	public void setContraAmountStr(String contraAmoount) {
		this.contraAmoount = contraAmoount;
	}

	public String getDisplayOrderType() {
		return displayOrderType;
	}

	/**
	 * Events delivered to an execution node are ignored.
	 */
	public void actionPerformed(RestingOrderEvent theEvent) {

	}

	public void setParent(ROTreeNode theParent) {
		super.setParent(theParent);
	}

	/**
	 * Writes the inherited ccyPair field directly.
	 */
	public void setCcyPair(String theCcyPair) {
		this.ccyPair = theCcyPair;
	}

    public boolean isProviderSpotRate() {
        return providerSpotRate;  
    }

    public void setProviderSpotRate(boolean providerSpotRate) {
        this.providerSpotRate = providerSpotRate;
    }
}
