/*
 * Feeds hand-built tag=value field arrays to RecipientMessage and checks both the index each parse
 * returns and the values it kept. The fields use DataDictionary tags, so the test follows whatever
 * numbers those tags carry.
 */
package com.mibevo.credit.fix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RecipientMessageTest {

	/**
	 * Builds one field as 'tag=value' from the dictionary entry's tag.
	 */
	private static String f(DataDictionary field, String value) {
		return field.getTag() + "=" + value;
	}

	@Test
	public void readsARecipientAndItsValueDatesUpToTheNextGroup() {
		String[] fields = {f(DataDictionary.ORIG_CPTY_CODE, "MBV"), f(DataDictionary.RECIPIENT_CPTY_CODE, "ALP"),
				f(DataDictionary.REGION, "LD"), f(DataDictionary.DSL_LIMIT, "8000000"),
				f(DataDictionary.SETTLE_DATE, "SPOT"), f(DataDictionary.NUM_VALUE_DATES, "2"),
				f(DataDictionary.SETTLE_DATE, "SPOT"), f(DataDictionary.DTL_UTIL_AMOUNT, "100"),
				f(DataDictionary.SETTLE_DATE, "1W"), f(DataDictionary.DTL_UTIL_PERCENTAGE, "12.5"),
				f(DataDictionary.RECIPIENT_CPTY_CODE, "BET")};
		RecipientMessage recipient = new RecipientMessage();
		// Parsing starts at index 1, past the originating code, and returns 10, the index of the
		// next recipient code. The SETTLE_DATE before NUM_VALUE_DATES does not open a value-date
		// group: the first of the two groups is the one holding 100.
		assertEquals(10, recipient.parseFixSubMessage(fields, 1));
		assertEquals("ALP", recipient.getCounterpartyCode());
		assertEquals("LD", recipient.getRegion());
		assertEquals("8000000", recipient.getDslLimit());
		assertEquals(2, recipient.getNumValueDates());
		assertEquals("100", recipient.getValueDateMessages().get(0).getDtlUtilizationAmount());
		assertEquals("1W", recipient.getValueDateMessages().get(1).getSettleDate());
		assertEquals("12.5", recipient.getValueDateMessages().get(1).getDtlUtilizationPercentage());
	}

	@Test
	public void readsRegionGroupsAndLeavesAnyOtherFieldUnread() {
		String[] fields = {f(DataDictionary.RECIPIENT_CPTY_CODE, "ALP"), f(DataDictionary.NUM_OF_REGIONS, "2"),
				f(DataDictionary.REGION, "NY"), f(DataDictionary.DSL_LIMIT, "1"), f(DataDictionary.REGION, "TY"),
				f(DataDictionary.TEXT, "end")};
		// The region parse reads indexes 0 to 4 and stops at TEXT, returning 5. The plain parse
		// stops at NUM_OF_REGIONS, returning 1.
		assertEquals(5, new RecipientMessage().parseFixSubMessageRegion(fields, 0));
		assertEquals(1, new RecipientMessage().parseFixSubMessage(fields, 0));
	}
}
