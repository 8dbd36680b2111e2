// Stand-in for the installer's custom-code API: a failure that aborts the install.
package com.zerog.ia.api.pub;

public class FatalInstallException extends InstallException {

	public FatalInstallException(String message) {
		super(message);
	}
}
