package com.selnono.adt.mta.externalcall;

/**
 * Receives call events from a manager. The shown implementation hands every Swing update to
 * invokeLater rather than touching views directly inside these callbacks.
 */
public interface IMTAExternalCallManagerListener
{
	/**
	 * Fired when a {@link IMTAExternalCall} is added.
	 * 
	 * @param callManager
	 *            external call manager
	 * @param call
	 *            external call
	 * @param parameters
	 *            call parameters
	 */
	void onExternalCallAdded(IMTAExternalCallManager callManager, IMTAExternalCall call, IMTAExternalCallParameters parameters);

	/**
	 * Fired when a {@link IMTAExternalCall} is removed.
	 * 
	 * @param callManager
	 *            external call manager
	 * @param call
	 *            external call
	 * @param parameters
	 *            call parameters
	 */
	void onExternalCallRemoved(IMTAExternalCallManager callManager, IMTAExternalCall call, IMTAExternalCallParameters parameters);

	/**
	 * Fired when a {@link IMTAExternalCall} is clicked.
	 * 
	 * @param callManager
	 *            external call manager
	 * @param call
	 *            external call
	 * @param parameters
	 *            call parameters
	 */
	void onExternalCallClicked(IMTAExternalCallManager callManager, IMTAExternalCall call, IMTAExternalCallParameters parameters);

	/**
	 * Fired when a double interrupt is received.
	 */
	public void onDoubleInterrupt();
}
