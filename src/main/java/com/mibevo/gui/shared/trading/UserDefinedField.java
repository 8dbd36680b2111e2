package com.mibevo.gui.shared.trading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A field an entity defines for its orders, with the value one order gives it.
 */
public class UserDefinedField implements Serializable {

    private static final long serialVersionUID = 1L;

    /** How a field's value is entered. */
    public enum FieldType {
        CHECKBOX,
        DROPDOWN,
        TEXT,
        TEXT_FORMATTED,
        DATE
    }

    private final String name;
    private Object value;
    private FieldType fieldType = FieldType.TEXT;
    private String level = "Allocation";
    private boolean mandatory;
    private List<String> possibleValues = new ArrayList<String>();
    private int dps;
    private double minValue = -Double.MAX_VALUE;
    private double maxValue = Double.MAX_VALUE;
    private boolean tradingDate;
    private boolean groupSeparator;

    public UserDefinedField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** True once the field has a value that is not blank. */
    public boolean isFilledOut() {
        return value != null && !value.toString().trim().isEmpty();
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }

    /**
     * Sets the field's definition.
     *
     * @param level "Deal" (one value for every requirement of an order) or "Allocation"
     */
    public void define(FieldType fieldType, String level, boolean mandatory, List<String> possibleValues) {
        this.fieldType = fieldType;
        this.level = level;
        this.mandatory = mandatory;
        this.possibleValues = possibleValues;
    }

    public FieldType getFieldType() {
        return fieldType;
    }

    public String getLevel() {
        return level;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public List<String> getPossibleValues() {
        return possibleValues;
    }

    public int getDps() {
        return dps;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public boolean isTradingDate() {
        return tradingDate;
    }

    public boolean isGroupSeparator() {
        return groupSeparator;
    }
}
