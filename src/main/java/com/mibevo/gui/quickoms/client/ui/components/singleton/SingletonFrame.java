package com.mibevo.gui.quickoms.client.ui.components.singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders whose edit waits for the user to correct it, greyed in the blotter meanwhile.
 */
public final class SingletonFrame {

    private static List ordersSelected = new ArrayList();

    private SingletonFrame() {
    }

    public static List getOrdersSelected() {
        return ordersSelected;
    }

    public static void setOrdersSelected(ArrayList orders) {
        ordersSelected = orders;
    }

    public static void disposeOrdersSelected() {
        ordersSelected = new ArrayList();
    }
}
