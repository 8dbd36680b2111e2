package com.mibevo.core.options;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;

/**
 * A calendar day, without time: the UTC day of a date.
 */
public class DiscreteDate {

    private final LocalDate day;

    public DiscreteDate(Date date) {
        this.day = date.toInstant().atZone(ZoneOffset.UTC).toLocalDate();
    }

    public LocalDate getDay() {
        return day;
    }
}
