package com.selnono.adt.mta.externalcall;

/**
 * Per-call data delivered with each listener event; the sample ignores accept IDs of zero or less.
 */
public interface IMTAExternalCallParameters
{
	/**
	 * @return call ID to be accepted when an external call is picked up.
	 */
	int getCallAcceptId();

	/**
	 * @return call accept message to be sent or null if none required.
	 */
	String getCallAcceptMessage();
}
