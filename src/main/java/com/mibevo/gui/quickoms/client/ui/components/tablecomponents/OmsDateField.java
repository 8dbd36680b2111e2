package com.mibevo.gui.quickoms.client.ui.components.tablecomponents;

import com.mibevo.gui.component.data.CcyPair;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.OmsStaticReferenceData;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * Checks of the dates the blotter's date cells take. A currency's trade date is today in its
 * market's zone (the quick-OMS settings' "tradeDateZones", the program's zone by default).
 */
public final class OmsDateField {

    private OmsDateField() {
    }

    private static LocalDate tradeDate(String ccy) {
        Object zone = OmsStaticReferenceData.getInstance().getMap("tradeDateZones").get(ccy);
        return LocalDate.now(zone == null ? ZoneId.systemDefault() : ZoneId.of(zone.toString()));
    }

    /**
     * True when the value date lies before the first currency's trade date.
     *
     * @param otherCcy the pair's other currency
     */
    public static boolean isPastValueDate(String ccy, String otherCcy, Date valueDate) {
        return valueDate != null && valueDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().isBefore(tradeDate(ccy));
    }

    /** True when the value date lies before the trade date of either currency of the pair. */
    public static boolean isPastValueDate(CcyPair ccyPair, Date valueDate) {
        return isPastValueDate(ccyPair.getBase(), ccyPair.getTerms(), valueDate)
                || isPastValueDate(ccyPair.getTerms(), ccyPair.getBase(), valueDate);
    }
}
