/*
 * Describes one blotter row as the order-entry code sees it, with getters plus setters for the
 * regulatory fields. RestingOrderEntryTicketModel copies the pair, dealt currency, side, account,
 * amount, type, prices, destination, algo parameters, time in force, expiry, value date, deal type
 * and regulatory venue from it when a ticket opens for an existing row. It later reads the row's
 * order id and ticket id when sending.
 */
package com.mibevo.restingorders.ui.orderentry;

import com.mibevo.core.oms2.types.DealType;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.liquidity.client.ui.orders.Id;
import com.mibevo.regulatory.enums.MTFTradeCapacity;
import com.mibevo.regulatory.enums.RegVenue;
import com.mibevo.ui.utils.LockedType;

import java.util.Date;

/**
 * A blotter row (an order or a ticket) that an order ticket window can be opened for.
 */
public interface IRestingOrderEntry {

    String getSideStr();

    DealType getDealType();

    String getAccount();

    LockedType getLockedType();

    String getCcyPair();

    String getDealtCcy();

    String getTif();

    String getOrderType();

    String getDestination();

    /**
     * Amount text, possibly formatted; the model cleans it before parsing, and for a residue
     * ticket an unparsable or non-positive value opens the ticket with an error.
     */
    String getOrderAmountStr();

    String getLimitPriceStr();

    String getEntity();

    Date getTifExpireTime();

    String getStopPriceStr();

    String getTriggerPoint();

    String getAlgoParams();

    UserDefinedField[] getUserDefinedFields();

    /** The row's state: a TicketState or an OrderState. */
    Enum<?> getStatusEnum();

    String getOrderId();

    long getCoreLegId();

    /**
     * Read only for residue tickets, where its toString must parse as a long to become the
     * TICKET_ID of the new order.
     */
    Id getTicketId();

    Date getValueDate();

    boolean isAdhoc();

    boolean isProviderSpotRate();

    void setProviderSpotRate(boolean providerSpotRate);

    /**
     * The ticket model treats null as BLANK.
     */
    RegVenue getRegVenue();

    void setRegVenue(RegVenue regVenue);

    String getNonPriceFormingTrade();

    void setNonPriceFormingTrade(String nonPriceFormingTrade);

    String getSecFinTrans();

    void setSecFinTrans(String secFinTrans);

    MTFTradeCapacity getTradeCapacity();

    void setTradeCapacity(MTFTradeCapacity tradeCapacity);

    String getCustomerLei();

    void setCustomerLei(String customerLei);

    String getCustomerIdm();

    void setCustomerIdm(String customerIdm);
}
