package com.mibevo.credit;

import java.util.ArrayList;
import java.util.List;

/**
 * A bank, counterparty or trader of the credit service. A login entity is one the user administers:
 * it lends through its credit lines (accounts included) and its trader extensions (DTL lines of
 * traders).
 */
public class Entity implements EntityListener {

	private final Entities entities;
	private final String dealingCode;
	private String name;
	private CounterpartyType counterpartyType;
	private boolean loginEntity;
	private final List<CreditRelationship> creditLines = new ArrayList<CreditRelationship>();
	private final List<CreditRelationship> traderExtensions = new ArrayList<CreditRelationship>();

	public Entity(Entities entities, String dealingCode) {
		this.entities = entities;
		this.dealingCode = dealingCode;
	}

	/**
	 * Changes of this entity's lines go on to the listeners of all entities.
	 */
	@Override
	public void actionPerformed(EntityEvent event) {
		entities.fireEvent(event);
	}

	public String getDealingCode() {
		return dealingCode;
	}

	public String getPreferredDisplayName() {
		return name;
	}

	public String getProviderName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CounterpartyType getCounterpartyType() {
		return counterpartyType;
	}

	public void setCounterpartyType(CounterpartyType counterpartyType) {
		this.counterpartyType = counterpartyType;
	}

	public boolean isLoginEntity() {
		return loginEntity;
	}

	public void setLoginEntity(boolean loginEntity) {
		this.loginEntity = loginEntity;
	}

	public boolean hasCreditLines() {
		return !creditLines.isEmpty();
	}

	/**
	 * The live list of this entity's lines as lender, accounts included.
	 */
	public List<CreditRelationship> getCreditLines() {
		return creditLines;
	}

	public boolean hasTraderExtensions() {
		return !traderExtensions.isEmpty();
	}

	public List<CreditRelationship> getTraderExtensions() {
		return traderExtensions;
	}

	public boolean isLender() {
		return hasCreditLines();
	}

	public boolean hasExtensionDirectOrSubordinateRelationship() {
		for (CreditRelationship line : creditLines) {
			if (line.getRelationshipType() == RelationshipType.DIRECT
					|| line.getRelationshipType() == RelationshipType.SUBORDINATE) {
				return true;
			}
		}
		return false;
	}

	public boolean hasCreditExtensionWarning() {
		for (CreditRelationship line : traderExtensions) {
			if (line.isDtlUtilizationWarning()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when a line is over its warning level in the kind it shows (DSL, NOP or DTL).
	 */
	public boolean hasCreditLineWarning() {
		for (CreditRelationship line : creditLines) {
			if ("NOP".equals(line.getcLine()) ? line.isNopUtilizationWarning()
					: "DTL".equals(line.getcLine()) ? line.isDtlUtilizationWarning() : line.isUtilizationWarning()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return name;
	}
}
