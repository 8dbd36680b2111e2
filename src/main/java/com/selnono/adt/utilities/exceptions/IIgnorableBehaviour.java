package com.selnono.adt.utilities.exceptions;

/**
 * Marker interface
 * 
 */
public interface IIgnorableBehaviour {
}
