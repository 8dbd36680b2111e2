package com.mibevo.credit;

/**
 * Type of a counterparty entity: code "1" is DIRECT, any other INDIRECT.
 */
public enum CounterpartyType {
	DIRECT, INDIRECT
}
