/*
 * Shows the order's trade-capacity code in a combo box whose visibility, selection and colour
 * follow the ticket's venue and cell status. The constructor fills the list from the
 * reference-data codes, applies the current venue, sets the colour, and only then registers its
 * own item listener and ticket listener, so the initial selection is not written back into
 * orderData. After that, a user selection flows into orderData through the item listener, and
 * ticket events drive visibility, enabling and selection.
 */
package com.mibevo.gui.options.components;

import com.mibevo.gui.options.data.CellStatus;
import com.mibevo.gui.options.ticket.OptionsTicketModel;
import com.mibevo.gui.options.ticket.actions.OptionsTicketChangeListener;
import com.mibevo.gui.options.ticket.actions.OptionsTicketEventType;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;
import com.mibevo.gui.trading.api.sef.SefCtiCode;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class TradeCapacityComboBox extends LabeledComboBox<String> implements OptionsTicketChangeListener {

    public TradeCapacityComboBox(OptionsTicketModel ticketModel) {
        super(ticketModel, "Capacity");
        for (String code : QtRefPrefDataUtils.getSefCtiCodes()) {
            addItem(code);
        }
        // With global MiFID enabled the regulatory venue decides visibility; otherwise the SEF
        // account venue is applied through the liquidity-venue rules.
        if (QtRefPrefDataUtils.isGlobalMIFIDEnabled())
            processSefVenueChange(orderData.getRegVenue());
        else
            processLiqVenueChange(orderData.getSefAccountVenue());
        updateForeground();
        addItemListener(new TradeCapacityItemListener());
        ticketModel.addOptionsTicketChangedListener(this);
    }

    private class TradeCapacityItemListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // JComboBox sends a DESELECTED and a SELECTED event for one change, so only SELECTED
            // writes the code, and it writes it once.
            if (ItemEvent.SELECTED == e.getStateChange()) {
                String tradeCapacity = (String) TradeCapacityComboBox.this.getSelectedItem();
                orderData.modifySefCtiCode(tradeCapacity);
                updateForeground();
            }
        }
    }

    @Override
    public void onOptionsTicketChanged(Object source, OptionsTicketEventType eventType, Object oldValue, Object newValue) {
        switch (eventType) {
            case OPTIONS_SEF_VENUE_CHANGED:
                if (newValue instanceof GUIRegVenue) {
                    processSefVenueChange((GUIRegVenue) newValue);
                }
                break;
            case OPTIONS_LIQ_VENUE_CHANGED:
                if(newValue instanceof GUIRegVenue) {
                    processLiqVenueChange((GUIRegVenue) newValue);
                }
                break;
            // setSelectedItem fires the item listener when the selection really changes, so an
            // externally set capacity also reaches orderData through modifySefCtiCode.
            case OPTIONS_TRADE_CAPACITY_CHANGED:
                if (newValue instanceof String) {
                    setSelectedItem((String) newValue);
                }
                break;
            case OPRIONS_CAR_EDITABLE_CHANGED:
                if (newValue instanceof Boolean) {
                    setEnabled(((Boolean)newValue).booleanValue());
                }
                break;
            // Once hidden here, the box is shown again only by a later SEF venue event.
            case OPTIONS_SEF_COMBOBOX_REMOVED:
                setVisible(false);
                break;
        }
    }

    /**
     * Switching on a null venue throws NullPointerException, so callers must pass a non-null
     * venue. Only SEF shows the box; any other venue hides it without touching the stored code.
     */
    private void processLiqVenueChange(GUIRegVenue venue){
        switch (venue){
            case SEF:
                setVisible(true);
                // A missing code defaults to AGCY before selection, so the isEmpty check below
                // only catches an empty code, which then selects the first listed item.
                if (orderData.getSefCtiCode() == null) {
                    orderData.setSefCtiCode(SefCtiCode.AGCY.getName());
                }
                String tradeCapacity = orderData.getSefCtiCode();
                if (null == tradeCapacity || tradeCapacity.isEmpty()){
                    this.setSelectedIndex(0);
                } else {
                    this.setSelectedItem(tradeCapacity);
                }
                break;
            default:
                setVisible(false);
        }
    }
    /**
     * Same as processLiqVenueChange for SEF, except that BLANK also clears the stored code to an
     * empty string instead of leaving it.
     */
    private void processSefVenueChange(GUIRegVenue venue) {
        switch (venue) {
            case SEF:
                setVisible(true);
                if (orderData.getSefCtiCode() == null) {
                    orderData.setSefCtiCode(SefCtiCode.AGCY.getName());
                }
                String tradeCapacity = orderData.getSefCtiCode();
                if (null == tradeCapacity || tradeCapacity.isEmpty()){
                    this.setSelectedIndex(0);
                } else {
                    this.setSelectedItem(tradeCapacity);
                }
                break;
            case BLANK:
                setVisible(false);
                orderData.setSefCtiCode("");
                break;
            default:
                setVisible(false);
        }
    }

    protected void updateForeground() {
        setForeground(orderData.getTradeCapacityCellStatus().getForeground());
    }

    @Override
    protected Color getForegroundForRenderer() {
        // Only a CAR_MODIFIED status changes the rendered colour; every other status renders in
        // defaultFG, although updateForeground applies the status colour to the component itself.
        if(orderData.getTradeCapacityCellStatus() == CellStatus.CAR_MODIFIED)
            return orderData.getTradeCapacityCellStatus().getForeground();
        else
            return defaultFG;
    }
}
