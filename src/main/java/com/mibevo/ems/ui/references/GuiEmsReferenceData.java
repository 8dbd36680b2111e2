package com.mibevo.ems.ui.references;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.ui.EmsServerConnector;
import com.mibevo.ems.ui.misc.Entitlement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The EMS reference data the order tickets check against: the largest order of each type per
 * pair, and the user's SEF membership.
 */
public class GuiEmsReferenceData {

	private static final GuiEmsReferenceData instance = new GuiEmsReferenceData();

	/** The user's standing on the swap execution facility. */
	public static class SefRefData {
		private volatile boolean sefMember;

		public boolean isSefMember() {
			return sefMember;
		}
	}

	private final SefRefData sefRefData = new SefRefData();
	private final List<DataRecord> records = new ArrayList<DataRecord>();
	private final Map<String, String> maxSizes = new ConcurrentHashMap<String, String>();

	public static GuiEmsReferenceData getInstance() {
		return instance;
	}

	public SefRefData getSefRefData() {
		return sefRefData;
	}

	public void setSefMember(boolean sefMember) {
		sefRefData.sefMember = sefMember;
	}

	/** Keeps a REF record of the server for its maximum order sizes. */
	public synchronized void addReferenceData(DataRecord record) {
		records.add(record);
	}

	/**
	 * Reads the maximum order sizes (MAX_LIMIT, MAX_MARKET, MAX_PEG) of the pairs' REF records.
	 */
	public static void populateMaxSizesFromDataRecord() {
		synchronized (instance) {
			for (DataRecord record : instance.records) {
				for (String type : new String[] {"LIMIT", "MARKET", "PEG"}) {
					String max = record.getAttribute("MAX_" + type);
					if (max != null) {
						instance.maxSizes.put(record.getAttribute("CCY_PAIR") + "/" + type, max);
					}
				}
			}
		}
	}

	/** The largest order of the type ("LIMIT", "MARKET", "PEG") on the pair, "" when unlimited. */
	public String getMaxSize(String ccyPair, String orderType) {
		String max = maxSizes.get(ccyPair + "/" + orderType);
		return max == null ? "" : max;
	}

	public static boolean isMatchingNDFSubRole() {
		return entitlement().isSubRoleMatchingNDF();
	}

	/** Order Book is the user's only venue role. */
	public static boolean hasOnlyAccelorRole() {
		return entitlement().isOrderBookOnly();
	}

	private static Entitlement entitlement() {
		return EmsServerConnector.getInstance().getUserPrefs().getEntitlement();
	}
}
