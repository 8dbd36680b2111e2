package com.mibevo.ems.ui.misc.orderentry;

import com.mibevo.core.options.OptionStrategy;
import com.mibevo.core.options.PutCall;

/**
 * The option ticket's model of the option's strategy and put/call side.
 */
public interface IOptionEntry {

	void setStrategy(OptionStrategy strategy);

	/** Null for a straddle. */
	void setPutCal(PutCall putCall);
}
