// Stand-in for the installer's custom-code API: a failure that is logged while the install goes on.
package com.zerog.ia.api.pub;

public class NonfatalInstallException extends InstallException {

	public NonfatalInstallException(String message) {
		super(message);
	}
}
