package com.mibevo.gui.component.idmname;

import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;
import com.mibevo.regulatory.enums.MTFTradeCapacity;

import java.util.Arrays;

import javax.swing.JComboBox;

/**
 * The investment decision maker (IDM) names an MTF order may carry.
 */
public final class IdmNameUtils {

    /** The name of the IDM combo of the blotter's editor. */
    public static final String IDM_NAME = "IDM_NAME";

    private IdmNameUtils() {
    }

    private static boolean needsIdm(GUIRegVenue regVenue, String tradeCapacity) {
        return regVenue == GUIRegVenue.MTF && !MTFTradeCapacity.AOTC.getName().equals(tradeCapacity);
    }

    /** True when the name is empty where no IDM is needed, or one of the entity's IDM names where one is. */
    public static boolean isIdmNameValid(String regVenue, String idmName, String tradeCapacity, String entity) {
        if (!needsIdm(GUIRegVenue.getRegVenue(regVenue), tradeCapacity)) {
            return idmName == null || idmName.isEmpty();
        }
        return Arrays.asList(getIdmNames(entity)).contains(idmName);
    }

    /** The IDM an order takes when its capacity changes: its own or the default where one is needed, else none. */
    public static String getIdmNameOnTradeCapacityChange(GUIRegVenue regVenue, String tradeCapacity, String oldIdmName, String entity) {
        if (!needsIdm(regVenue, tradeCapacity)) {
            return "";
        }
        String[] names = getIdmNames(entity);
        return oldIdmName != null && !oldIdmName.isEmpty() ? oldIdmName : names.length > 0 ? names[0] : "";
    }

    /** The entity's IDM names, its default first. */
    public static String[] getIdmNames(String entity) {
        return QtRefPrefDataUtils.getIdmNames(entity);
    }

    /**
     * Fills the combo with the entity's IDM names when the venue is MTF and the capacity is not
     * AOTC (where the client decides), else leaves it empty; a blank item comes first when asked.
     * The value is selected when it is one of the names, else the default.
     */
    public static void populateIdmName(JComboBox comboBox, GUIRegVenue regVenue, String value, String tradeCapacity,
            boolean addBlank, String entity) {
        comboBox.removeAllItems();
        if (addBlank) {
            comboBox.addItem("");
        }
        if (!needsIdm(regVenue, tradeCapacity)) {
            return;
        }
        String[] names = getIdmNames(entity);
        for (String name : names) {
            comboBox.addItem(name);
        }
        comboBox.setSelectedItem(value != null && Arrays.asList(names).contains(value) ? value
                : names.length > 0 ? names[0] : null);
    }
}
