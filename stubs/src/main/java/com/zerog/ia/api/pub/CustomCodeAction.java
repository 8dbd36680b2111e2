// Stand-in for the installer's custom-code API: the base of an action the installer runs.
package com.zerog.ia.api.pub;

/**
 * An action placed in the install sequence. The installer calls install while installing,
 * uninstall while uninstalling, and shows the status messages meanwhile.
 */
public abstract class CustomCodeAction {

	public abstract void install(InstallerProxy ip) throws InstallException;

	public abstract void uninstall(UninstallerProxy up) throws InstallException;

	public abstract String getInstallStatusMessage();

	public abstract String getUninstallStatusMessage();
}
