package com.mibevo.gui.quickoms.client.ui.components.basic;

import javax.swing.JComboBox;

/**
 * A combo box in a blotter cell, for the entity of the row edited.
 */
public class TableComboBox extends JComboBox {

    private String entity = "";

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getEntity() {
        return entity;
    }
}
