/*
 * Names one value of an order row: its display name, its id in the server's reports and, for a
 * user-defined field, its index. A UDF index of -1 marks an ordinary value; the constants and of()
 * make those, and udf() makes the rest. Instances are immutable and compare by identity.
 */
package com.mibevo.gui.metadata;

/**
 * What a blotter or import column holds: the value's name and its id in the server's reports;
 * user-defined fields are UDF0, UDF1, ... by their index.
 */
public final class OrderValueID {

    public static final OrderValueID NDF_SETTLE_CCY = new OrderValueID("Settle CCY", 110, -1);
    public static final OrderValueID LIQ_VENUE = new OrderValueID("Liq Venue", 96, -1);
    public static final OrderValueID FIXING_RATE = new OrderValueID("Fixing Rate", 99, -1);
    public static final OrderValueID FIXING_DIFF_INDICATOR = new OrderValueID("!", 100, -1);
    public static final OrderValueID FIXING_DIFF = new OrderValueID("Fixing Diff", 101, -1);

    private final String valueName;
    private final int serverId;
    private final int udfAdminIndex;

    private OrderValueID(String valueName, int serverId, int udfAdminIndex) {
        this.valueName = valueName;
        this.serverId = serverId;
        this.udfAdminIndex = udfAdminIndex;
    }

    public static OrderValueID of(String valueName, int serverId) {
        return new OrderValueID(valueName, serverId, -1);
    }

    /** The user-defined field of that index. */
    public static OrderValueID udf(int udfAdminIndex, int serverId) {
        // udf(3, 77) gives the name "UDF3", server id 77, index 3, and isUdf() is true.
        return new OrderValueID("UDF" + udfAdminIndex, serverId, udfAdminIndex);
    }

    public boolean isUdf() {
        return udfAdminIndex >= 0;
    }

    public int getUdfAdminIndex() {
        return udfAdminIndex;
    }

    public String getUdfStringId() {
        // The name doubles as the string id of a user-defined field; other values have none.
        return isUdf() ? valueName : null;
    }

    public Integer getServerIdAsInteger() {
        // Boxes the int on every call.
        return serverId;
    }

    public String getValueName() {
        return valueName;
    }

    @Override
    public String toString() {
        return valueName;
    }
}
