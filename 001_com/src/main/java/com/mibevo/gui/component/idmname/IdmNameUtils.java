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

    private IdmNameUtils() {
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
        if (regVenue != GUIRegVenue.MTF || MTFTradeCapacity.AOTC.getName().equals(tradeCapacity)) {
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
