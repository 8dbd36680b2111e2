package com.mibevo.gui.shared.trading.api.quicktrade.facade;

import com.mibevo.gui.shared.trading.UserDefinedField;

/**
 * The value one requirement gives one of its entity's user-defined fields.
 */
public interface GuiBlotterUDF {

    String getName();

    String getValue();

    void setValue(String value);

    UserDefinedField getUserDefinedField();

    UserDefinedField.FieldType getFieldType();

    int getUdfIndex();
}
