/*
 * Builds, for an allocation, one GuiBlotterUDF per user-defined field of the super-user entity,
 * each holding the allocation's value for that field. The field at place i takes its value from
 * the allocation's extra field named "UDF" followed by i.
 */
package com.mibevo.posttrade.datamodel;

import com.mibevo.core.oms2.Allocation;
import com.mibevo.gui.shared.trading.UserDefinedField;
import com.mibevo.gui.shared.trading.api.quicktrade.facade.GuiBlotterUDF;
import com.mibevo.gui.trading.api.quicktrade.QtRefPrefDataUtils;

/**
 * The user-defined fields of post-trade allocations.
 */
public final class UserDefinedFieldsUtils {

    private UserDefinedFieldsUtils() {
    }

    /** One user-defined field of an allocation. */
    private static final class AllocationUDF implements GuiBlotterUDF {

        private final UserDefinedField field;
        private final int index;
        /**
         * The only mutable part; setValue changes this holder, not the allocation the value was
         * read from.
         */
        private String value;

        AllocationUDF(UserDefinedField field, int index, String value) {
            this.field = field;
            this.index = index;
            this.value = value;
        }

        @Override
        public String getName() {
            return field.getName();
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public UserDefinedField getUserDefinedField() {
            return field;
        }

        @Override
        public UserDefinedField.FieldType getFieldType() {
            return field.getFieldType();
        }

        @Override
        public int getUdfIndex() {
            return index;
        }
    }

    /**
     * The user-defined fields of the user's entity with the allocation's values, which it carries
     * as the extra fields UDF0, UDF1...
     */
    public static GuiBlotterUDF[] retrieveUDFData(Allocation allocation) {
        UserDefinedField[] fields = QtRefPrefDataUtils.getUserDefinedFields(QtRefPrefDataUtils.getSuperUserEntity());
        GuiBlotterUDF[] udfs = new GuiBlotterUDF[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // For example, the third field (i = 2) reads the extra field "UDF2" and gets index 2.
            udfs[i] = new AllocationUDF(fields[i], i, allocation.getExtraField("UDF" + i));
        }
        return udfs;
    }
}
