package com.mibevo.core.referencedata;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.port.OrderPortProtocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The customer accounts of the reference data, by name, with their LEI and prime broker.
 */
public class Accounts {

    private static final Accounts INSTANCE = new Accounts();

    private final Map<String, AccountObj> accounts = new ConcurrentHashMap<String, AccountObj>();

    /** One account. */
    public static class AccountObj {

        private final String lei;
        private final long pbParticipantId;
        private final String group;

        AccountObj(String lei, long pbParticipantId, String group) {
            this.lei = lei;
            this.pbParticipantId = pbParticipantId;
            this.group = group;
        }

        public String getLEI() {
            return lei;
        }

        /** The participant id of the account's prime broker, 0 when it has none. */
        public long getPbParticipantId() {
            return pbParticipantId;
        }

        /** The account group, or null. */
        public String getGroup() {
            return group;
        }
    }

    public static Accounts instance() {
        return INSTANCE;
    }

    /** @return the account of that name, or null */
    public AccountObj get(String name) {
        return name == null ? null : accounts.get(name);
    }

    public void load(MessageParser p) {
        accounts.put(p.findStringTag(OrderPortProtocol.ACCOUNT),
                new AccountObj(p.findStringTag(OrderPortProtocol.LEI),
                p.getLong(OrderPortProtocol.PROVIDER_ID), p.findStringTag(OrderPortProtocol.NAME)));
    }
}
