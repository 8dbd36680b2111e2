/*
 * Builds a PTA order from encoded messages, turns it into a cash Deal and edits a copy of that
 * deal. The tests check allocation adding and squaring, validation messages, and the
 * modified-field string written for the server. referenceData first loads a user and an entity so
 * the allocations' account ACME-LDN resolves. Each test builds a fresh deal with copyOfDeal, so
 * one test's edits never reach another.
 */
package com.mibevo.posttrade.datamodel;

import static com.mibevo.port.OrderPortProtocol.*;
import static org.junit.Assert.*;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.oms2.Allocation;
import com.mibevo.core.oms2.BaseOrder;
import com.mibevo.core.oms2.Leg;
import com.mibevo.core.oms2.pta.PTACashOrder;
import com.mibevo.core.oms2.states.PTAState;
import com.mibevo.core.options.negotiation.PostTradeLifecycleType;
import com.mibevo.core.util.ByteArray;
import com.mibevo.core.util.FXAPrice;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.posttrade.gui.cancelrebook.table.CARTableModel.ColumnName;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The allocation, validation and modified-field rules of a cancel-and-rebook deal built from a
 * PTA order: a BUY leg of 1,000,000 EUR allocated 600,000 and 400,000.
 */
public class DealRulesTest {

    /**
     * Arguments alternate: a Short tag, then a Long or String value. Any other value type fails a
     * cast, and an odd count runs past the array.
     */
    private static MessageParser message(Object... tagsAndValues) {
        ByteArray buffer = new ByteArray();
        MessageBuilder builder = new MessageBuilder();
        builder.setBuffer(buffer);
        // reset starts a new PTA_DEAL_DATA message in the buffer. finishAndFlip must come before
        // the bytes are handed to the parser.
        builder.reset(PTA_DEAL_DATA);
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            if (tagsAndValues[i + 1] instanceof Long) {
                builder.put((Short) tagsAndValues[i], (Long) tagsAndValues[i + 1]);
            } else {
                builder.put((Short) tagsAndValues[i], (String) tagsAndValues[i + 1]);
            }
        }
        builder.finishAndFlip();
        return new MessageParser(buffer.toByteArray());
    }

    @BeforeClass
    public static void referenceData() {
        // alice belongs to ACME, and ACME's list holds ACME-LDN. The NAME "Strategy" appears later
        // as the label of UDF0 in the modified-field string.
        QtRefPrefDataUtils.load("User", message(USER, "alice", ENTITY, "ACME"));
        QtRefPrefDataUtils.load("Entity", message(ENTITY, "ACME", LIST, "ACME-LDN", NAME, "Strategy"));
    }

    /**
     * The order has GTMS id 700001 and leg 9201. Its allocations 9301 (600,000) and 9302 (400,000)
     * add up to the leg's 1,000,000, so a fresh deal has nothing unallocated.
     */
    private static Deal copyOfDeal() {
        BaseOrder order = new BaseOrder(9101);
        order.updatePTA(message(TICKET_ID, 9001L, GTMS_ID, 700001L, DEAL_TYPE, "SPOT", CUSTOMER, "ACME"));
        Leg leg = new Leg(9201);
        leg.updatePTA(message(CCY_PAIR, "EUR/USD", DEALT_CCY, "EUR", SIDE, "BUY", AMOUNT, "1000000", LAST_SPOT_RATE, "1.0850",
                FORWARD_POINTS, "0", LAST_PX, "1.085000"));
        order.addLeg(leg);
        for (long id = 9301; id <= 9302; id++) {
            Allocation allocation = new Allocation();
            allocation.update(message(ALLOC_ID, id, ACCOUNT, "ACME-LDN@ACME", ALLOC_SIDE, "BUY", ALLOC_AMOUNT,
                    id == 9301 ? "600000" : "400000", EXTRA_FIELDS, "UDF0=Macro"));
            leg.addAllocation(allocation);
        }
        // Created with the MODIFY lifecycle in the READY state. The tests edit the copy made by
        // the Deal copy constructor, not the deal createCashDeal returns.
        Deal deal = new Deal().createCashDeal(new PTACashOrder(order, false, false), "", null,
                PostTradeLifecycleType.MODIFY.getValue(), PTAState.READY.getValue(), "", "");
        return new Deal(deal);
    }

    @Test
    public void newAllocationsTakeTheUnallocatedAmountOnTheSideThatSquaresTheLeg() {
        Deal deal = copyOfDeal();
        // The shared FXAPRICE_ZERO must still print "0"; a change to its scale would also change
        // later compareTo checks.
        assertEquals("building the deal leaves the shared zero unscaled", "0", FXAPrice.FXAPRICE_ZERO.toString());
        DealLeg leg = deal.getLegs().get(0);
        // Removing the 400,000 allocation leaves 400,000 unallocated. Adding with false fills
        // exactly that on the BUY side, with account ACME-LDN.
        deal.getDummy().removeAllocation(leg, leg.getAllocations().get(1));
        assertTrue(deal.hasAllocationsDeleted());
        deal.getDummy().addNewLegAllocation(leg, false);
        LegAllocation added = leg.getAllocations().get(1);
        assertEquals("BUY 400,000.00 ACME-LDN", added.getAllocationSide() + " " + added.getValueAt(added, ColumnName.AMOUNT.ordinal())
                + " " + added.getAccount().getAccountName());

        // 1,200,000 + 400,000 is 600,000 over the leg. Adding with true puts a SELL of 600,000
        // first, which brings the net back to 1,000,000 and the unallocated amount to zero at two
        // decimals.
        leg.getAllocations().get(0).setValueAt("1,200,000", null, ColumnName.AMOUNT.ordinal());
        deal.getDummy().addNewLegAllocation(leg, true);
        LegAllocation squaring = leg.getAllocations().get(0);
        assertEquals("SELL 600,000.00", squaring.getAllocationSide() + " " + squaring.getValueAt(squaring, ColumnName.AMOUNT.ordinal()));
        assertEquals(0, leg.calculateTotalUnAllocated().compareTo(FXAPrice.FXAPRICE_ZERO, 2));
        // A plain Deal throws here; only the editor from getDummy adds allocations.
        try {
            new Deal().addNewLegAllocation(leg, false);
            fail("only the allocation editor adds allocations");
        } catch (UnsupportedOperationException e) {
            // a plain deal refuses
        }
    }

    @Test
    public void validationNamesWhatKeepsTheDealFromBeingSent() {
        Deal deal = copyOfDeal();
        DealLeg leg = deal.getLegs().get(0);
        // A null result means nothing blocks the deal.
        assertNull(deal.validate());
        // With a blank account and 600,000 + 300,000 allocated, two problems arise: a missing
        // account and 100,000.00 EUR unallocated. Each is one <br/>-ended line in a single HTML
        // string.
        leg.getAllocations().get(1).setAccount(Account.getBlankAccount(), false);
        leg.getAllocations().get(1).setValueAt("300000", null, ColumnName.AMOUNT.ordinal());
        assertEquals("<html>Leg 1: an allocation has no account<br/>Leg 1: 100,000.00 EUR is not allocated<br/></html>", deal.validate());
        // validateSubmit puts the lock check first; this deal is not locked by anyone.
        assertTrue(deal.validateSubmit().startsWith("<html>The deal is not locked by you<br/>"));
        // After these edits the deal reports BUILDING, not the READY it was created with.
        assertEquals(PTAState.BUILDING.getValue(), deal.builtOrBuildingState());
    }

    @Test
    public void modifiedFieldsAreMarkedClearedAndWrittenForTheServer() {
        Deal deal = copyOfDeal();
        DealLeg leg = deal.getLegs().get(0);
        LegAllocation allocation = leg.getAllocations().get(0);
        int remarks = ColumnName.REMARKS.ordinal();
        // A non-empty value marks the column on allocation 0, and an empty value clears the mark.
        deal.setModifiedFieldsMap("Client B", remarks);
        assertTrue(allocation.getCarModifiedFields().getModifiedFields().contains(remarks));
        deal.setModifiedFieldsMap("", remarks);
        assertFalse(allocation.getCarModifiedFields().getModifiedFields().contains(remarks));

        // The index one past the named columns is the first UDF; the sent allocation carries it as
        // UDF0.
        allocation.setValueAt("Value", null, ColumnName.values().length);
        allocation.setModifiedFieldsMap("Value", ColumnName.values().length);
        // A spot of 1.0860 with zero forward points gives an all-in of 1.086000.
        leg.setValueAt("1.0860", null, ColumnName.SPOT_RATE.ordinal());
        leg.setModifiedFieldsMap("1.0860", ColumnName.SPOT_RATE.ordinal());
        assertEquals("1.086000", leg.getValueAt(leg, ColumnName.All_IN.ordinal()));
        // After setBaseOrderFields, the string keeps the old values per id: the order's 700001,
        // leg 9201's SPOT_RATE 1.0850 and allocation 9301's Strategy Macro. Allocation 9302 has
        // none. The edits go to the clone, while the base order still shows 1.0850.
        deal.setBaseOrderFields();
        assertEquals("700001=_L_9201=SPOT_RATE:1.0850_A_9301=Strategy:Macro_A_9302=", deal.getPtaCarModifiedFields());
        Allocation sent = deal.getBaseOrderClone().getLeg(0).getAllocation(0);
        assertEquals("ACME-LDN@ACME Value", sent.getAccount() + " " + sent.getExtraField("UDF0"));
        assertEquals("1.0850", deal.getBaseOrder().getLeg(0).getSpotRate().toString());
    }
}
