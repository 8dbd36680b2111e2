package com.mibevo.gui.quickoms.client.ui.components.singleton;

import com.mibevo.gui.quickoms.client.ui.orderblotter.AbstractOmsTable;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.OmsStaticReferenceData;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Action;

/**
 * The toolbar actions of a blotter table by token, which the blotter registers, and the user's
 * sub-roles that allow them.
 */
public final class ActionManager {

    private static final Map<AbstractOmsTable, ActionManager> managers = new WeakHashMap<AbstractOmsTable, ActionManager>();

    private final Map<String, Action> actions = new HashMap<String, Action>();

    private ActionManager() {
    }

    public static synchronized ActionManager getInstance(AbstractOmsTable table) {
        return managers.computeIfAbsent(table, t -> new ActionManager());
    }

    public void put(String token, Action action) {
        actions.put(token, action);
    }

    /** @return the action of the token, or null */
    public Action get(String token) {
        return actions.get(token);
    }

    /** True when the user's quick-OMS sub-roles include the sub-role ("Edit", ...). */
    public boolean checkSubRole(String subRole) {
        return OmsStaticReferenceData.getInstance().getList("subroles").contains(subRole);
    }

    /**
     * @param mask the order states the action applies to
     * @return true when the token's action is registered and enabled
     */
    public boolean isActionEnabled(String token, int mask) {
        Action action = actions.get(token);
        return action != null && action.isEnabled();
    }
}
