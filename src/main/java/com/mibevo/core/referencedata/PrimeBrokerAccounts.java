package com.mibevo.core.referencedata;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.port.OrderPortProtocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The customers' prime broker accounts of the reference data, each with the external account it
 * gives up to and its LEI.
 */
public class PrimeBrokerAccounts {

    private static final PrimeBrokerAccounts INSTANCE = new PrimeBrokerAccounts();

    private final Map<String, PrimeBrokerAccountObj> accounts = new ConcurrentHashMap<String, PrimeBrokerAccountObj>();

    /** One prime broker account. */
    public static class PrimeBrokerAccountObj {

        private final String externalAccount;
        private final String pbAcctLei;

        PrimeBrokerAccountObj(String externalAccount, String pbAcctLei) {
            this.externalAccount = externalAccount;
            this.pbAcctLei = pbAcctLei;
        }

        public String getPbAcctLei() {
            return pbAcctLei;
        }
    }

    public static PrimeBrokerAccounts instance() {
        return INSTANCE;
    }

    /** @return the prime broker account of that name, or null */
    public PrimeBrokerAccountObj get(String pbAccount) {
        return pbAccount == null ? null : accounts.get(pbAccount);
    }

    /** @return the external account of the prime broker account, or null */
    public String getExternalAcctForPBAcct(String pbAccount) {
        PrimeBrokerAccountObj account = get(pbAccount);
        return account == null ? null : account.externalAccount;
    }

    /** @return a prime broker account that gives up to the external account, or null */
    public Object getPBAcctsForExternalAcct(String externalAccount) {
        for (PrimeBrokerAccountObj account : accounts.values()) {
            if (account.externalAccount.equals(externalAccount)) {
                return account;
            }
        }
        return null;
    }

    public void load(MessageParser p) {
        accounts.put(p.findStringTag(OrderPortProtocol.KEY),
                new PrimeBrokerAccountObj(p.findStringTag(OrderPortProtocol.ACCOUNT), p.findStringTag(OrderPortProtocol.LEI)));
    }
}
