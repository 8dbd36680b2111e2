package com.mibevo.core.options;

import java.util.LinkedHashMap;

/**
 * The user-defined deal data of an order or an allocation: values by field name, in the entity's
 * field order.
 */
public class UddCollection extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;

    /** As name=value pairs joined by ';', the form they take on the wire. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<String, String> e : entrySet()) {
            sb.append(sb.length() == 0 ? "" : ";").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** Reads the wire form back; null or empty text gives an empty collection. */
    public static UddCollection parse(String text) {
        UddCollection udds = new UddCollection();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split(";")) {
                int eq = pair.indexOf('=');
                udds.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return udds;
    }
}
