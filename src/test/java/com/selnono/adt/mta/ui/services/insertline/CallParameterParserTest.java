/*
 * Checks how CallParameterParser reads a contact line: a list of TCIDs with optional
 * sub-addresses, an optional trailing plus sign that picks the call method, and an interest
 * message after the first space. It also checks the errors: a parse that fails throws
 * ValidationException, while splitContactLine reports each invalid section with its reason and
 * position. The last test shows how a long interest message is split into two parts and an excess.
 */
package com.selnono.adt.mta.ui.services.insertline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selnono.adt.mta.ui.services.insertline.CallParameterParser.CallMethod;
import com.selnono.adt.mta.ui.services.insertline.CallParameterParser.ICallParameterParserResult;
import com.selnono.adt.mta.ui.services.insertline.CallParameterParser.ICallParameters;
import com.selnono.adt.mta.ui.services.insertline.CallParameterParser.InvalidSection;
import com.selnono.adt.utilities.exceptions.ValidationException;

import java.util.List;

import org.junit.Test;

/**
 * Contact lines: contacts, call method, interest message, and the errors.
 */
public class CallParameterParserTest {
	private final CallParameterParser parser = new CallParameterParser();

	@Test
	public void contactsCallMethodAndInterestMessage() throws Exception {
		// The input is upper-cased, the repeated BNKA is kept once, "/2x" becomes the sub-address
		// "2X", and with no plus sign the method is UntilSuccess.
		ICallParameterParserResult result = parser.getCallParametersFromString(" bnka/2x, bnkq,BNKA hello there");
		assertEquals(CallMethod.UntilSuccess, result.getCallMethod());
		ICallParameters[] parameters = result.getCallParameters();
		assertEquals(2, parameters.length);
		assertEquals("BNKA", parameters[0].getCounterparty());
		assertEquals("2X", parameters[0].getSubAddress());
		assertEquals("", parameters[1].getSubAddress());
		assertEquals("HELLO THERE", parameters[1].getInterestMessage());

		// A plus sign after the last contact selects AllAtOnce.
		assertEquals(CallMethod.AllAtOnce, parser.getCallParametersFromString("BNKA,BNKQ+ HI").getCallMethod());
		// With the arguments true and 1, three contacts come back as one.
		assertEquals(1, parser.getCallParametersFromString("BNKA,BNKQ,BNKB", true, 1).getCallParameters().length);
	}

	@Test
	public void eachBadContactIsReportedAtItsPosition() throws Exception {
		try {
			parser.getCallParametersFromString("BNKA,B1");
			fail();
		} catch (ValidationException e) {
			assertEquals("A TCID has 4 characters", e.getI18NMessage());
		}
		// Only 9ABC is reported; position 5 is the offset, counted from zero, of its first
		// character.
		List<InvalidSection> invalid = parser.splitContactLine("BNKA,9ABC,X").getInvalidSections();
		assertEquals(1, invalid.size());
		assertEquals("A TCID holds letters and digits and starts with a letter", invalid.get(0).getReason());
		assertEquals(5, invalid.get(0).getPosition());
		assertEquals("A plus sign may only end the contacts",
				parser.splitContactLine("BNKA+BNKQ").getInvalidSections().get(0).getReason());
	}

	@Test
	public void longInterestMessageSplitsAndItsExcessIsInvalid() {
		// The 27-character message "HELLO WORLD FOO BAR BAZ QUX" keeps 20 characters, "HELLO" (5)
		// plus " WORLD FOO BAR " (15); the last 7, "BAZ QUX", are the excess, which
		// splitContactLine then reports as too long.
		parser.setInterestMessageExtents(20, 10, 5);
		CallParameterParser.SplitInterestMessage split = parser.splitInterestMessage("HELLO WORLD FOO BAR BAZ QUX");
		assertEquals("HELLO", split.getPart1());
		assertEquals(" WORLD FOO BAR ", split.getPart2());
		assertEquals("BAZ QUX", split.getExcess());
		assertEquals("The interest message is too long",
				parser.splitContactLine("BNKA HELLO WORLD FOO BAR BAZ QUX").getInvalidSections().get(0).getReason());
	}
}
