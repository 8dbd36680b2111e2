/*
 * Holds one value-date group nested inside a recipient group. RecipientMessage hands the base
 * parser this class's delimiter, the settle-date tag, and its groupTags. The getters then read the
 * parsed settle date and the DSL, NOP and DTL utilization amounts and percentages.
 */
package com.mibevo.credit.fix;

import java.util.HashSet;
import java.util.Set;

public class ValueDateMessage extends Message {
	
	/**
	 * Settle-date tag used as the group delimiter; getSettleDate reads it even though it is not in
	 * groupTags.
	 */
	public static final String groupDelimiter = DataDictionary.SETTLE_DATE.getTag();
	public static final Set<String> groupTags = new HashSet<String>() {{
		add(DataDictionary.DSL_UTIL_AMOUNT.getTag());
		add(DataDictionary.DSL_UTIL_PERCENTAGE.getTag());
		add(DataDictionary.NOP_UTIL_AMOUNT.getTag());
		add(DataDictionary.NOP_UTIL_PERCENTAGE.getTag());
		add(DataDictionary.DTL_UTIL_AMOUNT.getTag());
		add(DataDictionary.DTL_UTIL_PERCENTAGE.getTag());
	}};
	
	public String getSettleDate() {
		return getFieldValue(DataDictionary.SETTLE_DATE); 
	}
	
	public String getDslUtilizationAmount() {
		return getFieldValue(DataDictionary.DSL_UTIL_AMOUNT); 
	}
	
	public String getDslUtilizationPercentage(){
		return getFieldValue(DataDictionary.DSL_UTIL_PERCENTAGE);  
	}
	
	public String getNopUtilizationAmount() {
		return getFieldValue(DataDictionary.NOP_UTIL_AMOUNT); 
	}
	
	public String getNopUtilizationPercentage(){
		return getFieldValue(DataDictionary.NOP_UTIL_PERCENTAGE); 
	}
	
	public String getDtlUtilizationAmount() {
		return getFieldValue(DataDictionary.DTL_UTIL_AMOUNT); 
	}
	
	public String getDtlUtilizationPercentage(){
		return getFieldValue(DataDictionary.DTL_UTIL_PERCENTAGE); 
	}
}
