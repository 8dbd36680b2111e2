package com.selnono.adt.utilities.ui.executor;

import com.selnono.adt.utilities.exceptions.SystemException;

/**
 * A job that must run on the event dispatch thread.
 */
public interface IADTGUIJob {
	void job() throws SystemException;
}
