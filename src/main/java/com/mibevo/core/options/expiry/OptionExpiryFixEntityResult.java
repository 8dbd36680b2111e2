package com.mibevo.core.options.expiry;

/**
 * The fixings of an expiry cut for one entity.
 */
public class OptionExpiryFixEntityResult {
}
