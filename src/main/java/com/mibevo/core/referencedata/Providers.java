package com.mibevo.core.referencedata;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.port.OrderPortProtocol;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The liquidity providers of the reference data, by id.
 */
public class Providers {

    private static final Providers INSTANCE = new Providers();

    private final Map<Long, ProviderObj> providers = new ConcurrentHashMap<Long, ProviderObj>();

    /** One provider. */
    public static class ProviderObj {

        private final String name;
        private final boolean roForwardsEnabled;
        private final int blotterPerms;

        ProviderObj(String name, boolean roForwardsEnabled, int blotterPerms) {
            this.name = name;
            this.roForwardsEnabled = roForwardsEnabled;
            this.blotterPerms = blotterPerms;
        }

        public String getName() {
            return name;
        }

        /** True when the provider takes resting orders for forward value dates. */
        public boolean isROForwardsEnabled() {
            return roForwardsEnabled;
        }

        /** The deal types the provider takes, as a ProviderOrderTypePermEnum value. */
        public int getBlotterPerms() {
            return blotterPerms;
        }
    }

    public static Providers instance() {
        return INSTANCE;
    }

    /** @return the provider, or null */
    public ProviderObj getByProviderId(long providerId) {
        return providers.get(providerId);
    }

    /** The ids of the providers known. */
    public Set<Long> getProviderIds() {
        return providers.keySet();
    }

    public void load(MessageParser p) {
        providers.put(p.getLong(OrderPortProtocol.PROVIDER_ID), new ProviderObj(p.findStringTag(OrderPortProtocol.NAME),
                p.getBoolean(OrderPortProtocol.FLAG), (int) p.getLong(OrderPortProtocol.VALUE)));
    }
}
