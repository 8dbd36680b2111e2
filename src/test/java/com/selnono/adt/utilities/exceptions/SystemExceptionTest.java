/*
 * Checks that the printed stack trace of a SystemException names its cause's message exactly once.
 */
package com.selnono.adt.utilities.exceptions;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class SystemExceptionTest {

	@Test
	public void stackTracePrintsTheCauseOnce() {
		StringWriter out = new StringWriter();
		new SystemException("Internal Error", new IllegalStateException("root cause")).printStackTrace(new PrintWriter(out));
		// A split limit of -1 keeps trailing empty pieces, so the number of pieces minus one
		// counts the occurrences.
		assertEquals(1, out.toString().split("root cause", -1).length - 1);
	}
}
