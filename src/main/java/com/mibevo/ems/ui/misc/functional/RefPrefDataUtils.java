package com.mibevo.ems.ui.misc.functional;

import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.misc.DPSItem;
import com.mibevo.ems.ui.misc.ValidationResult;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.setup.models.LiquidityPreferencesModel;

import java.math.BigDecimal;

import org.apache.log4j.Level;

/**
 * The order entry ticket's reads of the user's preferences and of the reference data.
 */
public final class RefPrefDataUtils {

    public static final String BEST_EXECUTION = "BEST_EXECUTION";
    public static final String ROUTE_TOP_OF_BOOK_TO_BEST = "ROUTE_TOP_OF_BOOK_TO_BEST";
    public static final String QUICK_ENTRY_TIF = "QUICK_ENTRY_TIF";
    public static final String QTY_IN_MILLION = "QTY_IN_MILLION";

    private RefPrefDataUtils() {
    }

    private static String preference(String key, String defaultValue) {
        Object value = LiquidityPreferencesModel.getInstance().getGuiEmsPreferenceData().getPrefValue(key);
        return value == null ? defaultValue : value.toString();
    }

    /** "Y" when a Best order must fill its full amount, else "N". */
    public static String getBestExecutionPreference() {
        return preference(BEST_EXECUTION, "N");
    }

    public static boolean getRouteAllTopOfBookToBest() {
        return "TRUE".equalsIgnoreCase(preference(ROUTE_TOP_OF_BOOK_TO_BEST, "FALSE"));
    }

    /** The time in force of quick entry tickets, "IOC" unless the user chose "DAY". */
    public static String getQuickEntryTIF() {
        return preference(QUICK_ENTRY_TIF, "IOC");
    }

    /** Whether the tickets take amounts as counts of round lots rather than units. */
    public static boolean isQtyInMillion() {
        return "TRUE".equalsIgnoreCase(preference(QTY_IN_MILLION, "FALSE"));
    }

    /**
     * Checks an amount, in base units, against the venue's rules: hidden orders are not taken by
     * Price Stream, Matching takes whole multiples of its quantity step, and an amount over the
     * pair's intended maximum asks for confirmation. Null when the amount may be ordered.
     */
    public static ValidationResult validateQtyForOrder(DPSItem item, BigDecimal amount, String subType, String tenor,
            String provider, String dealtCcy, EMSConstants.Venue venue, boolean inMillions, boolean hidden) {
        if (item == null) {
            return null;
        }
        if (hidden && venue == EMSConstants.Venue.QF) {
            return new ValidationResult(Level.ERROR, "Hidden orders are not supported by Price Stream");
        }
        if (venue == EMSConstants.Venue.MATCHING && item.getTrmSpotReference() != null) {
            long step = item.getTrmSpotReference().getReferenceDataItem().getCcy1Inc();
            if (step > 0 && amount.remainder(BigDecimal.valueOf(step)).signum() != 0) {
                return new ValidationResult(Level.ERROR, "Matching takes amounts in multiples of "
                        + OewUtils.getAmountAsStringForUI(BigDecimal.valueOf(step), item.getBase()));
            }
        }
        String max = EmsServerConnector.getInstance().getUserPrefs().getMaxIntendedSize(
                ServerClientDataConverter.convertServerCcyPairToClient(item.getCurrencyPair()), 0);
        if (max != null && !max.isEmpty() && amount.compareTo(new BigDecimal(max)) > 0) {
            return new ValidationResult(Level.WARN, "The amount is over your intended maximum of "
                    + OewUtils.getAmountAsStringForUI(new BigDecimal(max), item.getBase()));
        }
        return null;
    }
}
