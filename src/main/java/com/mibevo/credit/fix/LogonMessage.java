package com.mibevo.credit.fix;

/**
 * Logs the user in to the credit service.
 */
public class LogonMessage extends Message {

	public LogonMessage() {
		super(LOGON);
	}

	public void setUserName(String userName) {
		setField(DataDictionary.USER_NAME, userName);
	}

	public void setPassword(String password) {
		setField(DataDictionary.PASSWORD, password);
	}

	/** A user signed in through single sign-on, whom the sign-on vouches for. */
	public void setIsAAA(boolean isAAA) {
		setField(DataDictionary.IS_AAA, isAAA ? "Y" : "N");
	}
}
