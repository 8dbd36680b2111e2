/*
 * Defines how a region group is read. parseFixSubMessage takes groupDelimiter (REGION, 9017) as
 * the group's first field, then only the tags in groupTags, each once; a repeated tag or any other
 * tag ends the group.
 */
package com.mibevo.credit.fix;

import java.util.HashSet;
import java.util.Set;

/**
 * One region group of a recipient: the region's status, limits and usage.
 */
public class RegionData extends Message {

	public static final String groupDelimiter = DataDictionary.REGION.getTag();
	public static final Set<String> groupTags = new HashSet<String>() {{
		add(DataDictionary.CREDIT_LINE_STATUS.getTag());
		add(DataDictionary.DSL_LIMIT.getTag());
		add(DataDictionary.NOP_LIMIT.getTag());
		add(DataDictionary.DTL_LIMIT.getTag());
		add(DataDictionary.DSL_UTIL_AMOUNT.getTag());
		add(DataDictionary.DSL_UTIL_PERCENTAGE.getTag());
		add(DataDictionary.NOP_UTIL_AMOUNT.getTag());
		add(DataDictionary.NOP_UTIL_PERCENTAGE.getTag());
		add(DataDictionary.DTL_UTIL_AMOUNT.getTag());
		add(DataDictionary.DTL_UTIL_PERCENTAGE.getTag());
	}};
}
