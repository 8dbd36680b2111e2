/*
 * Runs the installer actions against an InstallerProxy filled from name and value pairs and reads
 * back what they leave. The proxy action writes proxy settings under a temporary user home, which
 * the program's properties provider then reads back, and the credentials action puts the encoded
 * user name and encrypted credentials into installer variables. The UUID action writes an install
 * id under the install folder and version, and its uninstall deletes it. Failures are split: an
 * unwritable settings file stops the install, while a missing install folder does not.
 */
package com.mibevo.ia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mibevo.gui.container.fxt.FXTApplicationParameters;
import com.mibevo.gui.container.properties.AltairPropertiesParamterProvider;
import com.mibevo.gui.security.EncryptionDecryptionHelper;
import com.mibevo.gui.utilities.ProxyConstants;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallerActionsTest {

	/**
	 * A fresh temporary folder for each test, used as user.home and as the install root.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String home;

	@Before
	public void setHome() {
		// setProperty returns the previous value, which is kept so that restoreHome can put the
		// real home back after each test.
		home = System.setProperty("user.home", tmp.getRoot().getPath());
	}

	@After
	public void restoreHome() {
		System.setProperty("user.home", home);
	}

	@Test
	public void proxyActionWritesTheSettingsThatTheProgramReadsBackDecoded() throws Exception {
		// Auto-update is given as "0", and the written settings must say
		// updateServiceEnabled=false.
		new FxProxyAction().install(proxy("USER_INSTALL_DIR", "/opt/app", "USER_INPUT_PROXY_PORT", "8080",
				"USER_INPUT_PROXY_USER", "alice", "USER_INPUT_PROXY_PASSWORD", "secret", "USER_INPUT_AUTO_UPDATE", "0"));

		AltairPropertiesParamterProvider props = new AltairPropertiesParamterProvider();
		String user = ProxyConstants.getDecodedProxyUserName(
				props.getParameter(FXTApplicationParameters.KEY_PROXY_USERNAME.getKey()));
		// The stored user name is decoded first, because the credentials only decrypt with the
		// plain name.
		char[][] auth = EncryptionDecryptionHelper.decryptProxyCredentials(
				props.getParameter(FXTApplicationParameters.KEY_PROXY_AUTH.getKey()), user);
		assertEquals("alice", user);
		assertEquals("secret", new String(auth[1]));
		assertEquals("8080", props.getParameter("http.proxyPort"));
		assertEquals("false", props.getParameter("updateServiceEnabled"));
	}

	@Test
	public void proxyActionFailsTheInstallWhenTheFileCannotBeWritten() throws Exception {
		// Creating a folder under the name the settings file needs makes the write fail, and the
		// action must turn that IOException into a FatalInstallException.
		tmp.newFolder("MibeVo", "Application.properties");
		try {
			new FxProxyAction().install(proxy());
			fail();
		} catch (FatalInstallException e) {
			assertTrue(e.getCause() instanceof IOException);
		}
	}

	@Test
	public void credentialsActionSetsTheEncodedUserAndEncryptedCredentials() throws Exception {
		InstallerProxy ip = proxy("PROXY_USER", "alice", "PROXY_PASSWORD", "secret");
		// The action replaces the user variable in place with the encoded name and adds
		// PROXY_AUTH, so both are read back from the same proxy.
		new EncriptProxyUserNameAndPasswordAction().install(ip);

		String user = ProxyConstants.getDecodedProxyUserName((String) ip.getVariable("$PROXY_USER$"));
		assertEquals("alice", user);
		assertEquals("secret", new String(
				EncryptionDecryptionHelper.decryptProxyCredentials((String) ip.getVariable("PROXY_AUTH"), user)[1]));
	}

	@Test
	public void uuidActionWritesTheInstallIdAndUninstallDeletesIt() throws Exception {
		// The action writes into the install folder's version subfolder and does not create it, so
		// the folder has to exist beforehand.
		tmp.newFolder("inst", "1.0");
		InstallerProxy ip = proxy("USER_INSTALL_DIR", tmp.getRoot() + "/inst", "PRODUCT_VERSION_NUMBER", "1.0");
		new UUIDAction().install(ip);

		File file = new File(tmp.getRoot(), "inst/1.0/install.properties");
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		}
		// UUID.fromString throws on text that is not a UUID, so this parse is the assertion that
		// the id is well formed.
		UUID.fromString(props.getProperty("id").trim());
		new UUIDAction().uninstall(new UninstallerProxy(ip));
		assertFalse(file.exists());
	}

	@Test(expected = NonfatalInstallException.class)
	public void uuidActionFailsWithoutStoppingTheInstallWhenTheFolderIsMissing() throws Exception {
		// The version folder under missing does not exist, so writing fails; the exception
		// expected is the non-fatal kind that lets the install go on.
		new UUIDAction().install(proxy("USER_INSTALL_DIR", tmp.getRoot() + "/missing", "PRODUCT_VERSION_NUMBER", "1.0"));
	}

	/**
	 * Reads the arguments as alternating names and values; an odd count runs past the end of the
	 * array.
	 */
	private static InstallerProxy proxy(String... namesAndValues) {
		InstallerProxy ip = new InstallerProxy(null);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			ip.setVariable(namesAndValues[i], namesAndValues[i + 1]);
		}
		return ip;
	}
}
