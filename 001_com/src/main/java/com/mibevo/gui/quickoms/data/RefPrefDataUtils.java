package com.mibevo.gui.quickoms.data;

import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;

/**
 * The reference data the order blotters read, by entity.
 */
public final class RefPrefDataUtils {

    private RefPrefDataUtils() {
    }

    public static String getSuperUserEntity() {
        return QtRefPrefDataUtils.getSuperUserEntity();
    }

    public static String[] getAccounts(String entity) {
        return QtRefPrefDataUtils.getAvailableAccounts(entity);
    }

    public static String getDefaultBreakAccount(String entity) {
        return QtRefPrefDataUtils.getDefaultBreakAcct(entity);
    }

    public static UserDefinedField[] getUserDefinedFields(String entity) {
        return QtRefPrefDataUtils.getUserDefinedFields(entity);
    }
}
