/*
 * Puts together one order from requirements of one pair and dealt currency, with its id key and
 * customer, and groups them into legs by value date. The requirement list itself becomes the
 * order's requirements, and the legs are built once in the constructor, so later changes to that
 * list do not change them.
 */
package com.mibevo.gui.quickoms.data;

import com.mibevo.gui.component.data.Ccy;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.IRequirement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The blotter's requirements of one currency pair and dealt currency, seen as one order with a
 * leg per value date (the dealt-currency view).
 */
public class BlotterLegOrder extends BlotterOrder {

    private final Ccy dealtCcy;
    private final List<BlotterOrderLeg> legs = new ArrayList<BlotterOrderLeg>();

    public BlotterLegOrder(String idKey, String customer, String dealtCcy, List<IRequirement> requirements) {
        super(idKey, customer);
        this.dealtCcy = Ccy.getInstance(dealtCcy);
        setRequirementsList(requirements);
        // A TreeMap keyed by date makes the legs run from the earliest value date to the latest.
        // Requirements with the same date share one leg, in the order given.
        Map<java.util.Date, List<BlotterRequirement>> byDate = new TreeMap<java.util.Date, List<BlotterRequirement>>();
        for (IRequirement requirement : requirements) {
            // Each requirement is cast to BlotterRequirement, as the legs are built from those.
            byDate.computeIfAbsent(requirement.getDate(), d -> new ArrayList<BlotterRequirement>()).add((BlotterRequirement) requirement);
        }
        for (List<BlotterRequirement> sameDate : byDate.values()) {
            legs.add(new BlotterOrderLeg(sameDate));
        }
    }

    public Ccy getLegOrderDealtCcy() {
        return dealtCcy;
    }

    public List<BlotterOrderLeg> getBlotterOrderLegs() {
        return legs;
    }
}
