/*
 * Wraps the one date calculator given at construction and returns that same instance on every
 * call, so all callers share it.
 */
package com.mibevo.core.referencedata;

import com.mibevo.core.busutils.datecalc.DateCalculatorBase3;

/**
 * Hands out the program's date calculator.
 */
public class DateCalculatorProvider {

    private final DateCalculatorBase3 dateCalculator;

    public DateCalculatorProvider(DateCalculatorBase3 dateCalculator) {
        this.dateCalculator = dateCalculator;
    }

    public DateCalculatorBase3 getDateCalculator() {
        return dateCalculator;
    }
}
