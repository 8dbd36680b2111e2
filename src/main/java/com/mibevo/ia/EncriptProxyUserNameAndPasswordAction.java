/*
 * Reads the proxy user name and password from the installer variables, turns them into an encoded
 * user name and an encrypted credential, and writes them back as PROXY_USER and PROXY_AUTH for
 * later installer steps. Uninstall does nothing.
 */
package com.mibevo.ia;

import com.mibevo.gui.security.EncryptionDecryptionHelper;
import com.mibevo.gui.utilities.ProxyConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class EncriptProxyUserNameAndPasswordAction extends CustomCodeAction {

	private String proxyUser;
	private String proxyPassword;

	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {

		// Both values stay null when the installer variables are unset, and the null checks below
		// depend on that.
		proxyUser = (String) ip.getVariable("$PROXY_USER$");
		proxyPassword = (String) ip.getVariable("$PROXY_PASSWORD$");

		String encodedUserName = ProxyConstants.getEncodedProxyUserName(proxyUser);
		// Credentials can only be encrypted when both user and password are set
		String encryptedPassword = (proxyUser != null && proxyPassword != null)
				? EncryptionDecryptionHelper.encryptProxyCredentials(proxyUser.toCharArray(),
						proxyPassword.toCharArray())
				: null;

		// PROXY_USER is left unchanged when encoding returns null.
		if (encodedUserName != null) {
			ip.setVariable("PROXY_USER", encodedUserName);
		}

		// This repeats the test used for encryption, so PROXY_AUTH is written only when a
		// credential was actually computed.
		if (proxyPassword != null && proxyUser != null) {
			ip.setVariable("PROXY_AUTH", encryptedPassword);
		}

	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {

	}

}
