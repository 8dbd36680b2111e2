/*
 * Checks static validation rules of ValidationManager against reference data loaded once for the
 * class: three known currencies, one user, per-currency trade-date zones and the currencies
 * allowed for NDF settlement. The item helper packs tag/value pairs into parsed messages for the
 * loader. The order and requirement helpers build an order's JSON text and merge it through the
 * real-time manager, so each validator sees a BlotterOrder. referenceData must run before every
 * test, because pair checks, trade dates and NDF settlement rules all read what it loads.
 */
package com.mibevo.gui.quickoms.client.ui.components.singleton;

import static org.junit.Assert.*;

import com.mibevo.core.messages.MessageBuilder;
import com.mibevo.core.messages.MessageParser;
import com.mibevo.core.util.ByteArray;
import com.mibevo.gui.quickoms.client.engine.realtime.OMSRealTimeManager;
import com.mibevo.gui.quickoms.client.ui.builder.RowData;
import com.mibevo.gui.quickoms.client.ui.builder.UIDataBuilder;
import com.mibevo.gui.quickoms.data.BlotterOrder;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.OmsStaticReferenceData;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.ServerData;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.service.rfq.QTTicketModel;
import com.mibevo.gui.trading.service.rfq.facade.official.ServerErrorDescription;
import com.mibevo.port.OrderPortProtocol;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The checks of the blotter's ValidationManager, with the reference data and quick-OMS settings
 * the server would send.
 */
public class ValidationManagerTest {

    /**
     * Two-digit day, English three-letter month and two-digit year; the fixed locale keeps month
     * abbreviations the same whatever the JVM's default locale is.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yy", Locale.ENGLISH);

    @BeforeClass
    public static void referenceData() {
        // Only these three currencies are known, so a pair naming any other currency fails the
        // pair check.
        for (String ccy : new String[] {"EUR", "USD", "NZD"}) {
            QtRefPrefDataUtils.load("Currency", item(OrderPortProtocol.KEY, ccy));
        }
        QtRefPrefDataUtils.load("User", item(OrderPortProtocol.USER, "alice", OrderPortProtocol.ENTITY, "ACME"));
        // USD trades 26 hours behind NZD: their trade dates always differ
        OmsStaticReferenceData.setInstance(new OmsStaticReferenceData(new Gson().<Map<String, Object>>fromJson(
                "{\"tradeDateZones\":{\"USD\":\"Etc/GMT+12\",\"NZD\":\"Pacific/Kiritimati\"},"
                        + "\"importColumnOrder\":[\"settleInCcy\"],\"ndfSettlementCurrencies\":[\"USD\",\"EUR\"]}",
                new TypeToken<Map<String, Object>>() { }.getType())));
        ValidationManager.initRegValidationHandler(); // as the order blotter does
    }

    /**
     * Tags sit at even positions and must be Short, values at odd positions and must be String; an
     * odd-length list throws ArrayIndexOutOfBoundsException and a wrong type throws
     * ClassCastException.
     */
    private static MessageParser item(Object... tagsAndValues) {
        MessageBuilder builder = new MessageBuilder();
        ByteArray buffer = new ByteArray(64);
        builder.setBuffer(buffer);
        builder.reset((short) 1);
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            builder.put((Short) tagsAndValues[i], (String) tagsAndValues[i + 1]);
        }
        // The message is finished before its bytes are copied out for the parser.
        builder.finishAndFlip();
        return new MessageParser(buffer.toByteArray());
    }

    /**
     * The requirement strings are joined with commas inside the JSON array, so passing none gives
     * an empty requirements list.
     */
    private static BlotterOrder order(String id, String type, String... requirements) {
        return OMSRealTimeManager.getInstance().merge(JsonParser.parseString("{\"idKey\":\"" + id + "\",\"customer\":\"ACME\","
                + "\"status\":\"READY\",\"type\":\"" + type + "\",\"requirements\":[" + String.join(",", requirements) + "]}").getAsJsonObject());
    }

    /**
     * The dealt currency is the first three characters of the pair; more is pasted just before the
     * closing brace, so it must be empty or start with a comma.
     */
    private static String requirement(String id, String pair, String valueDate, String tenor, String more) {
        return "{\"idKey\":\"" + id + "\",\"ccyPair\":\"" + pair + "\",\"valueDate\":\"" + valueDate + "\",\"tenor\":\"" + tenor
                + "\",\"buySell\":\"B\",\"dealtCcy\":\"" + pair.substring(0, 3) + "\",\"amount\":\"1000000\"" + more + "}";
    }

    @Test
    public void aCurrencyPairNeedsItsDotAndKnownCurrencies() {
        assertTrue(ValidationManager.isCcyPairValid("EUR.USD"));
        assertFalse(ValidationManager.isCcyPairValid("EUR-USD"));
        assertFalse(ValidationManager.isCcyPairValid("EUR.USDX"));
        assertFalse(ValidationManager.isCcyPairValid("EUR.JPY"));
        assertTrue(ValidationManager.isDealtCcyValid("EUR.USD", "USD"));
        assertFalse(ValidationManager.isDealtCcyValid("EUR-USD", "USD"));
    }

    @Test
    public void eachCurrencyOfThePairHasItsOwnTradeDate() {
        // The value date is today in the USD trade-date zone, turned into a Date at midnight of
        // the system zone; NZD's trade date is always one or two days later, so the same date
        // falls on one currency's trade date and before the other's.
        LocalDate usdTradeDate = LocalDate.now(ZoneId.of("Etc/GMT+12"));
        Date valueDate = Date.from(usdTradeDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
        BlotterOrder order = order("V1", "FORWARD", requirement("V1-1", "USD.NZD", usdTradeDate.format(DATE), "BROKEN", ""));

        // Same date and requirement give opposite answers; only the currency passed, and so the
        // zone of its trade date, differs between the two calls.
        assertFalse(ValidationManager.isValueDateForBaseCcyIsAPriorToTradeDate("NZD", valueDate, order.getRequirement(0)));
        assertTrue(ValidationManager.isValueDateForTermsCcyIsAPriorToTradeDate("USD", valueDate, order.getRequirement(0)));
    }

    @Test
    public void anNdfSwapTicketRefusesTodayForItsFarLeg() {
        // The near leg is two days out with the fixing today, while the far leg has the TODAY
        // tenor and the swapFar flag.
        String today = LocalDate.now().format(DATE);
        String spot = LocalDate.now().plusDays(2).format(DATE);
        BlotterOrder order = order("T1", "SWAP", requirement("T1-1", "USD.NZD", spot, "SPOT", ",\"ndfFixDate\":\"" + today + "\""),
                requirement("T1-2", "USD.NZD", today, "TODAY", ",\"ndfFixDate\":\"" + today + "\",\"swapFar\":true"));
        QTTicketModel ticket = new QTTicketModel(order, "ACME");

        // Both legs have an NDF fixing date, and the ticket must be typed as an NDF swap before
        // the TODAY-tenor check runs.
        assertEquals(QTTicketModel.NDF_SWAP, ticket.getTicketType());
        assertEquals(ResultsRepository.m_CODE_TODAY_TENOR_IS_NOT_ALLOWED_FOR_SWAP_FAR_LEG, ValidationManager.validateTicketTypeForTodayTenor(ticket));
    }

    @Test
    public void aSettlementCurrencyGoesOnlyWithAFixingDate() {
        String date = LocalDate.now().plusMonths(1).format(DATE);
        // USD is in the allowed settlement list, so the two orders differ only by the fixing date:
        // a settlement currency with no fixing date gives exactly one error.
        BlotterOrder deliverable = order("N1", "FORWARD", requirement("N1-1", "EUR.USD", date, "1M", ",\"ndfSettleCcy\":\"USD\""));
        BlotterOrder ndf = order("N2", "FORWARD", requirement("N2-1", "EUR.USD", date, "1M", ",\"ndfSettleCcy\":\"USD\",\"ndfFixDate\":\"" + date + "\""));

        assertEquals("[NDF Settlement Currency is not valid]", errors(deliverable).toString());
        assertEquals("[]", errors(ndf).toString());
    }

    /**
     * Validates the detail rows of the order's first row group and returns each error's detailed
     * description in the order validate reports them; no errors gives an empty list.
     */
    private static List<String> errors(BlotterOrder order) {
        // The rows are copied so that removing the summary row leaves the list getRowData returned
        // untouched.
        List<RowData> rows = new ArrayList<RowData>(new UIDataBuilder().getRowData(order, false).get(0));
        rows.remove(0); // the order's summary row
        List<String> errors = new ArrayList<String>();
        for (Object action : ValidationManager.validate(rows, "MODIFY_REQUIREMENT", 0, 0)) {
            for (Object error : ((ServerData.ActionToDo) action).getServerErrorDescriptions()) {
                errors.add(((ServerErrorDescription) error).getDetailedDescription());
            }
        }
        return errors;
    }
}
