/*
 * Describes, as getters and setters, one customer requirement an order covers: its keys and owner,
 * currency pair, value and NDF fixing dates, accounts, side, dealt currency and amount, rates and
 * indicative quotes, regulatory venue fields and user-defined blotter fields. Currencies and pairs
 * come back as Ccys8bit numbers, but several setters take objects or strings, so the same value
 * crosses the interface in more than one form.
 */
package com.mibevo.gui.shared.trading.api.quicktrade.facade;

import com.mibevo.gui.component.data.Ccy;
import com.mibevo.gui.component.data.CcyPair;
import com.mibevo.gui.data.AverageIndicativeQuote;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One requirement of a customer that an order is to cover.
 */
public interface IRequirement {

    String getIdKey();

    Object getParentIdKey();

    String getEntity();

    String getCustOrderID();

    /** The pair's id (Ccys8bit). */
    int getCcyPair();

    /**
     * The same pair as an object. The int form of getCcyPair puts the base number in the high
     * byte, so with USD met first (1) and JPY second (2), USD/JPY is 1 << 8 | 2 = 258.
     */
    CcyPair getCcyPairInstance();

    void setCcyPair(CcyPair ccyPair);

    int getBaseCCY();

    int getTermsCCY();

    /** The value date, dd-MMM-yy. */
    String getValueDate();

    void setValueDate(String valueDate);

    /**
     * The value date as a Date, next to the dd-MMM-yy text that getValueDate and setValueDate
     * carry.
     */
    Date getDate();

    String getNdfFixDate();

    void setNdfFixDate(String ndfFixDate);

    /**
     * The NDF fixing date as a Date, next to its text form in getNdfFixDate and setNdfFixDate.
     */
    Date getNdfFixDateAsDate();

    void setNdfFixDateAsDate(Date ndfFixDate);

    String getNdfSettleCcy();

    void setNdfSettleCcy(String ccy);

    String getAccount();

    String getExternalAccount();

    void setExternalAccount(String account);

    String getInternalAccount();

    void setInternalAccount(String account);

    void setModifyAccount(boolean modifyAccount);

    String getAccountGroup();

    String getAccountLongName();

    String getAccountProviderMnemonic();

    GuiBuySell getBuySell();

    void setBuySell(GuiBuySell buySell);

    GuiBuySell getViewBuySell();

    boolean isBuying();

    boolean isViewBuying();

    /** The dealt currency's id (Ccys8bit). */
    int getDealtCcy();

    /**
     * Takes the currency as an object, while getDealtCcy returns its Ccys8bit number.
     */
    void setDealtCcy(Ccy ccy);

    boolean isDealtCcyBaseCcy();

    BigDecimal getAmountAsBigDecimal();

    void setAmount(String amount);

    String[] getBanks();

    void setSpotRate(BigDecimal rate);

    void setFwdPoints(BigDecimal points);

    BigDecimal getAllInRate();

    void setAllInRate(BigDecimal rate);

    BigDecimal getMXDIqSpotRateForAmount();

    BigDecimal getMXDIqFwdPointsForAmount();

    BigDecimal getMXDIqAllInRateForAmount();

    void setIqForMixedDealtAmount(AverageIndicativeQuote iq);

    void setIqForAmountObtainedFromUser(AverageIndicativeQuote iq);

    boolean isSwapFarRequirement();

    boolean isXccyNettingState();

    int getLocalCcy();

    int getCurrentState();

    String getCreateDate();

    String getOwnerID();

    String getLinkedAllocationID();

    String getRemarks();

    String getSourceID();

    String getMt304();

    void setMt304(String mt304);

    boolean isSsiFlag();

    /**
     * Takes a string, although isSsiFlag answers with a boolean.
     */
    void setSsiFlag(String ssiFlag);

    boolean isCustomerLeiStpUploaded();

    String getCustomerLeiValue();

    String getIdmName();

    void setIdmName(String idmName);

    GUIRegVenue getRegVenue();

    void setRegVenue(GUIRegVenue regVenue);

    String getSefCtiCode();

    void setSefCtiCode(String code);

    String getSefClearingBroker();

    void setSefClearingBroker(String broker);

    String getSefAccountDco();

    void setSefAccountDco(String dco);

    String getSecurityConversion();

    void setSecurityConversion(String secFin);

    String getNonPriceFormingTrade();

    void setNonPriceFormingTrade(String npft);

    GuiBlotterUDF[] getGuiBlotterUDFs();

    void setGuiBlotterUDFs(GuiBlotterUDF[] udfs);

    String getFixingReferenceRate();

    boolean hasSpotDifference();

    String getFixingSpotDiff();
}
