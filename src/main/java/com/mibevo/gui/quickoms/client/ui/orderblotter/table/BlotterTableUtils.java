package com.mibevo.gui.quickoms.client.ui.orderblotter.table;

/**
 * The blotter's user-defined field columns: UDF_0 to UDF_11 are the ids 27 to 38, UDF_12 to
 * UDF_19 60 to 67, UDF_20 to UDF_39 73 to 92.
 */
final class BlotterTableUtils {

    private BlotterTableUtils() {
    }

    static boolean isUdfColumn(int modelIndex) {
        return udfIndex(modelIndex) >= 0;
    }

    /** The field index of the column, or -1. */
    static int udfIndex(int modelIndex) {
        if (modelIndex >= TableConst.UDF_0 && modelIndex <= TableConst.UDF_11) {
            return modelIndex - TableConst.UDF_0;
        }
        if (modelIndex >= TableConst.UDF_12 && modelIndex <= TableConst.UDF_19) {
            return 12 + modelIndex - TableConst.UDF_12;
        }
        if (modelIndex >= TableConst.UDF_20 && modelIndex <= TableConst.UDF_39) {
            return 20 + modelIndex - TableConst.UDF_20;
        }
        return -1;
    }

    /** The column id of the field index. */
    static int udfColumn(int udfIndex) {
        return udfIndex < 12 ? TableConst.UDF_0 + udfIndex : udfIndex < 20 ? TableConst.UDF_12 + udfIndex - 12 : TableConst.UDF_20 + udfIndex - 20;
    }
}
