package com.mibevo.core.busutils;

/**
 * Who made the price of a deal: a provider, or a dealer known only by dealing code.
 */
public enum MakerEntityType {
    PROVIDER,
    DEALING_CODE
}
