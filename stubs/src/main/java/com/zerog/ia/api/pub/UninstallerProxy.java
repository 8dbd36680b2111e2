// Stand-in for the installer's custom-code API: the installer variables at uninstall.
package com.zerog.ia.api.pub;

/**
 * Substitutes the variables that the install left.
 */
public class UninstallerProxy {

	private final InstallerProxy install;

	public UninstallerProxy(InstallerProxy install) {
		this.install = install;
	}

	public String substitute(String text) {
		return install.substitute(text);
	}
}
