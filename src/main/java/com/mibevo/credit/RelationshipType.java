package com.mibevo.credit;

/**
 * How the borrower of a line is related to the lender.
 */
public enum RelationshipType {
	DIRECT, SUBORDINATE
}
