package com.mibevo.core.options.expiry;

/**
 * A refused exercise request.
 */
public class OptionExerciseNack {
}
