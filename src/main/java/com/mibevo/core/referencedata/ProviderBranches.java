package com.mibevo.core.referencedata;

import com.mibevo.core.messages.MessageParser;
import com.mibevo.port.OrderPortProtocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The providers' branches of the reference data, by branch id, with their LEI.
 */
public class ProviderBranches {

    private static final ProviderBranches INSTANCE = new ProviderBranches();

    private final Map<String, ProviderBranchObj> branches = new ConcurrentHashMap<String, ProviderBranchObj>();

    /** One branch. */
    public static class ProviderBranchObj {

        private final String lei;

        ProviderBranchObj(String lei) {
            this.lei = lei;
        }

        public String getLEI() {
            return lei;
        }
    }

    public static ProviderBranches instance() {
        return INSTANCE;
    }

    /** @return the branch of the id, or null */
    public ProviderBranchObj get(String branchId) {
        return branches.get(branchId);
    }

    /** The branches by id. */
    public Map<String, ProviderBranchObj> getBranches() {
        return branches;
    }

    public void load(MessageParser p) {
        branches.put(p.findStringTag(OrderPortProtocol.KEY), new ProviderBranchObj(p.findStringTag(OrderPortProtocol.LEI)));
    }
}
