package com.mibevo.gui.quickoms.data;

import com.mibevo.gui.component.data.CcyPair;
import com.mibevo.gui.data.AverageIndicativeQuote;
import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterFixingOrderDetails;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealStatus;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiDealType;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;
import com.mibevo.shared.quicktrade.RFQOrder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * An order of the quick-OMS blotter as the server holds it, with the state the program keeps on
 * it while the user works on it (transient fields). The server's fields travel as named here.
 */
public class BlotterOrder implements IOrder {

    /** RFQ life-cycle states: not trading, ready to start, quotes asked, quotes in, accept sent, restartable. */
    public static final int RFQ_IDLE = 0;
    public static final int RFQ_READY = 1;
    public static final int RFQ_QUOTING = 2;
    public static final int RFQ_QUOTED = 3;
    public static final int RFQ_ACCEPTING = 4;
    public static final int RFQ_NOTHING_DONE = 7;

    private String idKey;
    private String customer;
    private String status = GuiDealStatus.BUILDING.name();
    private String type = GuiDealType.SPOT.name();
    private String lockedBy = "";
    private String modifierId = "";
    private String modifyDate = "";
    private int rfqState;
    private boolean mixedDealt;
    private List<String> constituentIds = new ArrayList<String>();
    private String mxdId = "";
    private int mxdStage;
    private boolean inFirstStage;
    private boolean fixing;
    private String breakAccount = "";
    private String fixingProvider = "";
    private String fixingSeries = "";
    private String fixingTime = "";
    private String dealProvider = "";
    private List<RFQOrder> quotes = new ArrayList<RFQOrder>();
    private transient List<IRequirement> requirements = new ArrayList<IRequirement>();
    private transient boolean inProgress;
    private transient boolean guiLock;
    private transient boolean underMBE;
    private transient boolean singleBankExecution;
    private transient boolean sspBankExecution;
    private transient boolean sendDetails;
    private transient boolean swapAsSSPMultiBankExecution;
    private transient boolean underOperation;
    private transient boolean underServerOperation;
    private transient boolean waitingForAmountUpdate;
    private transient int externalOrderRfqState;
    private transient String rfqOrderMibeVoId;
    private transient RFQOrder newRfqPriceRfqOrder;
    private transient GuiDealType origDealType;
    private transient GuiBlotterFixingOrderDetails fixingOrderDetails;

    public BlotterOrder() {
    }

    /** An order the program puts together from the server's requirements. */
    protected BlotterOrder(String idKey, String customer) {
        this.idKey = idKey;
        this.customer = customer;
    }

    public String getIdKey() {
        return idKey;
    }

    public String getCustomer() {
        return customer;
    }

    public GuiDealStatus getStatus() {
        return GuiDealStatus.valueOf(status);
    }

    public void setStatus(GuiDealStatus status) {
        this.status = status.name();
    }

    public GuiDealType getType() {
        return GuiDealType.valueOf(type);
    }

    public void setType(GuiDealType type) {
        if (origDealType == null) {
            origDealType = getType();
        }
        this.type = type.name();
    }

    /** The deal type the server gave, before a ticket changed it. */
    public GuiDealType getOrigDealType() {
        return origDealType == null ? getType() : origDealType;
    }

    public boolean isSwapType() {
        return getType().isSwap();
    }

    public CcyPair getCcyPair() {
        return requirements.isEmpty() ? CcyPair.getInstance("") : requirements.get(0).getCcyPairInstance();
    }

    /** The requirements, taken over from the server's answer (not sent back as such). */
    public void setRequirementsList(List<IRequirement> requirements) {
        this.requirements = requirements;
    }

    public List<IRequirement> getRequirementsList() {
        return requirements;
    }

    public IRequirement getRequirement(int index) {
        return requirements.get(index);
    }

    public int getSize() {
        return requirements.size();
    }

    public boolean isMultiLeg() {
        return isSwapType();
    }

    public String getLockedBy() {
        return lockedBy;
    }

    public boolean isLocked() {
        return !lockedBy.isEmpty();
    }

    public boolean isLockedByMe() {
        return isLocked() && lockedBy.equals(QtRefPrefDataUtils.getUserName(customer));
    }

    public int getRFQLifeCycleState() {
        return rfqState;
    }

    public void setRFQLifeCycleState(int state) {
        rfqState = state;
    }

    /** True while an RFQ of the order runs: quotes asked, in, or being accepted. */
    public boolean isTrading() {
        return rfqState == RFQ_QUOTING || rfqState == RFQ_QUOTED || rfqState == RFQ_ACCEPTING;
    }

    /** The quotes of the running RFQ, one per provider. */
    public List<RFQOrder> getQuotes() {
        return quotes;
    }

    /** The provider the order was dealt with, or "". */
    public String getDealProvider() {
        return dealProvider;
    }

    public boolean isMixedDealtOrder() {
        return mixedDealt;
    }

    public Set<String> getMixedDealtConstituentOrderIDs() {
        return new LinkedHashSet<String>(constituentIds);
    }

    public int getNumberOfConstituentOrders() {
        return constituentIds.size();
    }

    /** The mixed dealt order the order was netted into, or "". */
    public String getMixedDealtOrderId() {
        return mxdId;
    }

    public boolean isConstituentOrderAtSecondStage() {
        return mxdStage == 2;
    }

    public boolean isInSecondStage() {
        return mxdStage == 2;
    }

    /** Marks the requirements' amounts as worked out with the rates the mixed dealt order was created with. */
    public void setMixedDealtOrderAmountTranslated() {
        mixedDealt = true;
    }

    /** The requirements of the constituent orders by value date. */
    public Map<Date, List<IRequirement>> createValueDateToConstituentRequirementsMap() {
        Map<Date, List<IRequirement>> map = new HashMap<Date, List<IRequirement>>();
        for (String id : constituentIds) {
            BlotterOrder constituent = OMSRealTimeManager.getInstance().getByIdKey(id);
            for (IRequirement requirement : constituent == null ? new ArrayList<IRequirement>() : constituent.getRequirementsList()) {
                map.computeIfAbsent(requirement.getDate(), d -> new ArrayList<IRequirement>()).add(requirement);
            }
        }
        return map;
    }

    /** The order's requirements by value date. */
    public Map<Date, IRequirement> createValueDateToRequirementMap() {
        Map<Date, IRequirement> map = new HashMap<Date, IRequirement>();
        for (IRequirement requirement : requirements) {
            map.put(requirement.getDate(), requirement);
        }
        return map;
    }

    /** The rates the user entered for the order's value dates. */
    public List<AverageIndicativeQuote> getIQsObtainedFromUser() {
        List<AverageIndicativeQuote> iqs = new ArrayList<AverageIndicativeQuote>();
        for (IRequirement requirement : requirements) {
            AverageIndicativeQuote iq = ((BlotterRequirement) requirement).getIqForAmountObtainedFromUser();
            if (iq != null) {
                iqs.add(iq);
            }
        }
        return iqs;
    }

    public void setMxdOrderIsWaitingForAmountUpdateServerResponse(boolean waiting) {
        waitingForAmountUpdate = waiting;
    }

    public boolean isMxdOrderIsWaitingForAmountUpdateServerResponse() {
        return waitingForAmountUpdate;
    }

    public boolean isInFirstStage() {
        return inFirstStage;
    }

    public void setInFirstStage(boolean inFirstStage) {
        this.inFirstStage = inFirstStage;
    }

    public String getBreakAccount() {
        return breakAccount;
    }

    public void setBreakAccount(String breakAccount) {
        this.breakAccount = breakAccount;
    }

    public boolean isFixingOrderMode() {
        return fixing;
    }

    public boolean isFixingStatus() {
        return fixing && !getStatus().isDone();
    }

    /** The fixing provider, series and time the order was sent with, or is configured with, "/"-joined, or "". */
    public String getFixingDetails() {
        GuiBlotterFixingOrderDetails configured = fixingOrderDetails;
        return fixing ? fixingProvider + "/" + fixingSeries + "/" + fixingTime : configured == null ? ""
                : configured.getFixingProvider() + "/" + configured.getFixingType() + "/" + configured.getFixingTime();
    }

    public boolean doNotSendCloseFixingOrderRequest() {
        return false;
    }

    public boolean isInternal() {
        return false;
    }

    public String getExternalOrderID() {
        return idKey;
    }

    public boolean isExternalLinkedToInternal() {
        return false;
    }

    public void setExternalOrderRfqLifeCycleState(int state) {
        externalOrderRfqState = state;
    }

    public boolean isXccyNettingMode() {
        return false;
    }

    public boolean isMbBatch() {
        return false;
    }

    public boolean isSingleBankExecutionMode() {
        return singleBankExecution;
    }

    public void setSingleBankExecutionMode(boolean mode) {
        singleBankExecution = mode;
    }

    public boolean isSSPBankExecutionMode() {
        return sspBankExecution;
    }

    public void setSSPBankExecutionMode(boolean mode) {
        sspBankExecution = mode;
    }

    public boolean isSendDetailsMode() {
        return sendDetails;
    }

    public void setSendDetailsMode(boolean mode) {
        sendDetails = mode;
    }

    public boolean isMtfSendDetails() {
        return sendDetails && getRegVenue() == GUIRegVenue.MTF;
    }

    public boolean isSwapAsSSPMultiBankExecution() {
        return swapAsSSPMultiBankExecution;
    }

    public void setSwapAsSSPMultiBankExecution(boolean swapAsSSP) {
        swapAsSSPMultiBankExecution = swapAsSSP;
    }

    public boolean isUnderMBE() {
        return underMBE;
    }

    public void setUnderMBE(boolean underMBE) {
        this.underMBE = underMBE;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /** True while a window of the program (a ticket) works on the order: its rows are greyed. */
    public boolean isGuiLock() {
        return guiLock;
    }

    public void setGuiLock(boolean guiLock) {
        this.guiLock = guiLock;
    }

    public boolean isUnderServerOperation() {
        return underServerOperation;
    }

    public void setUnderServerOperation(boolean underServerOperation) {
        this.underServerOperation = underServerOperation;
    }

    public void setUnderOperation(boolean underOperation) {
        this.underOperation = underOperation;
    }

    public boolean isUnderOperation() {
        return underOperation;
    }

    /** True for an internal order whose external order was partly executed at spot. */
    public boolean isExecOnSpot() {
        return false;
    }

    public boolean isIQQuote() {
        return false;
    }

    public void setShowQuotesAsBlankUntillNewValueIsSet(boolean blank) {
        if (blank) {
            quotes = new ArrayList<RFQOrder>();
        }
    }

    public String getRfqOrderMibeVoId() {
        return rfqOrderMibeVoId;
    }

    public void setRfqOrderMibeVoId(String id) {
        rfqOrderMibeVoId = id;
    }

    public RFQOrder getNewRfqPriceRfqOrder() {
        return newRfqPriceRfqOrder;
    }

    public void setNewRfqPriceRfqOrder(RFQOrder rfqOrder) {
        newRfqPriceRfqOrder = rfqOrder;
    }

    /** The provider of the order's banks the user chose, or "" for all. */
    public String getSelectedProvider() {
        String[] banks = requirements.isEmpty() ? new String[0] : requirements.get(0).getBanks();
        return banks.length == 1 ? banks[0] : "";
    }

    public boolean isNdfType() {
        return !requirements.isEmpty() && !requirements.get(0).getNdfFixDate().isEmpty();
    }

    public boolean isNdfSwapType() {
        return isNdfType() && isSwapType();
    }

    public boolean isNdfSspType() {
        return isNdfType() && getType() == GuiDealType.SSP;
    }

    public boolean isNdfOrNdfSwapOrNdfSsp() {
        return isNdfType();
    }

    public GUIRegVenue getRegVenue() {
        return requirements.isEmpty() ? GUIRegVenue.BLANK : requirements.get(0).getRegVenue();
    }

    public boolean isSefRegVenue() {
        return getRegVenue() == GUIRegVenue.SEF;
    }

    public boolean isNoneRegVenue() {
        return getRegVenue() == GUIRegVenue.NONE;
    }

    public String getModifierId() {
        return modifierId;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public Date getModifyDateAsDate() {
        try {
            return modifyDate.isEmpty() ? null : new SimpleDateFormat("dd-MMM-yy HH:mm:ss", Locale.ENGLISH).parse(modifyDate);
        } catch (ParseException e) {
            return null;
        }
    }

    public void setModifySummaryData(boolean modify) {
        // the summary row is rebuilt from the requirements on each update
    }

    public void setIsBlendedQuoteMissing(boolean missing) {
        // shown by the cross-currency netting views only
    }

    public void setIsLocalBlendedQuoteMissing(boolean missing) {
        // shown by the cross-currency netting views only
    }

    /** True for the batch of a CT RFQ or CT FIX tab shown by account. */
    public boolean isAccSummaryView() {
        return false;
    }

    /** The fixing the user configured for the order, or null. */
    public GuiBlotterFixingOrderDetails getFixingOrderDetails() {
        return fixingOrderDetails;
    }

    public void setFixingOrderDetails(GuiBlotterFixingOrderDetails details) {
        fixingOrderDetails = details;
    }

    @Override
    public String toString() {
        return idKey + " " + status + " " + requirements;
    }
}
