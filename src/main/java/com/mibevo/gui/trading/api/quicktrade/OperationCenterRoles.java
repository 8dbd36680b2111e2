/*
 * Keeps a sorted, read-only copy of the given sub-role names, so later changes to the caller's set
 * don't show, getSubroles iterates alphabetically, and a null name makes construction throw.
 */
package com.mibevo.gui.trading.api.quicktrade;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * The operation-centre sub-roles of the logged-in user (KILL, EXEC...).
 */
public class OperationCenterRoles {

    private final Set<String> subroles;

    public OperationCenterRoles(Set<String> subroles) {
        this.subroles = Collections.unmodifiableSet(new TreeSet<String>(subroles));
    }

    public boolean hasSubrole(String subrole) {
        return subroles.contains(subrole);
    }

    public Set<String> getSubroles() {
        return subroles;
    }
}
