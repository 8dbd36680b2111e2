/*
 * Generic check telling whether one sample of type E crosses a threshold.
 */
package com.mibevo.processors.monitors.networkrules;

public interface PlatformMonitorRule<E> {

	public boolean isBreached(E e);
	
}
