package com.mibevo.ems.ui.misc.orderentry;

/**
 * A panel that can collapse to no size and be restored.
 */
public interface PreferredSizable {

	void setPreferredSize();

	void setZeroSize();
}
