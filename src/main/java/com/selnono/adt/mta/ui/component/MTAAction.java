package com.selnono.adt.mta.ui.component;

import com.selnono.adt.mta.ui.MTAResources;

import javax.swing.AbstractAction;

/**
 * An action named by the message of its resource key.
 */
@SuppressWarnings("serial")
public abstract class MTAAction extends AbstractAction {
	protected MTAAction(MTAResources resources, String resourceKey) {
		super(resources.getMessage(resourceKey));
	}
}
