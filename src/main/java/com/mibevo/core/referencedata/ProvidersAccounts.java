/*
 * Indexes the providers' customer accounts in a concurrent map, keyed by provider and account
 * joined with a slash. load turns each parsed message into one ProviderAccount and sets its branch
 * id after construction; callers read entries through get or getValues.
 */
package com.mibevo.core.referencedata;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.port.OrderPortProtocol;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The customer accounts each provider holds, with their status ("AM" is active).
 */
public class ProvidersAccounts {

    private static final ProvidersAccounts INSTANCE = new ProvidersAccounts();

    /**
     * Keys look like P/A for provider P and account A; loading the same pair again replaces the
     * earlier entry.
     */
    private final Map<String, ProviderAccount> accounts = new ConcurrentHashMap<String, ProviderAccount>();

    /** One account at one provider. */
    public static class ProviderAccount {

        private final String provider;
        private final String account;
        private final String status;
        /**
         * Not final, because load sets it after the constructor, from the INDEX tag.
         */
        private long branchId;

        ProviderAccount(String provider, String account, String status) {
            this.provider = provider;
            this.account = account;
            this.status = status;
        }

        public String getProvider() {
            return provider;
        }

        public String getAccount() {
            return account;
        }

        public String getStatus() {
            return status;
        }

        /** The provider's branch that holds the account. */
        public long getBranchId() {
            return branchId;
        }
    }

    public static ProvidersAccounts instance() {
        return INSTANCE;
    }

    public Collection<ProviderAccount> getValues() {
        // A live view of the map's values, so it reflects later loads.
        return accounts.values();
    }

    public void load(MessageParser p) {
        ProviderAccount account = new ProviderAccount(p.findStringTag(OrderPortProtocol.PROVIDER),
                p.findStringTag(OrderPortProtocol.ACCOUNT), p.findStringTag(OrderPortProtocol.STATUS));
        account.branchId = p.getLong(OrderPortProtocol.INDEX);
        // String concatenation turns a null provider or account into the text "null", so such an
        // entry is still stored, under a key like null/A.
        accounts.put(account.getProvider() + "/" + account.getAccount(), account);
    }

    /** @return the customer's account at the provider, or null */
    public ProviderAccount get(String customer, String account, String provider) {
        // Builds the key the same way load does, provider then slash then account, so the two must
        // change together.
        return accounts.get(provider + "/" + account);
    }
}
