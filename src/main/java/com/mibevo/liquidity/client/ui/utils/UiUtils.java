package com.mibevo.liquidity.client.ui.utils;

import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.misc.DPSItem;
import com.mibevo.ems.ui.misc.DPSTableMap;
import com.mibevo.ems.ui.preferences.GuiEmsWorkspace;
import com.mibevo.liquidity.client.ui.orders.Id;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Helpers of the liquidity screens.
 */
public final class UiUtils {

    private static final Logger logger = Logger.getLogger(UiUtils.class.getName());

    private UiUtils() {
    }

    /**
     * Sets the object fields that the class declares (not static, not final) to null, so a
     * released panel holds on to nothing.
     */
    public static void nullAllFields(Object object, Class<?> declaringClass) {
        for (Field field : declaringClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.getType().isPrimitive()) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(object, null);
            } catch (ReflectiveOperationException | RuntimeException e) {
                logger.debug("Cannot release " + field, e);
            }
        }
    }

    /** The user's providers for the pair ("EUR/USD"), comma separated; the general ones when the pair has none. */
    public static String getPreferredProviders(String ccyPair) {
        String[] providers = EmsServerConnector.getInstance().getUserPrefs().getProviders(ccyPair, 0);
        if (providers == null || providers.length == 0) {
            providers = EmsServerConnector.getInstance().getUserPrefs().getPreferredProviders();
        }
        return providers == null ? "" : String.join(",", providers);
    }

    /** The pair of an instrument id, e.g. "USD/INR" of "USD/INR 1M". */
    public static String getCcyPair(Id id) {
        String text = id.toString();
        int blank = text.indexOf(' ');
        return blank < 0 ? text : text.substring(0, blank);
    }

    /**
     * The venues a Best order on the instrument may post its balance on, by display name: Matching
     * when the pair trades there, and Order Book. Null for an unknown instrument.
     */
    public static List<String> getDefaultOrderVenueLinkList(Id quoteId) {
        DPSItem item = DPSTableMap.getInstance().getItem(getCcyPair(quoteId));
        if (item == null) {
            return null;
        }
        List<String> venues = new ArrayList<String>();
        if (item.getTrmSpotReference() != null) {
            venues.add("Matching");
        }
        venues.add("Order Book");
        return venues;
    }

    /** The display name of the venue the instrument's orders rest on. */
    public static String getRestingOrderVenue(Id quoteId) {
        return GuiEmsWorkspace.getCurrent().getCcyPair(getCcyPair(quoteId)).getRestingOrderVenue();
    }
}
