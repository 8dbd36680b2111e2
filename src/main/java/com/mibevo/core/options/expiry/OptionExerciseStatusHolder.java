package com.mibevo.core.options.expiry;

/**
 * The exercise state of an allocation.
 */
public class OptionExerciseStatusHolder {
}
