package com.selnono.adt.framework.services;

/**
 * Describes a registered service.
 */
public interface IServiceProperties {
	/**
	 * @return the description of the service, used in logs
	 */
	public String getDescription();
}
