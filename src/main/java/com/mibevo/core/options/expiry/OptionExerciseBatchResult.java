package com.mibevo.core.options.expiry;

/**
 * The result of an exercise batch.
 */
public class OptionExerciseBatchResult {
}
