/*
 * Drives the order type, venue and post-venue combo boxes of an order entry flow panel and keeps
 * them in step with the order ticket. The constructor and setView fill the combos from enum-based
 * models, filtered by user entitlements and ticket traits, and attach listeners.
 * setAbstractOrderEntryPanel must follow before any user event, because the handlers call into the
 * order entry panel it supplies. Picking an order type sends the type to the ticket, swaps the
 * ticket window, refilters the venues and may apply the pair's default venue. Picking a venue
 * rebuilds the ticket's panels through venueChanged. The combo models, the last user-picked venue
 * and the attached panels are state shared by all these calls.
 */
package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.references.normalized.ReferenceDataItem;
import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.misc.TrmSpotReference;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderEntryFlowOrderType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderSubType;
import com.mibevo.ems.ui.misc.orderentry.builder.OrderType;
import com.mibevo.ems.ui.misc.orderentry.builder.Venue;
import com.mibevo.ems.ui.references.GuiEmsReferenceData;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridModel;
import com.mibevo.liquidity.client.ui.matchgrid.MatchingGridPanel.QuoteSelectionEvent.HitType;
import com.mibevo.liquidity.client.ui.quote.QuoteId;
import com.mibevo.liquidity.client.ui.quote.QuoteIdMatching;
import com.mibevo.liquidity.client.ui.utils.UiUtils;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Controller for OrderEntryFlowControlPanel. 
 */
public class OrderEntryFlowControlPanelController  {

    
    //
    //	Components
    //
    private OrderEntryFlowControlPanel              orderEntryFlowControlPanel;
    /**
     * Null until setAbstractOrderEntryPanel runs; most handlers and filters below read the ticket
     * model, proxy and focus target from it.
     */
    private AbstractOrderEntryPanel                 orderEntryPanel;
    private AbstractOrderEntryTicketPanel           orderEntryTicketPanel;
    /**
     * Built once in populateOrderTypeCombo and kept for the controller's life, so any element
     * removed from it stays removed for later calls and later tickets.
     */
    private DefaultComboBoxModel<OrderEntryFlowOrderType> model;
    private OrderEntryTicketTabPanel        ticketTabPanel;
    /**
     * Replaced wholesale by setAppropriateVenues and cleared in place by setUpOrderType; the time
     * slice runnable reads whatever it holds when it runs.
     */
    private DefaultComboBoxModel<Venue>     venueModel;
    /**
     * Created once in populatePostVenueCombo, but replaced by a quote-specific list when
     * setUpOrderType handles a BEST venue ticket.
     */
    private DefaultComboBoxModel<Venue>     postVenueModel;
    
    /**
     * Written only when the pair has no usable default venue; a non-null value lets
     * isMarketViewAggregateOrVenue go on even when the default venue is not in the filtered list.
     */
    private Venue lastSelectedVenue;
    
        
    /**
     * Initialize panel.
     * 
     * @param panel view
     */
    public void setView(OrderEntryFlowControlPanel panel) {

        // Identity comparison: when setAbstractOrderEntryPanel passes the same panel the
        // constructor received, this is false and listeners are not registered a second time.
        boolean newView = panel != this.orderEntryFlowControlPanel;
        this.orderEntryFlowControlPanel = panel;

        // Initialize order type combo
        populateOrderTypeCombo();
        // Width is fixed at 130 while the height is taken from the combo's current preferred
        // height; setting both minimum and preferred keeps layouts from shrinking the combo below
        // that width.
        orderEntryFlowControlPanel.getOrderTypeComboBox()
                .setMinimumSize(new Dimension(130, (int) orderEntryFlowControlPanel.getOrderTypeComboBox()
                        .getPreferredSize().getHeight()));
        orderEntryFlowControlPanel.getOrderTypeComboBox()
                .setPreferredSize(new Dimension(130, (int) orderEntryFlowControlPanel.getOrderTypeComboBox()
                        .getPreferredSize().getHeight()));

        // Initialize venue combo
        populateVenueCombo();
        // Venue and post-venue combos get the same treatment with a fixed width of 104.
        orderEntryFlowControlPanel.getVenueComboBox()
                .setMinimumSize(new Dimension(104, (int) orderEntryFlowControlPanel.getVenueComboBox()
                        .getPreferredSize().getHeight()));
        orderEntryFlowControlPanel.getVenueComboBox()
                .setPreferredSize(new Dimension(104, (int) orderEntryFlowControlPanel.getVenueComboBox()
                        .getPreferredSize().getHeight()));
        
        //populate post venue combo
        populatePostVenueCombo();
        orderEntryFlowControlPanel.getPostVenueComboBox()
                .setMinimumSize(new Dimension(104, (int) orderEntryFlowControlPanel.getPostVenueComboBox()
                        .getPreferredSize().getHeight()));
        orderEntryFlowControlPanel.getPostVenueComboBox()
                .setPreferredSize(new Dimension(104, (int) orderEntryFlowControlPanel.getPostVenueComboBox()
                        .getPreferredSize().getHeight()));
        // Add listeners, unless the constructor has added them to this view
        if (newView) {
            addListeners();
        }
    }
    
    /**
     * Constructor.
     * 
     * @param orderEntryFlowControlPanel
     */
    public OrderEntryFlowControlPanelController(
            OrderEntryFlowControlPanel orderEntryFlowControlPanel) {
        // orderEntryPanel is still null at this point, so populateOrderTypeCombo skips all
        // ticket-based filtering, and the post-venue combo is left alone until setView runs.
        this.orderEntryFlowControlPanel = orderEntryFlowControlPanel;
        // Initialize order type combo
        populateOrderTypeCombo();
        // Initialize venue combo
        populateVenueCombo();
        // Add listeners
        addListeners();
    }
    
    /**
     * Populate the Order Type combo.
     * Reads the enum OrderEntryFlowOrderType and removes the types not
     * available for the user's entitlements and the current ticket.
     */
    private void populateOrderTypeCombo() {
        // The entitlement filtering runs only on the first build; later calls reuse the already
        // filtered model and apply only the ticket-based removals below.
        if(model == null){
	        model = new DefaultComboBoxModel<OrderEntryFlowOrderType>(OrderEntryFlowOrderType.values());
	        model.removeElement(OrderEntryFlowOrderType.ERROR);
			model.removeElement(OrderEntryFlowOrderType.AVPX);
			model.removeElement(OrderEntryFlowOrderType.WATCH);
			model.removeElement(OrderEntryFlowOrderType.WATCH_AND_POST);
	        boolean isQfRoleOnly = 
                    EmsServerConnector.getInstance().getUserPrefs().getEntitlement().isBankSteamOnly();
			boolean isOrderBookOnly = 
					EmsServerConnector.getInstance().getUserPrefs().getEntitlement().isOrderBookOnly();
			boolean isMatchingOnly = 
					EmsServerConnector.getInstance().getUserPrefs().getEntitlement().hasOnlyMatching();
	        boolean isQfRoleAvail = EmsServerConnector.getInstance().getUserPrefs().getEntitlement()
	                .isRoleQuickFill();
			boolean isMatchingAvail = 
					EmsServerConnector.getInstance().getUserPrefs().getEntitlement().isRoleMatching();
	        boolean isAccAvail = 
	                 EmsServerConnector.getInstance().getUserPrefs().getEntitlement().isRoleAccelor();
			// Only the first matching flag in this else-if chain applies. For example, a user who
			// is both bank-stream-only and order-book-only loses PEG and ICEBERG, not just
			// ICEBERG.
			if(isQfRoleOnly){
				model.removeElement(OrderEntryFlowOrderType.PEG);
				model.removeElement(OrderEntryFlowOrderType.ICEBERG);
			}else if(isOrderBookOnly){
				model.removeElement(OrderEntryFlowOrderType.ICEBERG);
			}else if(isMatchingOnly){
				model.removeElement(OrderEntryFlowOrderType.MARKET);
	        	model.removeElement(OrderEntryFlowOrderType.PEG);
	        }else if(!isMatchingAvail || !isAccAvail){
	        	if(isQfRoleAvail && isAccAvail){
		           model.removeElement(OrderEntryFlowOrderType.ICEBERG);
	        	}else if(isQfRoleAvail && isMatchingAvail){
			        model.removeElement(OrderEntryFlowOrderType.PEG);
		        }
	        }
        }
        // The model is installed before the ticket-based removals, so those removals act on the
        // live model and show in the combo at once.
        orderEntryFlowControlPanel.getOrderTypeComboBox().setModel(model);
        
        
        if(orderEntryPanel != null){
        	// NDF and OPT tickets keep none of MARKET, PEG, TIME_SLICE or ICEBERG; any other
        	// subtype leaves the list as it is.
        	switch(orderEntryPanel.ticketModel.getSubType())
        	{
        		case NDF:
        		case OPT:
        			model.removeElement(OrderEntryFlowOrderType.MARKET);
        			model.removeElement(OrderEntryFlowOrderType.PEG);
        			model.removeElement(OrderEntryFlowOrderType.TIME_SLICE);
        			model.removeElement(OrderEntryFlowOrderType.ICEBERG);
        			break;
        		default:
        			break;
        	}
        }
        
        
        // Metal tickets additionally lose PEG, TIME_SLICE and ICEBERG, which can compound with the
        // subtype removals above.
        if(orderEntryPanel != null && orderEntryPanel.ticketModel.isMetal()){
	        model.removeElement(OrderEntryFlowOrderType.PEG);
	        model.removeElement(OrderEntryFlowOrderType.TIME_SLICE);
	        model.removeElement(OrderEntryFlowOrderType.ICEBERG);
        }
        
        // ICEBERG stays only when the trimmed pair string starts with the trimmed dealt currency.
        // For example, pair "EUR/USD" with dealt "EUR" keeps it, while dealt "USD" removes it.
        if(orderEntryPanel != null
        		&& !orderEntryPanel.getProxy().getCurrPair().trim().startsWith(orderEntryPanel.getProxy().getDealtCcy().trim())){
        	model.removeElement(OrderEntryFlowOrderType.ICEBERG);
        }
    }
    
    /**
     * Populate the Venue combo.
     * Reads the enum Venue without SMART and BEST.
     */
    private void populateVenueCombo() {
    	// If setAppropriateVenues has already replaced venueModel, that filtered model is
    	// reinstalled here instead of building a fresh full list.
    	if(venueModel == null){
    		venueModel = new DefaultComboBoxModel<Venue>(Venue.values());
    		venueModel.removeElement(Venue.SMART);
    		venueModel.removeElement(Venue.BEST);
    	}
        orderEntryFlowControlPanel.getVenueComboBox().setModel(venueModel);
        // Clearing the selection makes venueChanged return early until a venue is chosen, either
        // by the user or by the default-venue logic.
        orderEntryFlowControlPanel.getVenueComboBox().setSelectedItem(null);
    }
    
    
    private void populatePostVenueCombo() 
    {
        if (postVenueModel == null) 
        {
            postVenueModel = new DefaultComboBoxModel<Venue>(Venue.values());
            postVenueModel.removeElement(Venue.SMART);
            postVenueModel.removeElement(Venue.BEST);
            // The post-venue list also leaves out BANK_STREAM on top of the two venues dropped
            // from the main venue list.
            postVenueModel.removeElement(Venue.BANK_STREAM);
        }
        
        orderEntryFlowControlPanel.getPostVenueComboBox().setModel(postVenueModel);
    }



    /**
     * Return the Venue matching the provided ecn name.
     * 
     * @param ecnName
     * @return
     */
    public static Venue getVenueForEcnName(String ecnName) {
    	// Matches on the enum's display string, not its constant name. Any name that matches
    	// nothing, including null, since equals(null) is false, yields MATCHING.
    	for (Venue venue : Venue.values()) {
            if (venue.toString().equals(ecnName)) {
                return venue;
            }
        }
    	return Venue.MATCHING;
    }


    /**
     * Listens for when a post venue selection changes
     */
    private PopupMenuListener postVenueComboListener = new PopupMenuListener() {
        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}        
        // Runs on every popup close, even if the user reselected the same item; the handler works
        // from the combo's current selection, not from the event.
        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            handlePostVenueSelectionChange(e);
            orderEntryPanel.focus();
        }        
        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {}
    };

    
    private ItemListener orderTypeItemListener = new ItemListener() 
    {
        // Called for both the DESELECTED and SELECTED events of one change; the handler ignores
        // the deselection, but focus is requested for each event.
        @Override
        public void itemStateChanged(ItemEvent e) 
        {
            handleOrderTypeSelectionChange(e);
            orderEntryPanel.focus();
        }
    };

    
    
    /**
     * Listens for when a venue selection changes
     */
    private PopupMenuListener venueComboListener = new PopupMenuListener()
    {
        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}        
        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            handleVenueSelectionChange(e);
            orderEntryPanel.focus();
        }
        
        // A cancelled popup only returns focus and processes no venue change.
        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
            orderEntryPanel.focus();
        }
    };


    
    /**
     * When a combo has only one option, pressing enter causes an actionEvent;
     * in that case we just make sure we are focused on the order entry panel.
     */
    private ActionListener comboActionListener = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (e.getSource() != null)
            {
                JComboBox combo = (JComboBox)e.getSource();
                // Only single-item or empty combos react; with two or more items, the action event
                // is left to the item and popup listeners.
                if (combo.getItemCount() < 2)
                {
                    orderEntryPanel.focus();
                    
                }
            }
        }
    };
    
    
    
    /**
     * Add action listeners
     */
    private void addListeners()
    {
        // venueChangeListener is not registered here; user venue picks reach venueChanged through
        // the popup listener, and the item listener is attached only around specific programmatic
        // changes.
        orderEntryFlowControlPanel.getOrderTypeComboBox().addItemListener(orderTypeItemListener);
        orderEntryFlowControlPanel.getOrderTypeComboBox().addActionListener(comboActionListener);
        orderEntryFlowControlPanel.getVenueComboBox().addPopupMenuListener(venueComboListener);
        orderEntryFlowControlPanel.getVenueComboBox().addActionListener(comboActionListener);
        
        // Both radios share one handler, which filters out deselection events so a switch between
        // them is processed once.
        orderEntryFlowControlPanel.getDefinedRadio()
                    .addItemListener(new ItemListener() {
                        @Override
                        public void itemStateChanged(ItemEvent e) {
                            handleTipSelectionChange(e);
                        }
                    });
        
        
        orderEntryFlowControlPanel.getRandomRadio()
            .addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    handleTipSelectionChange(e);
                }
            });

        
        orderEntryFlowControlPanel.getPostVenueComboBox().addPopupMenuListener(postVenueComboListener);
        orderEntryFlowControlPanel.getPostVenueComboBox().addActionListener(comboActionListener);
        
    }

    
    /**
     * Handler for order type changes.
     * @param e ItemEvent
     */
    private void handleOrderTypeSelectionChange(ItemEvent e) 
    {

        // Each combo change fires a DESELECTED event for the old item first; only the SELECTED
        // event is processed.
        if (e.getStateChange() != ItemEvent.SELECTED) 
        {
            return;
        }
        OrderEntryFlowOrderType orderType = (OrderEntryFlowOrderType) ((JComboBox) e.getSource()).getSelectedItem();
        String value = orderType.toString();
        // The order matters: the ticket type is set, the current venue is passed to the tab panel
        // before it swaps in the window for the new type, and only then is the venue list
        // refiltered, which can change the selection.
        orderEntryPanel.setType(value);
        ticketTabPanel.setVenue((Venue)orderEntryFlowControlPanel.getVenueComboBox().getSelectedItem());
        ticketTabPanel.addAppropriateOrderEntryWindow(orderType);
        //Filter venue 
        setAppropriateVenues(orderType);
        // The post-venue panel is hidden on every order type change; only setUpOrderType shows it
        // again.
        orderEntryFlowControlPanel.getPostVenuePanel().setVisible(false);

        // Only ICEBERG shows the Defined/Random radios and applies the stored replenishment
        // preference to the panel.
        if(OrderEntryFlowOrderType.ICEBERG == orderType)
    	{
    		orderEntryFlowControlPanel.getRadioPanel().setVisible(true);
    		orderEntryFlowControlPanel.setIcebergIsOrderReplenishmentPref(orderEntryPanel);
    	}
    	else
    	{
    		orderEntryFlowControlPanel.getRadioPanel().setVisible(false);
    	}

        // A time slice ticket keeps its own model, so it is given the OrderType matching the flow
        // type through a name lookup.
        if((orderEntryTicketPanel!=null) && (orderEntryTicketPanel instanceof TimeSliceOrderEntryPanel))
        {
            orderEntryTicketPanel.ticketModel.setType(getProperOrderType(orderType));
        }

        // setDefaulVenueIfNeeded changes the selection without venueChangeListener, so
        // venueChanged has to be called here to rebuild the panels.
        if(setDefaulVenueIfNeeded(orderType)){
            venueChanged();
        }
    }
    
    
    private OrderType getProperOrderType(OrderEntryFlowOrderType orderType) 
    {
    	// Looks up the OrderType by the flow type's name, so both enums must share names for the
    	// lookup to find a match.
    	String name = orderType.getName();
		OrderType ot = OrderType.getOrderType(name);
		return ot;
    }
    
    
    /**
     * Package-private and attached only around programmatic selection changes; it reacts to both
     * SELECTED and DESELECTED events, and venueChanged reads the combo's current selection rather
     * than the event item.
     */
    ItemListener venueChangeListener = new ItemListener()
    {
        @Override
        public void itemStateChanged(ItemEvent e)
        {
        	venueChanged();
        }
    };

    /**
     * Set the venues available for the order type.
     * 
     * @param orderType
     *            - order entry type
     */
    private void setAppropriateVenues(OrderEntryFlowOrderType orderType) {
        // Swaps in the venue list for the order type. venueChangeListener is taken off during the swap so
        // that setModel does not trigger venueChanged. It is re-added afterwards and stays
        // registered on the early-return paths.
        venueModel = VenueModelUtil.getVenuesForOrderType(orderType,
                orderEntryPanel.proxy.getHitType(), orderEntryPanel.ticketModel);
        orderEntryFlowControlPanel.getVenueComboBox().removeItemListener(
                venueChangeListener);
        orderEntryFlowControlPanel.getVenueComboBox().setModel(venueModel);
        orderEntryFlowControlPanel.getVenueComboBox().addItemListener(
                venueChangeListener);
        // Stops early when nothing is selected or when BEST is anywhere in the new list; only a
        // list without BEST, with a venue selected, falls through to default to its first entry.
        for (int i = 0; i < venueModel.getSize(); i++) {
            JComboBox combo = orderEntryFlowControlPanel.getVenueComboBox();
            if (combo.getSelectedItem() == null) {
            	return;
            }
            Venue venue = (Venue) combo.getItemAt(i);
            if (venue == Venue.BEST) {
            	return;
            }
        }
        //Set First Element as Default Venue
        orderEntryFlowControlPanel.getVenueComboBox().addItemListener(
                venueChangeListener);
        // Clearing first makes selecting index 0 fire an item event even when that item was
        // already selected, so venueChangeListener runs venueChanged.
        orderEntryFlowControlPanel.getVenueComboBox().setSelectedItem(null);
		// An empty list leaves the selection null, so venueChanged returns early and no panels are
		// rebuilt.
		if (venueModel.getSize() != 0) {
			orderEntryFlowControlPanel.getVenueComboBox().setSelectedIndex(0);
		}
        orderEntryFlowControlPanel.getVenueComboBox().removeItemListener(
                venueChangeListener);
    }
    /**
	 * Set the venues available for the order type, hit type and ticket.
	 * 
	 * @param orderType
	 *            - order entry type
	 * @param hitType
	 *            - hit type of the quote selection
	 * @param ticketModel
	 *            - ticket model
	 */
	private void setAppropriateVenues(OrderEntryFlowOrderType orderType,
 HitType hitType, IOrderEntryTicketModel ticketModel) {
        // Unlike the one-argument form, this overload does no listener juggling and installs the
        // filtered model only in some cases, decided by the loop below.
        venueModel = VenueModelUtil.getVenuesForOrderType(orderType, hitType,ticketModel);
        // The quantity must be a plain integer string, or the BigInteger constructor throws
        // NumberFormatException. For example, "2500000" leaves a remainder of 500000, so MATCHING
        // is removed, while "3000000" keeps it.
        if(ticketModel.getQuantity() != null){
    		String qty = ticketModel.getQuantity();
    		BigInteger qtyIn = new BigInteger(qty);
    		if(qtyIn.remainder( new BigInteger("1000000")).intValue() != 0){	
    			venueModel.removeElement(Venue.MATCHING);
    		}
    	}
        
        // For NDF tickets, exactly one venue is dropped: MATCHING when the user holds the
        // accelerator NDF sub-role, otherwise ORDER_BOOK.
        if(ticketModel.getSubType() == OrderSubType.NDF)
        {
        	if(EmsServerConnector.getInstance().getUserPrefs().getEntitlement().isSubRoleAccelorNDF())
        	{
        		venueModel.removeElement(Venue.MATCHING);	
        	}
        	else
        	{
        		venueModel.removeElement(Venue.ORDER_BOOK);
        	}
        	
        }
        
        // This checks the combo's current selection, not item i, so it returns on the first pass
        // when nothing is selected or BEST is selected; with an empty list the loop is skipped.
        for (int i = 0; i < venueModel.getSize(); i++) {
            JComboBox combo = orderEntryFlowControlPanel.getVenueComboBox();
            if (combo.getSelectedItem() == null) {
            	return;
            }
            Venue venue = (Venue) combo.getSelectedItem();
            if (venue == Venue.BEST) {
            	return;
            }
        }
        // Reached only when a non-BEST venue is selected, or when the filtered list is empty; on
        // the early-return paths the combo keeps its previous model.
        orderEntryFlowControlPanel.getVenueComboBox().setModel(venueModel);
    }
    

    /**
     * Handler for venue changes.
     * 
     * @param e PopupMenuEvent
     */
    private void handleVenueSelectionChange(PopupMenuEvent e) {
    	// A default venue of null or at most one character counts as none, so only then is the
    	// user's pick remembered for isMarketViewAggregateOrVenue.
    	if( orderEntryPanel.getProxy().getGuiEmsCcyPair().getDefaultVenue() == null|| orderEntryPanel.getProxy().getGuiEmsCcyPair().getDefaultVenue().length() <= 1
    			){
    			lastSelectedVenue = (Venue) orderEntryFlowControlPanel.getVenueComboBox().getSelectedItem();
    		}
    	// Runs even when the user closed the popup without changing the venue, which rebuilds the
    	// panels for the same venue.
    	venueChanged();
    }

	private void venueChanged() {
		JComboBox venues = orderEntryFlowControlPanel.getVenueComboBox();
        // A cleared combo, as after populateVenueCombo or an empty filtered list, leaves the
        // ticket untouched.
        if (venues.getSelectedItem() == null) {
            return;
        }
        Venue venue = (Venue) venues.getSelectedItem();
        String value = venue.toString();
        if (orderEntryPanel != null) {
            // Panels are rebuilt from the venue's display string, then invalidated, revalidated
            // and repainted so the new layout shows at once.
            orderEntryPanel.buildPanels(value, true);
            orderEntryPanel.invalidate();
            orderEntryPanel.revalidate();
            orderEntryPanel.repaint();
            if (orderEntryPanel.getAmountPanel() != null) {
                orderEntryPanel.getAmountPanel().initValidation();
            }
            // Max sizes and the ticket's order-type access are refreshed for the new venue after
            // the rebuild.
            GuiEmsReferenceData.populateMaxSizesFromDataRecord();
            if(orderEntryPanel.ticketModel != null)
            {
            	orderEntryPanel.ticketModel.populateOrderTypeAcces(value);
            } 
        }
        if((orderEntryTicketPanel!=null) && (orderEntryTicketPanel instanceof TimeSliceOrderEntryPanel))
        {
            JComboBox box = ((VenuePanel)((TimeSliceOrderEntryPanel)orderEntryTicketPanel).getPnVenue()).getCbVenue();
            
            // Matching routes the order to TRM and re-enables the place order button
            if(value.equalsIgnoreCase("Matching")){
            	// The ticket's venue, liquidity source and destination are all set to TRM
            	// together.
            	orderEntryTicketPanel.ticketModel.setVenue("TRM", true);
				orderEntryTicketPanel.ticketModel.setLiquiditySource("TRM");
				orderEntryTicketPanel.ticketModel.setDestination("TRM");
				// Enabling is posted to the event queue, so it runs after the work already queued
				// for this event; every link in the chain is null-checked because the tab panel
				// may not be set.
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						if (ticketTabPanel != null) {
							ButtonsPanel pnl = ticketTabPanel.getPnButtons();
							if (pnl != null) {
								JButton btn = pnl.getBtPlaceOrder();
								if (btn != null)
									btn.setEnabled(true);
							}
						}
					}
				});
            }
            // The time slice panel's own venue combo and selected venue are set from the display
            // string on every path, including Matching.
            box.setSelectedItem(value);
            ((TimeSliceOrderEntryPanel)orderEntryTicketPanel).setSelectedVenue(value);
        }
	}

    /**
     * Handler for Defined/Random changes.
     * 
     * @param e ItemEvent
     */
    private void handleTipSelectionChange(ItemEvent e) {
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        // Only the Defined radio maps to "Defined"; any other selected item is treated as Random.
        if(e.getItem().equals(orderEntryFlowControlPanel.getDefinedRadio()))
        {
            orderEntryPanel.tipQuantity = "Defined";
        }
        else
        {
            orderEntryPanel.tipQuantity = "Random";
        }
        
        // The panel field is set first because the ticket model and the rebuild below both read
        // it.
        orderEntryPanel.ticketModel.setTipQuantity(orderEntryPanel.tipQuantity);

        if (orderEntryPanel != null)
        {
            // The rebuild reuses the panel's current venue, so only the tip-dependent parts
            // change.
            orderEntryPanel.buildPanels(orderEntryPanel.getVenue(), true);
            orderEntryPanel.invalidate();
            orderEntryPanel.revalidate();
            orderEntryPanel.repaint();
        }
    }
    
    /**
     * Handler for post venue changes. 
     * @param e PopupMenuEvent
     */
    private void handlePostVenueSelectionChange(PopupMenuEvent e)
    { 
		// AVPX and LIMIT tickets leave the discretion spinner as it is whatever post venue is
		// picked.
		if(orderEntryPanel.orderType == OrderType.AVPX || orderEntryPanel.orderType ==  OrderType.LIMIT)return;
        JComboBox postVenues = orderEntryFlowControlPanel.getPostVenueComboBox();
        if (postVenues.getSelectedItem() == null) {
            return;
        }
        Venue venue = (Venue) postVenues.getSelectedItem();
        String value = venue.toString();
        // Only "Order Book" enables discretion; any other venue resets the spinner to 0 before
        // disabling it, so no earlier discretion value is carried over.
        if(value.equals("Order Book"))
        {
			orderEntryPanel.pricePanelWithWidget.getDiscretionSpinner().setEnabled(true);
        }
        else
        {
			orderEntryPanel.pricePanelWithWidget.getDiscretionSpinner().setValue(0);
			orderEntryPanel.pricePanelWithWidget.getDiscretionSpinner().setEnabled(false);
        }
    }
    
    private boolean isMarketViewAggregateOrVenue(OrderEntryFlowOrderType orderType)
    {
    	// A null order type, passed on the first panel assignment, is filtered as LIMIT. The
    	// filtered list is only looked at; the combo keeps its model.
    	if(orderType == null)
    	{
    		orderType = OrderEntryFlowOrderType.LIMIT;
    	}
        DefaultComboBoxModel<Venue> venueModel = VenueModelUtil.getVenuesForOrderType(orderType,
     orderEntryPanel.proxy.getHitType(), orderEntryPanel.ticketModel);
    	// Checks whether the pair's default venue, compared by display string, is in the filtered
    	// list for this order type.
    	int size = venueModel.getSize();
		boolean exist = false;
    	for(int i=0;i < size;i++ ){
			Object element = venueModel.getElementAt(i);
			/**
			 * isDefaultVenue ?
			 */
			if(element.toString().equals(orderEntryPanel.getProxy().getGuiEmsCcyPair().getDefaultVenue())){
				exist = true;
				break;
			}
		}
		// With the default venue not offered and no venue ever picked by the user, no default is
		// applied.
		if((exist == false) && (lastSelectedVenue == null) ){
			return false;
		}
 		// A list containing BEST also blocks the default venue.
 		if(venueModel.getIndexOf(Venue.BEST) >= 0){
			return false;
		}
    	String selectedMarketVeiw = orderEntryPanel.getProxy().getSelectedMarketDataView();
    	 // Otherwise the default applies only when the market data view is "Aggregate", "Venue" or
    	 // the empty string.
    	 return ((selectedMarketVeiw.equals("Aggregate") || selectedMarketVeiw.equals("Venue") || (selectedMarketVeiw.equals("")) ));
    }
    
    private boolean setDefaulVenueIfNeeded(OrderEntryFlowOrderType orderType){
    	// The default venue is applied only for BID or OFFER hits and only when it is longer than
    	// one character. The caller must run venueChanged when this returns true.
    	if(isMarketViewAggregateOrVenue(orderType) && (( HitType.BID == orderEntryPanel.getProxy().getHitType() ) || (HitType.OFFER == orderEntryPanel.getProxy().getHitType())
    			) && orderEntryPanel.getProxy().getGuiEmsCcyPair().getDefaultVenue() != null && orderEntryPanel.getProxy().getGuiEmsCcyPair().getDefaultVenue().length() > 1 && getVenueForEcnName(orderEntryPanel.getProxy().getGuiEmsCcyPair().getDefaultVenue()) != orderEntryFlowControlPanel.getVenueComboBox().getSelectedItem() ){
    		// An unknown default venue name maps to MATCHING through getVenueForEcnName, so that
    		// is what gets selected. The selection happens with no item listener attached.
    		orderEntryFlowControlPanel.getVenueComboBox().setSelectedItem(getVenueForEcnName(orderEntryPanel.getProxy().getGuiEmsCcyPair().getDefaultVenue()));
    		return true;
    	}
    	return false;
    }
	/**
	 * Set AbstractOrderEntryPanel.
	 *
	 * @param oep AbstractOrderEntryPanel
	 */
	public void setAbstractOrderEntryPanel(
			AbstractOrderEntryPanel oep) {
		// True when a panel was already attached, meaning this call switches to another ticket
		// rather than setting up the first one.
		boolean reset = (orderEntryPanel!=null);
		this.orderEntryPanel = oep;
		this.orderEntryPanel.setOrderEntryFlowPanelController(this);
    	if (!reset)
    	{
    		// On the first attach, setView reruns the populate steps with a panel present, so the
    		// ticket-based order type filters apply this time.
    		setView(orderEntryFlowControlPanel);
    		// A null order type is filtered as LIMIT inside isMarketViewAggregateOrVenue.
    		if(setDefaulVenueIfNeeded(null)){
    			venueChanged();
    		}
    	}
    	
		// AVPX and WATCH tickets, and LIMIT and WATCH_AND_POST tickets on the BEST venue, get locked
		// single-entry combos instead of the filtered lists, which hold neither AVPX nor WATCH.
		if( (orderEntryPanel.orderType == OrderType.AVPX) || (orderEntryPanel.orderType == OrderType.WATCH) || (( orderEntryPanel.proxy.getVenue() == EMSConstants.Venue.BEST) && (orderEntryPanel.orderType ==  OrderType.LIMIT || orderEntryPanel.orderType == OrderType.WATCH_AND_POST)))
		{
			setUpOrderType();
		}
		else
		{
			// ICEBERG is kept only for quantities that are whole multiples of 1000000. For
			// example, "1500000" leaves a remainder of 500000 and removes it from the shared
			// model.
			JComboBox combo = orderEntryFlowControlPanel.getOrderTypeComboBox();
			//REMOVE ICEBERG FROM COMBOX IF NOT MULTIPLE-OF-ROUND-LOT
			if(
					(model.getIndexOf(OrderEntryFlowOrderType.ICEBERG) >= 0)
					&& orderEntryPanel.ticketModel.getQuantity() != null)
			{
				String qty = orderEntryPanel.ticketModel.getQuantity();
				BigInteger qtyIn = new BigInteger(qty);
				// The quantity must parse as an integer string, or the BigInteger constructor
				// throws NumberFormatException.
				if(qtyIn.remainder( new BigInteger("1000000")).intValue() != 0){		
					model.removeElement(OrderEntryFlowOrderType.ICEBERG);
				}
			}
			
			// With no order type selected, the method returns here, which also skips the provider
			// label, post venue and amount validation steps below.
			if (combo.getSelectedItem() == null) {
				return;
			}
			// The venue is selected before filtering so that setAppropriateVenues sees a selection
			// and does not return early.
			String ven = this.orderEntryPanel.getVenue();
			orderEntryFlowControlPanel.getVenueComboBox().setSelectedItem(
					getVenueForEcnName(ven));
			
			// Set appropriate venue based on order type
			setAppropriateVenues(
                    (OrderEntryFlowOrderType) orderEntryFlowControlPanel.getOrderTypeComboBox().getSelectedItem(),
                    orderEntryPanel.proxy.getHitType(),
                    orderEntryPanel.ticketModel);
			// Selected again after filtering, since an installed model may carry a different
			// selection.
			orderEntryFlowControlPanel.getVenueComboBox().setSelectedItem(
					getVenueForEcnName(ven));
			
            // Quote-driven hit types and BEST venue tickets fix the order type, so the combo is
            // disabled and the provider label is shown.
            if (  this.orderEntryPanel.getProxy().getHitType() == HitType.YOURS
                    || this.orderEntryPanel.getProxy().getHitType() == HitType.MINE
                    || this.orderEntryPanel.getProxy().getHitType() == HitType.YOURS_BS_QUOTE
                    || this.orderEntryPanel.getProxy().getHitType() == HitType.YOURS_BS_QTY
                    || this.orderEntryPanel.getProxy().getHitType() == HitType.YOURS_SDB_QUOTE
                    || this.orderEntryPanel.getProxy().getHitType() == HitType.YOURS_SDB_QTY
                    || this.orderEntryPanel.getProxy().getHitType() == HitType.MINE_SDB_QUOTE
                    || this.orderEntryPanel.getProxy().getHitType() == HitType.MINE_SDB_QTY
                    || this.orderEntryPanel.getProxy().getHitType() == HitType.MINE_BS_QUOTE
                    || this.orderEntryPanel.getProxy().getHitType() == HitType.MINE_BS_QTY
                    || orderEntryPanel.proxy.getVenue() == EMSConstants.Venue.BEST
                    || this.orderEntryPanel.getProxy().getHitType() == HitType.YOURS_CDB
                    || this.orderEntryPanel.getProxy().getHitType() == HitType.MINE_CDB)
            {
	            // Order type is fixed by the selected quote; show its provider
				orderEntryFlowControlPanel.getOrderTypeComboBox().setEnabled(false);
		        orderEntryFlowControlPanel.getProviderLbl().setVisible(true);
		        // The label text is set only for a named provider. TRM, MULTI and ORBK, with or
		        // without a trailing asterisk, and plain YOURS or MINE hits keep whatever text the
		        // label already had.
		        if (!this.orderEntryPanel.getProxy().getProvider().equalsIgnoreCase("TRM")
		                && !this.orderEntryPanel.getProxy().getProvider().equalsIgnoreCase("TRM*")
		                && !this.orderEntryPanel.getProxy().getProvider().equalsIgnoreCase("MULTI")
		                && !this.orderEntryPanel.getProxy().getProvider().equalsIgnoreCase("MULTI*")
		                && !this.orderEntryPanel.getProxy().getProvider().equalsIgnoreCase("ORBK")
		                && this.orderEntryPanel.getProxy().getHitType() != HitType.YOURS
		                && this.orderEntryPanel.getProxy().getHitType() != HitType.MINE)
		        {
		            orderEntryFlowControlPanel.getProviderLbl().setText(this.orderEntryPanel.getProxy().getProvider());
		        }
            }
            else
            {
                // Any other hit type unlocks the order type combo and hides and clears the
                // provider label.
                orderEntryFlowControlPanel.getOrderTypeComboBox().setEnabled(true);
                orderEntryFlowControlPanel.getProviderLbl().setVisible(false);
                orderEntryFlowControlPanel.getProviderLbl().setText("");
            }

            boolean isQfRoleAvail = EmsServerConnector.getInstance().getUserPrefs().getEntitlement()
                    .isRoleQuickFill();
            boolean matchingQuoteAvailable = false;
            if (orderEntryPanel.ticketModel.getQuoteModel() != null
                    && orderEntryPanel.ticketModel.getQuoteModel()
                            .getMatchingGridQuote() != null)
            {
                QuoteId quoteId = new QuoteIdMatching(orderEntryPanel.ticketModel
                        .getQuoteModel().getMatchingGridQuote().getQuoteId().getId());
                matchingQuoteAvailable = MatchingGridModel.getInstance().doesQuoteExist(quoteId);
            }
            boolean isMatchingAvail = EmsServerConnector.getInstance().getUserPrefs().getEntitlement()
                    .isRoleMatching() && matchingQuoteAvailable;
            boolean isAccAvail = EmsServerConnector.getInstance().getUserPrefs().getEntitlement()
                    .isRoleAccelor();
            int i = 0;
            if (isQfRoleAvail)
            {
                i++;
            }
            if (isMatchingAvail)
            {
                i++;
            }
            if (isAccAvail)
            {
                i++;
            }
            if (i <= 1 && !EmsServerConnector.getInstance().getUserPrefs().getEntitlement().isBankSteamOnly())
            {
            }
            // Selects the post venue that matches the panel's resting order venue, after
            // translation to the local venue form.
            orderEntryFlowControlPanel.getPostVenueComboBox().setSelectedItem(
                    AbstractOrderEntryPanel.translateStringToLocalVenue(orderEntryPanel.restingOrderVenue));
		}
		// Amount validation is reinitialised on both branches, but not when the early return above
		// is taken.
		if (orderEntryPanel.getAmountPanel() != null) {
			orderEntryPanel.getAmountPanel().initValidation();
		}
	}


	private void setUpOrderType() {
		// Listeners are removed first so that emptying and refilling the models below triggers no
		// handlers.
		orderEntryFlowControlPanel.getOrderTypeComboBox().removeActionListener(comboActionListener);
        orderEntryFlowControlPanel.getPostVenueComboBox().removeActionListener(comboActionListener);
        
		orderEntryFlowControlPanel.getVenueComboBox().removeItemListener(venueChangeListener);
		orderEntryFlowControlPanel.getOrderTypeComboBox().removeItemListener(orderTypeItemListener);
		// The shared model is cleared in place and left with a single entry, the ticket's own
		// order type, so the combo showing it has nothing else to choose.
		model.removeAllElements();
		model.addElement(OrderEntryFlowOrderType.convertOrderType(
		        orderEntryPanel.orderType));
		
        orderEntryFlowControlPanel.getVenueComboBox().removePopupMenuListener(venueComboListener);
		orderEntryFlowControlPanel.getVenueComboBox().removeActionListener(comboActionListener);
		
		// The venue model is reduced the same way to the panel's current venue, and both combos
		// are then disabled.
		venueModel.removeAllElements();
		venueModel.addElement(getVenueForEcnName(orderEntryPanel.getVenue()));
		orderEntryFlowControlPanel.getOrderTypeComboBox().setEnabled(false);
		orderEntryFlowControlPanel.getVenueComboBox().setEnabled(false);
		// Only BEST venue tickets narrow both combos to 80 and get a post-venue list built from
		// the quote.
		if(Venue.BEST.getName().equals(orderEntryPanel.getVenue())){
	        orderEntryFlowControlPanel.getOrderTypeComboBox()
	                .setPreferredSize(new Dimension(80, (int) orderEntryFlowControlPanel.getOrderTypeComboBox()
	                        .getPreferredSize().getHeight()));
	        orderEntryFlowControlPanel.getVenueComboBox()
	                .setPreferredSize(new Dimension(80, (int) orderEntryFlowControlPanel.getVenueComboBox()
	                        .getPreferredSize().getHeight()));
            List<String> postVenues = UiUtils
                    .getDefaultOrderVenueLinkList(orderEntryPanel.getQuote().getId());
            // With no linked venues, the method returns before the post-venue panel is made
            // visible.
            if (postVenues == null || postVenues.size() == 0){
                return;
            }
			
            Venue [] venues = new Venue[postVenues.size()];
            for(int index = 0; index < postVenues.size(); index++)
            {
                // Each linked name maps by exact match: "Matching" gives MATCHING, and any other
                // name gives ORDER_BOOK. For example, ["Matching", "Order Book"] gives [MATCHING,
                // ORDER_BOOK].
                venues[index] = ("Matching".equals(postVenues.get(index))) ? Venue.MATCHING : Venue.ORDER_BOOK;
            }
            
            postVenueModel = new DefaultComboBoxModel<Venue>(venues);
            
			TrmSpotReference ref = orderEntryPanel.getQuote().getDpsItem().getTrmSpotReference();
			if(ref != null)
			{
				ReferenceDataItem refDataItem =  ref.getReferenceDataItem().getReferenceDataItem();
				long increment = refDataItem.ccy1Inc;
				 String orderSize = orderEntryPanel.getProxy().getOrderSize();
				 BigDecimal quantity = new BigDecimal(orderSize);
				// MATCHING is dropped when the order size is not a multiple of the pair's ccy1
				// increment. For example, an increment of 1000000 and a size of 1500000 leave
				// 500000. An increment of 0 or less skips the check and avoids dividing by zero.
				if( increment > 0 && quantity.remainder(BigDecimal.valueOf(increment)).doubleValue() != 0 )
				{
					postVenueModel.removeElement(Venue.MATCHING);
				}
			}
            // The preselected post venue follows the quote's resting order venue by the same
            // exact-match rule.
            postVenueModel.setSelectedItem(("Matching".equals(UiUtils
                    .getRestingOrderVenue(orderEntryPanel.getQuote().getId()))) ? Venue.MATCHING
                    : Venue.ORDER_BOOK);
            orderEntryFlowControlPanel.getPostVenueComboBox().setModel(postVenueModel);
            // The new model is installed before the panel is made visible.
            orderEntryFlowControlPanel.getPostVenuePanel().setVisible(true);
		}
	}


	/**
	 * Set the AbstractOrderEntryTicketPanel.
	 *
	 * @param oep AbstractOrderEntryTicketPanel
	 */
	public void setAbstractOrderEntryTicketPanel(
			AbstractOrderEntryTicketPanel oep) {
		this.orderEntryTicketPanel = oep;
		// Only time slice tickets need their venue synced; other ticket panels are just stored.
		if((orderEntryTicketPanel!=null) && (orderEntryTicketPanel instanceof TimeSliceOrderEntryPanel))
        {
            // Deferred to the event queue, so the run reads the proxy, quote event and venueModel
            // as they stand when it executes.
            SwingUtilities.invokeLater(new Runnable()
            {  
                @Override
				public void run()
                {
                	TimeSliceOrderEntryPanel twap = (TimeSliceOrderEntryPanel)orderEntryTicketPanel;
                	EMSConstants.Venue selectedVenue =orderEntryTicketPanel.getProxy().getVenue();
                	EMSConstants.Venue marketView=  orderEntryTicketPanel.getProxy().getQuoteSelectionEvent().getQuoteDisplay().getVenue();
                	// For SMART or ECN market views, the venue becomes BEST when any entry in the
                	// current venue list has the value 4; otherwise the proxy's venue is used.
                	if (marketView == EMSConstants.Venue.SMART || marketView == EMSConstants.Venue.ECN)
                	{
                	  for(int i=0;i<venueModel.getSize();i++){
                		if(venueModel.getElementAt(i).getValue()==4){
                		  	selectedVenue = EMSConstants.Venue.BEST;  
                		}
                	  }
                	 
                	}
                	 
                	String venue = selectedVenue.getValue();
                	// The time slice panel names the matching venue "TRM", the same as
                	// venueChanged.
                	if( "MATCHING".equals(venue))
                    {
                        venue="TRM";
                    }
                    twap.setSelectedVenue(venue);
                    orderEntryFlowControlPanel.getVenueComboBox().addItemListener(venueChangeListener);
                    // Clearing first forces an item event. venueChangeListener is attached only around
                    // these two calls, so venueChanged runs for the new venue.
                    orderEntryFlowControlPanel.getVenueComboBox().setSelectedItem(null);
                    orderEntryFlowControlPanel.getVenueComboBox().setSelectedItem(getVenueForEcnName(orderEntryPanel.venueToString(selectedVenue)));
                    orderEntryFlowControlPanel.getVenueComboBox().removeItemListener(venueChangeListener);
                    
                }
            });
        }
	}


    public void setOrderEntryTicketTabPanel(
        OrderEntryTicketTabPanel oep)
    {
        // handleOrderTypeSelectionChange uses this panel, so it must be set before the user
        // changes the order type.
        this.ticketTabPanel = oep;
    }


    /**
	 * Return the JComboBox for venue.
	 *
	 * @return JComboBox
	 */
	public JComboBox getVenueComboBox() {
        return orderEntryFlowControlPanel.getVenueComboBox();
    }
    
    public OrderEntryFlowControlPanel getOrderEntryFlowControlPanel() {
        return orderEntryFlowControlPanel;
    }    
    
    
    /**
     * Return the selected Tip type.
     * 
     * @return String
     */
    public String getTipType() {
		// Any state other than Defined selected, including no radio selected, reports "R".
		return orderEntryFlowControlPanel.getDefinedRadio().isSelected() ? "D"
				: "R";
	}    
    
    /**
     * Return the JComboBox for the post venue.
     *
     * @return JComboBox
     */
    public JComboBox getPostVenueComboBox() {
        return orderEntryFlowControlPanel.getPostVenueComboBox();
    }


    /**
     * Return the given DataRecord unchanged.
     * 
     * @return DataRecord
     */
	public DataRecord scrapeDataRecord(DataRecord dataRecord) {
        // Returns the same record object; nothing from this controller's combos is added to it.
        return dataRecord;
    }

}
