/*
 * Logs on to a freshly started local server as a user that server does not hold. It expects
 * sendMessage to throw an IOException carrying the server's refusal, after which the shared
 * Communicator must report that it is not logged on.
 */
package com.mibevo.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.mibevo.credit.fix.LogonMessage;

import java.io.IOException;
import java.net.URL;

import org.junit.Test;

public class CommunicatorTest {

	@Test
	public void refusesTheLogonOfAUserTheServerDoesNotHold() throws Exception {
		Communicator communicator = Communicator.getInstance();
		communicator.connect(new URL(CreditTestSupport.startServer()));
		communicator.setSenderCompId("CREDIT_mallory:test");
		LogonMessage logon = new LogonMessage();
		logon.setUserName("mallory");
		logon.setPassword("secret");
		logon.setIsAAA(false);
		try {
			communicator.sendMessage(logon);
			// fail throws an AssertionError, which the IOException catch does not take, so an
			// accepted logon ends the test as a failure.
			fail("logon accepted");
		} catch (IOException e) {
			assertEquals("Unknown user mallory", e.getMessage());
		}
		assertFalse(communicator.isLoggedOn());
	}
}
