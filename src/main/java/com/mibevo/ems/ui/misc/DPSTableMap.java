package com.mibevo.ems.ui.misc;

import com.mibevo.ems.infra.DataRecord;
import com.mibevo.ems.references.normalized.ReferenceDataItem;
import com.mibevo.ems.ui.misc.functional.ServerClientDataConverter;
import com.mibevo.ems.util.EMSConstants;
import com.mibevo.liquidity.client.ui.orders.Id;
import com.mibevo.liquidity.client.ui.orders.IdAlpha;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * The reference data the EMS server sends at login: one DPSItem per currency pair (keyed by the
 * pair as the screens write it, "EUR/USD"), and the NDF, forward swap and option references keyed
 * by instrument id.
 */
public class DPSTableMap {

	private static final Logger logger = Logger.getLogger(DPSTableMap.class.getName());

	private static final DPSTableMap instance = new DPSTableMap();

	private final Map<String, DPSItem> items = new ConcurrentHashMap<String, DPSItem>();
	private final Map<Id, TrmNDFReference> ndfReferences = new ConcurrentHashMap<Id, TrmNDFReference>();
	private final Map<Id, TrmFwdSwapsReference> fwdSwapsReferences = new ConcurrentHashMap<Id, TrmFwdSwapsReference>();
	private final Map<Id, TrmOptionReference> optionReferences = new ConcurrentHashMap<Id, TrmOptionReference>();
	private final List<Id> instruments = new ArrayList<Id>();

	public static DPSTableMap getInstance() {
		return instance;
	}

	/** The item of a pair written "EUR/USD", null when unknown. */
	public DPSItem getItem(String ccyPair) {
		return ccyPair == null ? null : items.get(ccyPair);
	}

	/** The item of a pair written in any form ("EURUSD", "EUR.USD", "EUR/USD"), null when unknown. */
	public DPSItem getDottedItem(String ccyPair) {
		return ccyPair == null ? null : items.get(ServerClientDataConverter.convertServerCcyPairToClient(ccyPair));
	}

	public TrmNDFReference getTrmNDFReference(Id id) {
		return ndfReferences.get(id);
	}

	public TrmFwdSwapsReference getTrmFwdSwapsReference(Id id) {
		return fwdSwapsReferences.get(id);
	}

	public TrmOptionReference getTrmOptionReference(Id id) {
		return optionReferences.get(id);
	}

	/** The instruments in the order the server sent them. */
	public synchronized List<Id> getInstruments() {
		return new ArrayList<Id>(instruments);
	}

	/**
	 * Stores one REF record of the server: a spot or metal pair, an NDF, a forward swap or an option.
	 */
	public synchronized void addReferenceData(DataRecord record) {
		String ccyPair = record.getAttribute("CCY_PAIR");
		Id id = new IdAlpha(record.getAttribute("INSTRUMENT_ID"));
		EMSConstants.SecurityType type = EMSConstants.SecurityType.fromValue(record.getAttribute("SECURITY_TYPE"));
		GuiReferenceDataItem item = item(record, ccyPair, type, "");
		switch (type) {
			case FXNDF:
				try {
					ndfReferences.put(id, new TrmNDFReference(item, record.getAttribute("TENOR"),
							new SimpleDateFormat("yyyyMMdd").parse(record.getAttribute("VALUE_DATE"))));
				} catch (ParseException e) {
					logger.error("Bad value date of " + id, e);
					return;
				}
				break;
			case FXSWAP:
				fwdSwapsReferences.put(id, new TrmFwdSwapsReference(item(record, ccyPair, type, "TRM_"),
						record.getAttribute("TENOR")));
				break;
			default:
				if (record.getAttribute("OPTION_CONTRACT") != null) {
					optionReferences.put(id, new TrmOptionReference(record.getAttribute("OPTION_CONTRACT")));
				}
				break;
		}
		if (!items.containsKey(ccyPair)) {
			TrmSpotReference trm = record.getAttribute("TRM_PRICE_INCREMENT") == null ? null
					: new TrmSpotReference(item(record, ccyPair, type, "TRM_"));
			items.put(ccyPair, new DPSItem(item, trm, type == EMSConstants.SecurityType.METAL
					? DPSItem.InstrumentType.METALS : DPSItem.InstrumentType.CURRENCY, "Y".equals(record.getAttribute("SEF"))));
		}
		instruments.add(id);
	}

	/** The reference item of the record's venue fields, those named with the prefix. */
	private static GuiReferenceDataItem item(DataRecord record, String ccyPair, EMSConstants.SecurityType type,
			String prefix) {
		ReferenceDataItem data = new ReferenceDataItem();
		data.ccypair = ccyPair;
		data.securityType = type;
		data.lotSize = Long.valueOf(record.getAttribute("LOT_SIZE"));
		data.ccy1Inc = Long.parseLong(value(record, prefix + "CCY1_INC", record.getAttribute("LOT_SIZE")));
		data.minTipSize = record.getAttribute(prefix + "MIN_TIP");
		data.maxTipSize = record.getAttribute(prefix + "MAX_TIP");
		return new GuiReferenceDataItem(data, Integer.parseInt(value(record, prefix + "DIGITS", record.getAttribute("DIGITS"))),
				Integer.parseInt(value(record, prefix + "FRACTIONAL", record.getAttribute("FRACTIONAL"))),
				value(record, prefix + "PRICE_INCREMENT", record.getAttribute("PRICE_INCREMENT")));
	}

	private static String value(DataRecord record, String name, String defaultValue) {
		String value = record.getAttribute(name);
		return value == null ? defaultValue : value;
	}

	/** Forgets all reference data, before a new login's arrives. */
	public synchronized void clear() {
		items.clear();
		ndfReferences.clear();
		fwdSwapsReferences.clear();
		optionReferences.clear();
		instruments.clear();
	}
}
