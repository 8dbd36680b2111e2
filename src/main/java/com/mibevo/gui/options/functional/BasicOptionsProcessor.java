package com.mibevo.gui.options.functional;

import com.mibevo.core.options.messaging.OptionOrderParser;
import com.mibevo.port.CoreServerConnectionAdapter;

/**
 * Base of the options processors: the trading connection they use and the parser of its options
 * messages.
 */
public abstract class BasicOptionsProcessor {

	protected CoreServerConnectionAdapter coreServerConnectionAdapter = CoreServerConnectionAdapter.getInstance();
	protected OptionOrderParser orderParser = new OptionOrderParser();
	/** True while a login the user asked for waits for its answer. */
	protected boolean isLoginRequestInProgress = false;

	public void setIsLoginRequestInProgress(boolean isLoginRequestInProgress) {
		this.isLoginRequestInProgress = isLoginRequestInProgress;
	}
}
