/*
 * Keeps one shared instance that owns a single-thread executor. Every task given to it runs one
 * after the other, in submission order, on the one worker thread made by the named thread factory.
 */
package com.selnono.adt.mta.preferences.sso;

import com.selnono.adt.utilities.services.threads.DaemonThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds what the SSO preference persisters share: the thread their listeners are called on.
 */
public final class SSOPreferencePersisterFactory {

	private static final SSOPreferencePersisterFactory INSTANCE = new SSOPreferencePersisterFactory();

	/**
	 * One worker thread, so two callbacks never run at the same time.
	 */
	private final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor(new DaemonThreadFactory("SSOPreferencePersister Callback"));

	private SSOPreferencePersisterFactory() {
	}

	public static SSOPreferencePersisterFactory getInstance() {
		return INSTANCE;
	}

	public ExecutorService getCallbackExecutor() {
		return callbackExecutor;
	}
}
