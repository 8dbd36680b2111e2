package com.mibevo.gui.trading.service.rfq;

import com.mibevo.gui.component.ValueDateModel;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.quickoms.data.DAOFactory;
import com.mibevo.gui.shared.trading.TicketModel;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.GuiUtils;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;
import com.mibevo.gui.trading.api.regulatory.IRegValidationHandler;
import com.mibevo.gui.trading.api.regulatory.RegValidationHandler;
import com.mibevo.shared.quicktrade.RFQOrder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The model of a quick-trade ticket for a blotter order: the order as it was opened, the RFQ's
 * state and the quote it dealt on.
 */
public class QTTicketModel extends TicketModel {

    /** RFQ states: not started, quotes asked, deal asked, dealt. */
    public static final int RFQ_NOT_STARTED = 0;
    public static final int RFQ_RUNNING = 1;
    public static final int RFQ_ACCEPTING = 2;
    public static final int RFQ_DONE = 3;

    /** Ticket types: outright, swap, non-deliverable outright, non-deliverable swap. */
    public static final int OUTRIGHT = 0;
    public static final int SWAP = 1;
    public static final int NDF = 2;
    public static final int NDF_SWAP = 3;

    private final BlotterOrder origOrder;
    private final String entity;
    private final Map<String, IRequirement> origRequirements = new HashMap<String, IRequirement>();
    private final IRegValidationHandler regValidationHandler;
    private int rfqState;
    private RFQOrder acceptedRFQOrder;

    public QTTicketModel(BlotterOrder order, String entity) {
        this.origOrder = order;
        this.entity = entity;
        for (IRequirement requirement : order.getRequirementsList()) {
            origRequirements.put(requirement.getIdKey(), DAOFactory.copyCOrderRequirement(requirement));
        }
        regValidationHandler = QtRefPrefDataUtils.isGlobalMIFIDEnabled() ? new RegValidationHandler() : new SEFValidationHandler();
    }

    public IOrder getOrigIOrder() {
        return origOrder;
    }

    /** Copies of the order's requirements as the ticket opened, by id. */
    public Map<String, IRequirement> getOrigBlotterReqsMap() {
        return origRequirements;
    }

    public String getSelectedEntity() {
        return entity;
    }

    public int getRFQState() {
        return rfqState;
    }

    public void setRFQState(int rfqState) {
        this.rfqState = rfqState;
    }

    /** @return the quote the ticket dealt on, or null */
    public RFQOrder getAcceptedRFQOrder() {
        return acceptedRFQOrder;
    }

    public void setAcceptedRFQOrder(RFQOrder rfqOrder) {
        acceptedRFQOrder = rfqOrder;
    }

    public int getTicketType() {
        boolean swap = origOrder.isSwapType();
        return origOrder.isNdfType() ? swap ? NDF_SWAP : NDF : swap ? SWAP : OUTRIGHT;
    }

    public boolean isSendDetails() {
        return origOrder.isSendDetailsMode();
    }

    public IRegValidationHandler getRegValidationHandler() {
        return regValidationHandler;
    }

    public GUIRegVenue getRegVenue() {
        return origOrder.getRegVenue();
    }

    public boolean isSefRegVenue() {
        return getRegVenue() == GUIRegVenue.SEF;
    }

    public boolean isMtfRegVenue() {
        return getRegVenue() == GUIRegVenue.MTF;
    }

    public String getSefCtiCode() {
        return origOrder.getRequirementsList().isEmpty() ? "" : origOrder.getRequirement(0).getSefCtiCode();
    }

    public int getDealtCcy() {
        return origOrder.getRequirementsList().isEmpty() ? -1 : origOrder.getRequirement(0).getDealtCcy();
    }

    private ValueDateModel valueDateModel(final IRequirement requirement) {
        return new ValueDateModel() {
            @Override
            public int getTenor() {
                return requirement == null ? -1 : GuiUtils.stringTenorToInt(((com.mibevo.gui.quickoms.data.BlotterRequirement) requirement).getStrTenor());
            }

            @Override
            public Date getDate() {
                return requirement == null ? null : requirement.getDate();
            }
        };
    }

    /** The value date of the near leg (the first requirement). */
    public ValueDateModel getNearValueDateModel() {
        return valueDateModel(origOrder.getRequirementsList().isEmpty() ? null : origOrder.getRequirement(0));
    }

    /** The value date of the far leg (a swap's far requirement). */
    public ValueDateModel getFarValueDateModel() {
        IRequirement far = null;
        for (IRequirement requirement : origOrder.getRequirementsList()) {
            far = requirement.isSwapFarRequirement() ? requirement : far;
        }
        return valueDateModel(far);
    }

    private java.math.BigDecimal midSpotRateForDiffCalc;

    /** The mid spot rate of the difference currency against the contra currency, or null. */
    public java.math.BigDecimal getMidSpotRateForDiffCalc() {
        return midSpotRateForDiffCalc;
    }

    public void setMidSpotRateForDiffCalc(java.math.BigDecimal rate) {
        midSpotRateForDiffCalc = rate;
    }
}
