package com.mibevo.shared.quicktrade;

import java.util.ArrayList;
import java.util.List;

/**
 * Rate subscriptions of the feed blender: currency pairs and tenors.
 */
public class FBSubscriptions {

    private final List<String[]> subscriptions = new ArrayList<String[]>();

    public void addSubscription(String ccy1, String ccy2, String tenor) {
        subscriptions.add(new String[] {ccy1, ccy2, tenor});
    }

    /** @return ccy1, ccy2 and tenor of each subscription */
    public List<String[]> getSubscriptions() {
        return subscriptions;
    }
}
