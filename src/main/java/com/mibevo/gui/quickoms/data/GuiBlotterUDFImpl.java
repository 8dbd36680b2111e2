/*
 * Holds the value of one user-defined field of a requirement together with its definition, name
 * and position, as BlotterRequirement.getGuiBlotterUDFs builds it; only the value can change after
 * construction.
 */
package com.mibevo.gui.quickoms.data;

import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterUDF;

/**
 * The value of one user-defined field of a requirement.
 */
public class GuiBlotterUDFImpl implements GuiBlotterUDF {

    private final UserDefinedField userDefinedField;
    private final String name;
    private String value;
    private final int udfIndex;

    /** @param userDefinedField the field's definition, or null for a field the entity lacks */
    public GuiBlotterUDFImpl(UserDefinedField userDefinedField, String name, String value, int udfIndex) {
        this.userDefinedField = userDefinedField;
        this.name = name;
        // Null is stored as an empty string, both here and in setValue, so getValue never returns
        // null.
        this.value = value == null ? "" : value;
        this.udfIndex = udfIndex;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value == null ? "" : value;
    }

    @Override
    public UserDefinedField getUserDefinedField() {
        return userDefinedField;
    }

    @Override
    public UserDefinedField.FieldType getFieldType() {
        // Without a definition, the field is treated as plain text.
        return userDefinedField == null ? UserDefinedField.FieldType.TEXT : userDefinedField.getFieldType();
    }

    @Override
    public int getUdfIndex() {
        return udfIndex;
    }
}
