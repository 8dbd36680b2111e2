package com.mibevo.ems.ui;

/**
 * An order of the EMS screens.
 */
public interface IEmsOrder {
}
