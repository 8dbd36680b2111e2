package com.mibevo.core.options.expiry;

/**
 * An options trade on the exercise screens.
 */
public class OptionExerciseTrade {
}
