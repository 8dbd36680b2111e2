package com.mibevo.gui.udfsupport;

import com.mibevo.gui.shared.trading.api.quicktrade.facade.OmsStaticReferenceData;

import java.util.Set;
import java.util.TreeSet;

/**
 * The user-defined fields whose being mandatory depends on the values of others (the quick-OMS
 * settings' "mandatoryDependentUdfs", by field index).
 */
public final class UdfRelationshipSupport {

    private UdfRelationshipSupport() {
    }

    public static Set<Integer> getMandatoryDependentUdfIndesis() {
        Set<Integer> indexes = new TreeSet<Integer>();
        for (Object index : OmsStaticReferenceData.getInstance().getList("mandatoryDependentUdfs")) {
            indexes.add(((Number) index).intValue());
        }
        return indexes;
    }
}
