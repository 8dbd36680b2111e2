package com.mibevo.ems.ui.misc.functional;

import com.mibevo.ems.ui.EmsServerConnector;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user defined fields an order of the EMS screens carries.
 */
public final class UserDefinedFieldsUtils {

    private UserDefinedFieldsUtils() {
    }

    /** The user's fields by name, each empty; null when the user has none. */
    public static Map<String, String> createUserDefinedFields() {
        String[] names = EmsServerConnector.getInstance().getUserDefinedFieldNames();
        if (names.length == 0) {
            return null;
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String name : names) {
            fields.put(name, "");
        }
        return fields;
    }
}
