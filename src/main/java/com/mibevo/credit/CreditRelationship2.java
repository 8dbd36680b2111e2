package com.mibevo.credit;

/**
 * Holds the borrower name of a borrower group row of the credit trees.
 */
public class CreditRelationship2 {

	String borrowerName;

	public void setBorrowerName(String borrowerName) {
		this.borrowerName = borrowerName;
	}

	public String getBorrowerName() {
		return borrowerName;
	}
}
