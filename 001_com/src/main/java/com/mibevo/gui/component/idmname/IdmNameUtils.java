package com.mibevo.gui.component.idmname;

import com.mibevo.gui.shared.trading.api.quicktrade.facade.OmsStaticReferenceData;
import com.mibevo.gui.trading.api.regulatory.GUIRegVenue;

import java.util.List;

import javax.swing.JComboBox;

/**
 * The investment decision makers (IDM) an entity names on MTF deals traded in the DEAL capacity;
 * the quick-OMS settings' "idmNames", the default one marked "(D) ".
 */
public final class IdmNameUtils {

    public static final String IDM_NAME = "IDM_NAME";
    private static final String DEFAULT_MARK = "(D) ";

    private IdmNameUtils() {
    }

    public static String[] getIdmNames(String entity) {
        List<Object> names = OmsStaticReferenceData.getInstance().getList("idmNames");
        String[] result = new String[names.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = names.get(i).toString();
        }
        return result;
    }

    private static boolean needsIdm(GUIRegVenue venue, String capacity) {
        return venue == GUIRegVenue.MTF && "DEAL".equals(capacity);
    }

    /** The entity's default IDM, without its mark, or "". */
    private static String getDefaultIdmName(String entity) {
        for (String name : getIdmNames(entity)) {
            if (name.startsWith(DEFAULT_MARK)) {
                return name.substring(DEFAULT_MARK.length());
            }
        }
        return "";
    }

    /** True when the name is empty where no IDM is needed, or one of the entity's IDMs where one is. */
    public static boolean isIdmNameValid(String regVenue, String idmName, String capacity, String entity) {
        if (!needsIdm(GUIRegVenue.getRegVenue(regVenue), capacity)) {
            return idmName == null || idmName.isEmpty();
        }
        for (String name : getIdmNames(entity)) {
            if (name.replace(DEFAULT_MARK, "").equals(idmName)) {
                return true;
            }
        }
        return false;
    }

    /** The IDM an order takes when its capacity changes: the default where one is needed, else none. */
    public static String getIdmNameOnTradeCapacityChange(GUIRegVenue venue, String capacity, String oldIdmName, String entity) {
        if (!needsIdm(venue, capacity)) {
            return "";
        }
        return oldIdmName != null && !oldIdmName.isEmpty() ? oldIdmName : getDefaultIdmName(entity);
    }

    /** Fills the combo with the IDMs the venue and capacity allow, and selects the value. */
    public static void populateIdmName(JComboBox comboBox, GUIRegVenue venue, String value, String capacity, boolean editable,
            String entity) {
        comboBox.removeAllItems();
        comboBox.addItem("");
        if (needsIdm(venue, capacity)) {
            for (String name : getIdmNames(entity)) {
                comboBox.addItem(name.replace(DEFAULT_MARK, ""));
            }
        }
        comboBox.setSelectedItem(value == null ? "" : value);
        comboBox.setEnabled(editable);
    }
}
