package com.mibevo.core.referencedata;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.port.OrderPortProtocol;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which provider resting order types each user may use, by index.
 */
public class UsersRestingOrders {

    private static final UsersRestingOrders INSTANCE = new UsersRestingOrders();

    private final Map<String, UsersRestingOrdersObj> entries = new ConcurrentHashMap<String, UsersRestingOrdersObj>();
    private final Map<String, Set<Long>> indexesByUser = new ConcurrentHashMap<String, Set<Long>>();

    /** One permission: a ProvidersRestingOrders index and its status ("AM" is active). */
    public static class UsersRestingOrdersObj {

        private final long providerIndex;
        private final String status;

        UsersRestingOrdersObj(long providerIndex, String status) {
            this.providerIndex = providerIndex;
            this.status = status;
        }

        public long getProviderIndex() {
            return providerIndex;
        }

        public String getStatus() {
            return status;
        }
    }

    public static UsersRestingOrders instance() {
        return INSTANCE;
    }

    /** @return the user's indexes, or null when the user has none */
    public Set<Long> getUsersRestingIndexsForUser(String user) {
        return indexesByUser.get(user);
    }

    /** @return the UsersRestingOrdersObj at the index, or null */
    public Object get(String index) {
        return entries.get(index);
    }

    public synchronized void load(MessageParser p) {
        long index = p.getLong(OrderPortProtocol.INDEX);
        entries.put(String.valueOf(index), new UsersRestingOrdersObj(p.getLong(OrderPortProtocol.PROVIDER_ID),
                p.findStringTag(OrderPortProtocol.STATUS)));
        String user = p.findStringTag(OrderPortProtocol.USER);
        Set<Long> indexes = indexesByUser.get(user);
        if (indexes == null) {
            indexes = new TreeSet<Long>();
            indexesByUser.put(user, indexes);
        }
        indexes.add(index);
    }
}
