package com.mibevo.core.referencedata;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.port.OrderPortProtocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The participants of the reference data (providers and prime brokers), by id and by name, with
 * their LEI.
 */
public class Participants {

    private static final Participants INSTANCE = new Participants();

    private final Map<Integer, ParticipantObj> byId = new ConcurrentHashMap<Integer, ParticipantObj>();
    private final Map<String, ParticipantObj> byName = new ConcurrentHashMap<String, ParticipantObj>();

    /** One participant. */
    public static class ParticipantObj {

        private final String lei;

        ParticipantObj(String lei) {
            this.lei = lei;
        }

        public String getLEI() {
            return lei;
        }
    }

    public static Participants instance() {
        return INSTANCE;
    }

    /** @return the participant of the id, or null */
    public ParticipantObj findByParticipantId(int id) {
        return byId.get(id);
    }

    /** @return the participant of that name, or null */
    public ParticipantObj get(String name) {
        return name == null ? null : byName.get(name);
    }

    public void load(MessageParser p) {
        ParticipantObj participant = new ParticipantObj(p.findStringTag(OrderPortProtocol.LEI));
        byId.put((int) p.getLong(OrderPortProtocol.PROVIDER_ID), participant);
        byName.put(p.findStringTag(OrderPortProtocol.NAME), participant);
    }
}
