package com.mibevo.credit;

/**
 * An account of the borrower under a credit line, with its own limits, or using its parent's line.
 */
public class RelationshipAccount extends CreditRelationship {

	private final String name;
	private CreditRelationship parent;
	private boolean useParentCreditLine;

	public RelationshipAccount(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public CreditRelationship getParent() {
		return parent;
	}

	public void setParent(CreditRelationship parent) {
		this.parent = parent;
	}

	public boolean isUseParentCreditLine() {
		return useParentCreditLine;
	}

	public void setUseParentCreditLine(boolean useParentCreditLine) {
		this.useParentCreditLine = useParentCreditLine;
	}
}
