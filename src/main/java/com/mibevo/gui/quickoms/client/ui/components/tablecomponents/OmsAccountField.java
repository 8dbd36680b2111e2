package com.mibevo.gui.quickoms.client.ui.components.tablecomponents;

import javax.swing.JComboBox;

/**
 * The account cell of a blotter: the entity's accounts by name, without the entity.
 */
public class OmsAccountField extends JComboBox<String> {

    public OmsAccountField() {
        setEditable(true);
    }

    /** The index of the account (with or without its entity), or -1. */
    public int getItemIndex(String account) {
        String name = account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemAt(i).equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
