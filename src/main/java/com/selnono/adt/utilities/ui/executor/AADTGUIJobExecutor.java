package com.selnono.adt.utilities.ui.executor;

import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.services.ServicesManager;

import javax.swing.SwingUtilities;

/**
 * Runs GUI jobs on the event dispatch thread: at once when called there, else later. A job's
 * SystemException goes to the system exception handler.
 */
public abstract class AADTGUIJobExecutor {
	private static final AADTGUIJobExecutor INSTANCE = new AADTGUIJobExecutor() {
	};

	public static AADTGUIJobExecutor getInstance() {
		return INSTANCE;
	}

	public void performGUIJob(final IADTGUIJob job) {
		if (SwingUtilities.isEventDispatchThread()) {
			run(job);
		} else {
			SwingUtilities.invokeLater(() -> run(job));
		}
	}

	private static void run(IADTGUIJob job) {
		try {
			job.job();
		} catch (SystemException e) {
			ServicesManager.getSystemExceptionHandler().handleSystemException(e);
		}
	}
}
