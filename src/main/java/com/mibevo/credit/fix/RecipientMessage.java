/*
 * Parses one recipient counterparty group out of a FIX message already split into tag=value
 * fields, and exposes the group's fields through string getters. parseFixSubMessage first lets the
 * base Message parser read the recipient's own fields, passing groupTags and the recipient code
 * tag as delimiter. It then reads an optional value-date count and parses that many
 * ValueDateMessage groups in sequence. parseFixSubMessageRegion follows the same pattern for a
 * region count and RegionData groups.
 */
package com.mibevo.credit.fix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecipientMessage extends Message  {
	
	/**
	 * Recipient counterparty code tag, handed to the base parser as this group's delimiter;
	 * getCounterpartyCode reads the same field.
	 */
	public static final String groupDelimiter = DataDictionary.RECIPIENT_CPTY_CODE.getTag();
	/**
	 * Tags that belong to one recipient group, built with double-brace initialization, which makes
	 * an anonymous HashSet subclass. NUM_VALUE_DATES and NUM_OF_REGIONS are not in this set, so
	 * the parse methods read those count fields themselves once the base parse returns. The
	 * utilization tags here are also in ValueDateMessage.groupTags.
	 */
	public static final Set<String> groupTags = new HashSet<String>() {{
		add(DataDictionary.CPTY_TYPE.getTag());
		add(DataDictionary.ACCOUNT.getTag());
		add(DataDictionary.CREDIT_LINE_STATUS.getTag());
		add(DataDictionary.CCY.getTag());
		add(DataDictionary.UseCLS.getTag());
		add(DataDictionary.UTIL_LEVEL_1.getTag());
		add(DataDictionary.UTIL_LEVEL_2.getTag());
		add(DataDictionary.USE_PARENT_WARN_LVL.getTag());
		add(DataDictionary.USE_PARENT_WARN_LVL_ALL.getTag());
		add(DataDictionary.USE_PARENT_EMAIL.getTag());
		add(DataDictionary.NO_EMAIL_ADDRESS.getTag());
		add(DataDictionary.CREDIT_ALERT_EMAIL.getTag());
		add(DataDictionary.MAX_TENOR.getTag());
		add(DataDictionary.ORIG_CPTY_TYPE.getTag());
		add(DataDictionary.SETTLE_DATE.getTag());
		
		add(DataDictionary.CREDIT_METHOD.getTag());
		add(DataDictionary.DSL_CREDIT_METHOD.getTag());
		add(DataDictionary.DTL_CREDIT_METHOD.getTag());
		
		add(DataDictionary.NOP_LIMIT.getTag());
		add(DataDictionary.DSL_LIMIT.getTag());
		add(DataDictionary.DTL_LIMIT.getTag());
		add(DataDictionary.USE_PARENT_LINE.getTag());
		add(DataDictionary.DSL_UTIL_AMOUNT.getTag());
		add(DataDictionary.DSL_UTIL_PERCENTAGE.getTag());
		
		add(DataDictionary.NOP_UTIL_AMOUNT.getTag());
		add(DataDictionary.NOP_UTIL_PERCENTAGE.getTag());
		add(DataDictionary.DTL_UTIL_AMOUNT.getTag());
		add(DataDictionary.DTL_UTIL_PERCENTAGE.getTag());
		add(DataDictionary.CLS_Member.getTag());
		add(DataDictionary.RECPT_CPTY_TYPE.getTag());
		
		add(DataDictionary.REGION.getTag());
		add(DataDictionary.CREDIT_UNLIMIT.getTag());
	}};
 
	/**
	 * Taken from the NUM_VALUE_DATES field; when that field is absent it keeps its previous value,
	 * which is 0 for a new object.
	 */
	private int numValueDates;
	private int numberOfRegions;
	/**
	 * Grows in parse order with one entry per value-date group; getValueDateMessages returns this
	 * list itself rather than a copy.
	 */
	private ArrayList<ValueDateMessage> valueDateMessages = new ArrayList<>();
	private ArrayList<RegionData> regionData = new ArrayList<>();	
	 
	/**
	 * Returns the index of the first field after this recipient and its value-date groups, so the
	 * caller can continue parsing from there.
	 */
	public int parseFixSubMessage(String[] fields, int startIndex)
	{
		int idxField = super.parseFixSubMessage(fields, startIndex, groupTags, groupDelimiter);
		
		// If the base parse used up every field, there is no count to read and that index is
		// returned unchanged.
		if(idxField < fields.length) {
			
			String [] tV = fields[idxField].split("=");
			
			// A field written as "tag=" with no value splits into a single element, so tagValue[1]
			// throws ArrayIndexOutOfBoundsException; a non-numeric count throws
			// NumberFormatException.
			String[] tagValue = fields[idxField].split("=");
			if (tagValue[0].equals(DataDictionary.NUM_VALUE_DATES.getTag())) {
				numValueDates = Integer.parseInt(tagValue[1]);
			}
			else {
				// Any other tag belongs to whatever follows, so it is left unconsumed for the
				// caller.
				return idxField;
			}
						
			// Step past the count field so the first value-date group starts on the next field.
			++idxField;
			
			// Each group parse starts where the previous one stopped. For example, a count of 2
			// yields two ValueDateMessage objects read back to back, while a count of 0 consumes
			// only the count field.
			for(int i = 0; i < numValueDates; ++i)
			{
				ValueDateMessage subMessage = new ValueDateMessage();
				idxField = subMessage.parseFixSubMessage(fields, idxField, ValueDateMessage.groupTags, ValueDateMessage.groupDelimiter);
				// Each group is registered with the base through addFieldMessage and is also kept
				// in the typed list.
				addFieldMessage(subMessage);
				valueDateMessages.add(subMessage);
			}
		}
		return idxField;
	}
	
	/**
	 * Works like parseFixSubMessage, but reads NUM_OF_REGIONS and parses RegionData groups into
	 * regionData, returning the index after the last region.
	 */
	public int parseFixSubMessageRegion(String[] fields, int startIndex)
	{
		int idxField = super.parseFixSubMessage(fields, startIndex, groupTags, groupDelimiter);
		
		if(idxField < fields.length) {
			
			String[] tagValueR = fields[idxField].split("=");
			if (tagValueR[0].equals(DataDictionary.NUM_OF_REGIONS.getTag())) {
				numberOfRegions = Integer.parseInt(tagValueR[1]);
				
				if(numberOfRegions>0) {
					RegionData RegionSubMessage = new  RegionData();
				}
			}
			String[] tagValue = fields[idxField].split("=");
			if (tagValue[0].equals(DataDictionary.NUM_OF_REGIONS.getTag())) {
				numberOfRegions = Integer.parseInt(tagValue[1]);
			}
			else {
				return idxField;
			}
						
			++idxField;
			
			for(int i = 0; i < numberOfRegions; ++i)
			{
				RegionData subMessage = new  RegionData();
				idxField = subMessage.parseFixSubMessage(fields, idxField, RegionData.groupTags, RegionData.groupDelimiter);
				addFieldMessage(subMessage);
				regionData.add(subMessage);
			}
		}
		return idxField;
	}
	
	
	public String getCounterpartyCode() {
		return getFieldValue(DataDictionary.RECIPIENT_CPTY_CODE);
	}
	
	public String getCounterpartyType() {
		return getFieldValue(DataDictionary.CPTY_TYPE);
	}
	
	public String getAccount() {
		return getFieldValue(DataDictionary.ACCOUNT);
	}
	
	public String getCreditLineStatus() {
		return getFieldValue(DataDictionary.CREDIT_LINE_STATUS);
	}
	
	public String getCurrency() {
		return getFieldValue(DataDictionary.CCY);
	}
	
	public String getMaxTenor() {
		return getFieldValue(DataDictionary.MAX_TENOR);
	}
	
	public String getSettDate() {
		return getFieldValue(DataDictionary.SETTLE_DATE);
	}
	
	/**
	 * Reads the CREDIT_METHOD tag; the DSL and DTL methods have their own tags below.
	 */
	public String getNopCreditMethod() {
		return getFieldValue(DataDictionary.CREDIT_METHOD);
	}
	
	public String getDSLCreditMethod() {
		return getFieldValue(DataDictionary.DSL_CREDIT_METHOD);
	}
	
	public String getDTLCreditMethod() {
		return getFieldValue(DataDictionary.DTL_CREDIT_METHOD);
	}
	
	public String getNopLimit() {
		return getFieldValue(DataDictionary.NOP_LIMIT);
	}
	
	public String getDslLimit() {
		return getFieldValue(DataDictionary.DSL_LIMIT);
	}
	
	public String getDtlLimit() {
		return getFieldValue(DataDictionary.DTL_LIMIT);
	}
	
	public String getOrgType() {
		return getFieldValue(DataDictionary.ORIG_CPTY_TYPE);
	}
	
	public String getUseParentCreditLine() {
		return getFieldValue(DataDictionary.USE_PARENT_LINE);
	}
	
	public String getNopUtilizationAmount() {
		return getFieldValue(DataDictionary.NOP_UTIL_AMOUNT);
	}
	
	public String getNopUtilizationPercentage() {
		return getFieldValue(DataDictionary.NOP_UTIL_PERCENTAGE);
	}
	
	public String getDSLUtilizationAmount() {
		return getFieldValue(DataDictionary.DSL_UTIL_AMOUNT);
	}
	
	public String getDSLUtilizationPercentage() {
		return getFieldValue(DataDictionary.DSL_UTIL_PERCENTAGE);
	}
	
	public String getDTLUtilizationAmount() {
		return getFieldValue(DataDictionary.DTL_UTIL_AMOUNT);
	}
	
	public String getDTLUtilizationPercentage() {
		return getFieldValue(DataDictionary.DTL_UTIL_PERCENTAGE);
	}
	
	public String getRecipientType() {
		return getFieldValue(DataDictionary.RECPT_CPTY_TYPE);
	}
	
	public String getUtilizationLevel1() {
		return getFieldValue(DataDictionary.UTIL_LEVEL_1);
	}
	
	public String getUtilizationLevel2() {
		return getFieldValue(DataDictionary.UTIL_LEVEL_2);
	}
	
	public String getCreditUnlimit() {
		return getFieldValue(DataDictionary.CREDIT_UNLIMIT);
	}
	
	/**
	 * The USE_PARENT_WARN_LVL_ALL and NO_EMAIL_ADDRESS tags are parsed into the group but have no
	 * getter in this class.
	 */
	public String getApplyEmail() {
		return getFieldValue(DataDictionary.USE_PARENT_EMAIL);
	}
		
	public String getApplyWarning() {
		return getFieldValue(DataDictionary.USE_PARENT_WARN_LVL);
	}
	
	public String getAlertEmail() {
		return getFieldValue(DataDictionary.CREDIT_ALERT_EMAIL);
	}
	
	public String getRegion() {
		return getFieldValue(DataDictionary.REGION);
	}
	
	public int getNumValueDates() {
		return numValueDates;
	}
	
	/**
	 * Reads the same SETTLE_DATE field as getSettDate.
	 */
	public String getSettleDate() {
		return getFieldValue(DataDictionary.SETTLE_DATE);
	}
	/**
	 * Every value-date group parsed by this object, in message order.
	 */
	public List<ValueDateMessage> getValueDateMessages() {
		return valueDateMessages;
	}
}
