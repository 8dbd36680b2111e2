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
            String last = null;
            for (String pair : text.split(";")) {
                int eq = pair.indexOf('=');
                if (eq < 0 && last != null) {
                    udds.put(last, udds.get(last) + ";" + pair);
                    continue;
                }
                last = pair.substring(0, eq);
                udds.put(last, pair.substring(eq + 1));
            }
        }
        return udds;
    }
}
