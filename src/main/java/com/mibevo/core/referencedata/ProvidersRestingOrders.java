package com.mibevo.core.referencedata;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.port.OrderPortProtocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The resting order types each provider offers, one entry per provider, type and algo, by index.
 */
public class ProvidersRestingOrders {

    private static final ProvidersRestingOrders INSTANCE = new ProvidersRestingOrders();

    private final Map<String, ProvidersRestingOrderObj> entries = new ConcurrentHashMap<String, ProvidersRestingOrderObj>();

    /** One order type (and algo strategy, for the algo type) of one provider. */
    public static class ProvidersRestingOrderObj {

        private final long providerId;
        private final String typeName;
        private final String algoName;

        ProvidersRestingOrderObj(long providerId, String typeName, String algoName) {
            this.providerId = providerId;
            this.typeName = typeName;
            this.algoName = algoName;
        }

        public long getProviderId() {
            return providerId;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getAlgoName() {
            return algoName;
        }
    }

    public static ProvidersRestingOrders instance() {
        return INSTANCE;
    }

    /** @return the ProvidersRestingOrderObj at the index, or null */
    public Object get(String index) {
        return entries.get(index);
    }

    public void load(MessageParser p) {
        entries.put(String.valueOf(p.getLong(OrderPortProtocol.INDEX)), new ProvidersRestingOrderObj(
                p.getLong(OrderPortProtocol.PROVIDER_ID), p.findStringTag(OrderPortProtocol.NAME),
                p.findStringTag(OrderPortProtocol.ALGO_STRATEGY)));
    }
}
