package com.selnono.adt.mta.externalcall;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Contract an external call implements so MTA can display it. The component returned by createView
 * is the one later passed to zoomView and dispose, so an implementation can key per-view state on
 * it.
 */
public interface IMTAExternalCall
{
	/**
	 * Creates a call view for MTA to take over. The component should not contain any listeners, MTA
	 * has own listeners and attach to the component where necessary.
	 * 
	 * @param parameters
	 *            MTAExternalCall parameters
	 * @return create call component
	 */
	JComponent createView(IMTAExternalCallParameters parameters);

	/**
	 * The call view background used in some area in Orion. The returned color should not be same
	 * as button face color and must differentiate with any other background used by orion.
	 * 
	 * @return call view background
	 */
	Color getViewBackground();

	/**
	 * This gets called back when external call is removed. The passed component is the component previously returned from
	 * {@link #createView(IMTAExternalCallParameters)}. This component should not be used afterwards.
	 * 
	 * @param view
	 *            call view
	 */
	void dispose(JComponent view);

	/**
	 * This gets called to zoom external call view.
	 * 
	 * @param view
	 *            call view
	 * @param zoomValue
	 *            the zoom factor
	 */
	void zoomView(JComponent view, float zoomValue);
}
