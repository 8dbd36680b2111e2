/*
 * Dispatches each incoming message by its type. A logon empties the shared registry, an entity
 * message creates or updates one entity, and a credit or trader line report rewrites one lender's
 * rows. Line reports are read one recipient group at a time, and applyRecipient matches the rows
 * of that borrower and region to the limit kinds the group carries. processLines then fires one
 * structure event if the set of rows changed, and lighter update events otherwise. All state lives
 * in the EntityManager registry, so entities last across messages until the next logon.
 */
package com.mibevo.credit;

import com.mibevo.credit.fix.DataDictionary;
import com.mibevo.credit.fix.Message;
import com.mibevo.credit.fix.RecipientMessage;
import com.mibevo.credit.fix.ValueDateMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Turns the Credit-Admin server's messages into the entities and their lines, and tells the
 * entities' listeners. A credit line report holds one recipient group a line and region; each kind
 * of limit the line has (DSL, NOP, DTL) becomes one row, an account one row of its own under its
 * parent line. An account is dealt with under its own code: its rows' borrower is an entity of
 * that code with the borrower's name. Trader lines are DTL rows. Runs on the Swing event thread.
 */
public class MessageProcessor {

	private static final Logger logger = Logger.getLogger(MessageProcessor.class.getName());

	private static final String[] KINDS = {"DSL", "NOP", "DTL"};

	private final Entities entities = EntityManager.getInstance().getEntities();
	private String userId;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void visit(Message message) {
		String type = message.getFieldValue(DataDictionary.MSG_TYPE);
		if (Message.LOGON.equals(type)) {
			// A logon resets the model: it records the version, drops all entities, then fires one
			// STRUCTURE_CHANGE so listeners rebuild from empty.
			CreditAdminPanel.getInstance().setCreditVersion(message.getFieldValue(DataDictionary.CREDIT_VERSION));
			entities.clear();
			entities.fireEvent(new EntityEvent(this, EntityEvent.EventType.STRUCTURE_CHANGE));
		} else if (Message.ENTITY.equals(type)) {
			processEntity(message);
		} else if (Message.CREDIT_LINES.equals(type) || Message.TRADER_LINES.equals(type)) {
			processLines(message, Message.TRADER_LINES.equals(type));
		} else if (Message.REJECT.equals(type)) {
			logger.warn("Credit-Admin server refused a request: " + message.getFieldValue(DataDictionary.TEXT));
		}
	}

	/**
	 * An entity is a login entity when the user is one of its users.
	 */
	private void processEntity(Message message) {
		// This check must run before getOrCreateEntity, because afterwards the code is always
		// present; it decides between ADDED and UPDATED.
		boolean added = entities.getEntity(message.getFieldValue(DataDictionary.ENTITY_CODE)) == null;
		Entity entity = entities.getOrCreateEntity(message.getFieldValue(DataDictionary.ENTITY_CODE));
		entity.setName(message.getFieldValue(DataDictionary.ENTITY_NAME));
		// Only "1" gives DIRECT; a missing value or any other value gives INDIRECT.
		entity.setCounterpartyType("1".equals(message.getFieldValue(DataDictionary.CPTY_TYPE))
				? CounterpartyType.DIRECT : CounterpartyType.INDIRECT);
		String users = message.getFieldValue(DataDictionary.ENTITY_USERS);
		// The user id must match an entry of the comma-split list exactly: with "u1,u2" the user
		// "u2" matches, but " u2" with a leading space does not. When the field is missing the
		// result is false.
		entity.setLoginEntity(users != null && Arrays.asList(users.split(",")).contains(userId));
		EntityEvent event = new EntityEvent(this, added ? EntityEvent.EventType.ENTITY_ADDED
				: EntityEvent.EventType.ENTITY_UPDATED);
		event.setNode(entity);
		event.setParent(entities);
		entities.fireEvent(event);
	}

	private void processLines(Message message, boolean trader) {
		// The lender is created if it is unknown, so a report can arrive before the lender's
		// entity message.
		Entity lender = entities.getOrCreateEntity(message.getFieldValue(DataDictionary.ORIG_CPTY_CODE));
		// These are the live lists, so the rows are changed in place.
		List<CreditRelationship> lines = trader ? lender.getTraderExtensions() : lender.getCreditLines();
		List<CreditRelationship> updated = new ArrayList<CreditRelationship>();
		boolean structureChanged = false;
		String[] fields = message.getRawFields();
		// Each RecipientMessage reads one group starting at idx and returns the index just after
		// it.
		int idx = message.getBodyIndex();
		while (idx < fields.length) {
			RecipientMessage recipient = new RecipientMessage();
			int next = recipient.parseFixSubMessage(fields, idx);
			// No progress means the field starts no group. Stopping here prevents an endless loop,
			// and groups already applied stay applied.
			if (next == idx) {
				logger.warn("Unexpected field " + fields[idx] + " in " + message);
				break;
			}
			idx = next;
			// |= is used instead of ||, so every later group is still applied after one group has
			// changed the structure.
			structureChanged |= applyRecipient(lender, lines, recipient, trader, updated);
		}
		// One structure event covers the whole report. Otherwise a trader report sends one event
		// per touched row, and a credit report sends one update event for the lender.
		if (structureChanged) {
			entities.fireEvent(new EntityEvent(this, EntityEvent.EventType.STRUCTURE_CHANGE));
		} else if (trader) {
			for (CreditRelationship line : updated) {
				EntityEvent event = new EntityEvent(this, EntityEvent.EventType.TRADER_lINE_UPDATED);
				event.setNode(line);
				entities.fireEvent(event);
			}
		} else {
			EntityEvent event = new EntityEvent(this, EntityEvent.EventType.ENTITY_UPDATED);
			event.setNode(lender);
			entities.fireEvent(event);
		}
	}

	/**
	 * Brings the rows of the recipient's line in its region up to date.
	 *
	 * @return true when rows were added or removed
	 */
	private boolean applyRecipient(Entity lender, List<CreditRelationship> lines, RecipientMessage recipient,
			boolean trader, List<CreditRelationship> updated) {
		Entity borrower = entities.getOrCreateEntity(recipient.getCounterpartyCode());
		// A borrower first seen here has no name yet, so its code is shown until an entity message
		// names it.
		if (borrower.getPreferredDisplayName() == null) {
			borrower.setName(recipient.getCounterpartyCode());
		}
		String region = recipient.getRegion();
		String account = recipient.getAccount();
		Entity rowBorrower = borrower;
		// An account's rows hang on an entity keyed by the account code. The parent borrower's
		// name and type are copied onto it on every report.
		if (account != null) {
			rowBorrower = entities.getOrCreateEntity(account);
			rowBorrower.setName(borrower.getPreferredDisplayName());
			rowBorrower.setCounterpartyType(borrower.getCounterpartyType());
		}
		List<String> kinds = new ArrayList<String>();
		// The kinds are the limits present. A group with DSL and DTL limits but no NOP gives a DSL
		// row and a DTL row. A trader line gets one DTL row, and an account gets a single row from
		// the DSL fallback.
		if (trader) {
			kinds.add("DTL");
		} else if (account == null) {
			for (String kind : KINDS) {
				if (limit(recipient, kind) != null) {
					kinds.add(kind);
				}
			}
		}
		// A group with no limits still keeps one DSL row.
		if (kinds.isEmpty()) {
			kinds.add("DSL");
		}
		boolean structureChanged = false;
		// Stale rows go first. A row of this borrower, region and account whose kind is no longer
		// reported is dropped, for example the NOP row once the NOP limit is gone.
		for (Iterator<CreditRelationship> it = lines.iterator(); it.hasNext();) {
			CreditRelationship line = it.next();
			if (isRow(line, rowBorrower, region, account) && !kinds.contains(line.getcLine())) {
				it.remove();
				structureChanged = true;
			}
		}
		for (String kind : kinds) {
			// Existing rows are kept and refilled, so listeners keep the same objects; a new row
			// is made only for a missing kind.
			CreditRelationship line = findRow(lines, rowBorrower, region, account, kind);
			if (line == null) {
				line = account == null ? new CreditRelationship() : new RelationshipAccount(account);
				line.setcLine(kind);
				line.setLender(lender);
				line.setBorrower(rowBorrower);
				line.setRegion(region);
				lines.add(line);
				structureChanged = true;
				if (account != null) {
					// The parent is the original borrower's row without an account, of kind DTL or
					// DSL. If that row does not exist yet, the account row stays only in the flat
					// list.
					CreditRelationship parent = findRow(lines, borrower, region, null, trader ? "DTL" : "DSL");
					if (parent != null) {
						parent.addAccount((RelationshipAccount) line);
					}
				}
			}
			// Every row of the group, new or existing, is refilled and recorded as updated.
			fill(line, recipient);
			updated.add(line);
		}
		return structureChanged;
	}

	/**
	 * A row matches on the same borrower object and an equal region. A row without an account
	 * matches only when no account is given, and an account row matches only its own account name.
	 * The region passed in must be non-null.
	 */
	private static boolean isRow(CreditRelationship line, Entity borrower, String region, String account) {
		String name = line instanceof RelationshipAccount ? ((RelationshipAccount) line).getName() : null;
		return line.getBorrower() == borrower && region.equals(line.getRegion())
				&& (account == null ? name == null : account.equals(name));
	}

	private static CreditRelationship findRow(List<CreditRelationship> lines, Entity borrower, String region,
			String account, String kind) {
		for (CreditRelationship line : lines) {
			if (isRow(line, borrower, region, account) && kind.equals(line.getcLine())) {
				return line;
			}
		}
		return null;
	}

	/**
	 * Any kind other than DSL or NOP reads the DTL limit.
	 */
	private static String limit(RecipientMessage recipient, String kind) {
		return "DSL".equals(kind) ? recipient.getDslLimit()
				: "NOP".equals(kind) ? recipient.getNopLimit() : recipient.getDtlLimit();
	}

	@SuppressWarnings("unchecked")
	private static void fill(CreditRelationship line, RecipientMessage recipient) {
		// All figures are copied onto every row whatever its kind, so a DSL row also carries the
		// NOP and DTL amounts.
		line.setCcy(recipient.getCurrency());
		line.setSettDate(recipient.getSettDate());
		line.setMaxTenor(recipient.getMaxTenor());
		line.setOrgType(recipient.getOrgType());
		line.setRecType(recipient.getRecipientType());
		line.setFreeze(recipient.getCreditLineStatus());
		// Status "2" marks the row frozen; the raw status is also kept through setFreeze.
		line.setFrozen("2".equals(recipient.getCreditLineStatus()));
		// Only "Y" means unlimited; null or any other value stores "N".
		line.setCreditUnlimit("Y".equals(recipient.getCreditUnlimit()) ? "Y" : "N");
		line.setApplyEmail(recipient.getApplyEmail());
		line.setApplyWarning(recipient.getApplyWarning());
		line.setAlertEmail(recipient.getAlertEmail());
		// Only "1" gives DIRECT; any other value, null included, gives SUBORDINATE.
		line.setRelationshipType("1".equals(recipient.getCounterpartyType()) ? RelationshipType.DIRECT
				: RelationshipType.SUBORDINATE);
		String dslMethod = recipient.getDSLCreditMethod();
		// Codes "1" and "2" map to their types; an unknown or missing code leaves the type null.
		line.setCreditType("1".equals(dslMethod) ? CreditType.NET_SHORTS : "2".equals(dslMethod) ? CreditType.GROSS : null);
		line.setNopCreditType("1".equals(recipient.getNopCreditMethod()) ? NopCreditType.NET_GREATER : null);
		String dtlMethod = recipient.getDTLCreditMethod();
		line.setDTLCreditType("1".equals(dtlMethod) ? DTLCreditType.NET_GREATER
				: "2".equals(dtlMethod) ? DTLCreditType.GROSS : null);
		// A missing or empty limit becomes 0, and the cast drops any fraction, so "1500.75" stores
		// 1500.
		line.setCreditLine((long) number(recipient.getDslLimit()));
		line.setNopCreditLine((long) number(recipient.getNopLimit()));
		line.setDtlCreditLine((long) number(recipient.getDtlLimit()));
		line.setWarningLevel(number(recipient.getUtilizationLevel1()));
		line.setWarningLevel2(number(recipient.getUtilizationLevel2()));
		line.setCreditUsed(number(recipient.getDSLUtilizationAmount()));
		line.setNopCreditUsed(number(recipient.getNopUtilizationAmount()));
		line.setDtlCreditUsed(number(recipient.getDTLUtilizationAmount()));
		line.setPercentUsed(number(recipient.getDSLUtilizationPercentage()));
		line.setNopPercentUsed(number(recipient.getNopUtilizationPercentage()));
		line.setDtlPercentUsed(number(recipient.getDTLUtilizationPercentage()));
		line.setEnabled(true);
		for (ValueDateMessage valueDate : recipient.getValueDateMessages()) {
			// The key is the settle date plus "Dtl". A repeated date overwrites the earlier entry,
			// and entries from earlier reports are never removed here.
			line.getUsagePercent().put(valueDate.getSettleDate() + "Dtl", new UsagePercent(
					number(valueDate.getDtlUtilizationAmount()), number(valueDate.getDtlUtilizationPercentage())));
		}
		if (line instanceof RelationshipAccount) {
			((RelationshipAccount) line).setUseParentCreditLine("Y".equals(recipient.getUseParentCreditLine()));
		}
	}

	private static double number(String value) {
		// Null or empty gives 0. Any other non-numeric text makes parseDouble throw
		// NumberFormatException, which propagates out of visit.
		return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
	}
}
