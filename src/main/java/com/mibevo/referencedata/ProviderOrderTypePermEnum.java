package com.mibevo.referencedata;

import java.util.EnumSet;

/**
 * The deal types a provider takes resting orders for, by the value of its blotter permission.
 */
public enum ProviderOrderTypePermEnum {
    SPOT_ONLY(1),
    SPOT_FORWARD(2),
    SPOT_FORWARD_SSP_SWAP(3);

    private final int value;

    ProviderOrderTypePermEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** @return the permission of that value, SPOT_ONLY for an unknown one */
    public static ProviderOrderTypePermEnum getEnumByValue(int value) {
        for (ProviderOrderTypePermEnum perm : values()) {
            if (perm.value == value) {
                return perm;
            }
        }
        return SPOT_ONLY;
    }

    /** The permissions that take forwards. */
    public static EnumSet<ProviderOrderTypePermEnum> getFwdSupport() {
        return EnumSet.of(SPOT_FORWARD, SPOT_FORWARD_SSP_SWAP);
    }

    /** The permissions that take SSP and swaps. */
    public static EnumSet<ProviderOrderTypePermEnum> getSspSwapSupport() {
        return EnumSet.of(SPOT_FORWARD_SSP_SWAP);
    }
}
