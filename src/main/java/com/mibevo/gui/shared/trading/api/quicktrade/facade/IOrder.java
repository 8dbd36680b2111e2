/*
 * Gives a blotter order's identity, status, deal types and requirements, and the flags that tell
 * its trading mode (currency netting, fixing, single or SSP bank, send details), its stage, lock
 * and progress, its NDF kind and its regulatory venue. Setters let the blotter change its status,
 * RFQ state, stage, progress and send-details mode.
 */
package com.mibevo.gui.shared.trading.api.quicktrade.facade;

import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * An order of the quick-OMS blotter: one or more requirements traded together.
 */
public interface IOrder {

    String getIdKey();

    String getCustomer();

    GuiDealStatus getStatus();

    void setStatus(GuiDealStatus status);

    GuiDealType getType();

    GuiDealType getOrigDealType();

    List<IRequirement> getRequirementsList();

    /**
     * An int code, not an enum; the batch class documents its RFQ life-cycle states as 2000 to
     * 2020.
     */
    int getRFQLifeCycleState();

    void setRFQLifeCycleState(int state);

    boolean isTrading();

    boolean isMixedDealtOrder();

    Set<String> getMixedDealtConstituentOrderIDs();

    boolean isInFirstStage();

    void setInFirstStage(boolean inFirstStage);

    boolean isInSecondStage();

    boolean isInternal();

    boolean isExternalLinkedToInternal();

    boolean isXccyNettingMode();

    boolean isFixingOrderMode();

    /** True while a fixing order waits for its fixing. */
    boolean isFixingStatus();

    boolean isSingleBankExecutionMode();

    boolean isSSPBankExecutionMode();

    boolean isSendDetailsMode();

    void setSendDetailsMode(boolean sendDetails);

    boolean isMtfSendDetails();

    boolean isUnderMBE();

    boolean isInProgress();

    void setInProgress(boolean inProgress);

    boolean isLockedByMe();

    boolean isMultiLeg();

    boolean isNdfType();

    boolean isNdfSwapType();

    boolean isNdfSspType();

    boolean isNdfOrNdfSwapOrNdfSsp();

    GUIRegVenue getRegVenue();

    boolean isSefRegVenue();

    boolean isNoneRegVenue();

    String getModifierId();

    String getModifyDate();

    Date getModifyDateAsDate();

    void setModifySummaryData(boolean modify);

    void setIsBlendedQuoteMissing(boolean missing);

    void setIsLocalBlendedQuoteMissing(boolean missing);
}
