package com.mibevo.credit;

/**
 * Listens to changes of the credit entities and their lines.
 */
public interface EntityListener {

	void actionPerformed(EntityEvent event);
}
