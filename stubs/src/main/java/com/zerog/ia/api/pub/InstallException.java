// Stand-in for the installer's custom-code API: a failure of an action.
package com.zerog.ia.api.pub;

public class InstallException extends Exception {

	public InstallException(String message) {
		super(message);
	}
}
