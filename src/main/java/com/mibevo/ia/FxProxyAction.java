/*
 * Copies proxy and auto-update answers from installer variables into fields, builds a Properties
 * set from them in createPropertyFile, and stores it in the MibeVo folder under user.home. The
 * fields are shared state: install must fill them before createPropertyFile reads them. A failure
 * to write the file is rethrown as a FatalInstallException. Uninstall removes nothing.
 */
package com.mibevo.ia;

import com.mibevo.gui.security.EncryptionDecryptionHelper;
import com.mibevo.gui.utilities.ProxyConstants;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Writes the user's proxy and auto-update choices to Application.properties in the MibeVo folder
 * under user.home.
 */
public class FxProxyAction extends CustomCodeAction {
	 private static final String MIBEVO_STR = "MibeVo";
	 private static final String PROPERTIES_FILE_NAME_STR = "Application.properties";
	 /**
	  * Filled by install from installer variables. createPropertyFile may replace a null proxyUser
	  * or proxyPassword with "".
	  */
	 private String userInstallDir;
	 private String proxyAddress;
	 private String proxyPort;
	 private String proxyDomain;
	 private String proxyUser;
	 private String proxyPassword;
	 private String defaultProdEvn;
	 private String autoUpdateEnabled;
	 
	@Override
	public void install(InstallerProxy ip) throws InstallException {
		userInstallDir = ip.substitute("$USER_INSTALL_DIR$");	
		
		proxyAddress = (String)ip.getVariable("$USER_INPUT_PROXY_ADDRESS$");
		proxyPort = (String)ip.getVariable("$USER_INPUT_PROXY_PORT$");
		proxyDomain = (String)ip.getVariable("$USER_INPUT_PROXY_DOMAIN$");
		proxyUser = (String)ip.getVariable("$USER_INPUT_PROXY_USER$");
		proxyPassword = (String)ip.getVariable("$USER_INPUT_PROXY_PASSWORD$");
		defaultProdEvn = (String)ip.getVariable("$DEFAULT_PROD_ENV$");
		autoUpdateEnabled = (String)ip.getVariable("$USER_INPUT_AUTO_UPDATE$");
		
		try {
			createPropertyFile();
		} catch (IOException io) {
			// The IOException is kept as the cause, so its stack trace travels with the installer
			// error.
			InstallException ie = new FatalInstallException(io.getMessage());
			ie.initCause(io);
			throw ie;
		}
	}
	
	private void createPropertyFile() throws IOException {
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			Properties p = new Properties();
			
			try {
				// "0" adds updateServiceEnabled=false. "1" or any other number adds no key. Null
				// or non-numeric text throws NumberFormatException, which is ignored, so the key
				// is also left out then.
				int autoUpdateIntValue = Integer.parseInt(autoUpdateEnabled);
				if (autoUpdateIntValue == 0) {
					p.put("updateServiceEnabled", "false");
				}
			} catch (NumberFormatException ex) {
			}
			
			// Each proxy key is written only when its variable was set, so keys for unset values
			// are absent, not empty.
			if (proxyAddress != null) {
				p.put("http.proxyHost", proxyAddress);
			}
			if (proxyPort != null) {
				p.put("http.proxyPort", proxyPort);
			}
			if (proxyDomain != null) {
				p.put("http.proxyDomain", proxyDomain);
			}
			// If only one of the two is given, the missing one becomes "", so toCharArray cannot
			// fail. For example, user null and password "x" writes no http.proxyUserName but still
			// encrypts ("", "x").
			if (proxyUser != null || proxyPassword != null) {
				if (proxyUser == null) {
					proxyUser = "";
				} else {
					String encodedUserName = ProxyConstants.getEncodedProxyUserName(proxyUser);
					p.put("http.proxyUserName", encodedUserName);
				}
				if (proxyPassword == null) {
					proxyPassword = "";
				}
				
				String encryptedPassword = EncryptionDecryptionHelper.encryptProxyCredentials(proxyUser.toCharArray(), proxyPassword.toCharArray());
				// A null result from encryption leaves http.proxyAuthorization out.
				if(encryptedPassword != null) {
					p.put("http.proxyAuthorization", encryptedPassword);
				} 
					
			} 
			
			String path = FxProxyAction.getPropertiesFilePath();
			File directory = new File(path);
			// mkdir creates only the MibeVo folder itself. If it cannot be made, opening the file
			// below throws IOException.
			if (!directory.exists()) {
				directory.mkdir();
			}
			
			StringBuffer strBuff = new StringBuffer(directory.getAbsolutePath()).append(File.separator).append(PROPERTIES_FILE_NAME_STR); 
			// For example, install dir /opt/app on Unix gives /opt/app/skin.
			p.put("altairdesktop.skin.cache_dir", userInstallDir + File.separatorChar + "skin");
			
			// The path is rebuilt here and matches the folder checked above, with the file name
			// added. An existing file is overwritten.
			fos = new FileOutputStream(FxProxyAction.getPropertiesFilePath() + File.separatorChar + PROPERTIES_FILE_NAME_STR);
			bos = new BufferedOutputStream(fos);
			// store writes key=value lines under an empty comment line and a timestamp line.
			p.store(bos, "");
			bos.flush();
		} finally {
			// Runs on failure as well, so the file handle is released before the IOException
			// leaves this method.
			if (bos != null) {
				bos.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}
	
	/**
	 * Gets the properties file path.
	 * 
	 * @return the properties file path
	 */
	public static String getPropertiesFilePath() {
	    // For example, user.home /home/user gives /home/user/MibeVo.
	    StringBuffer path = new StringBuffer(
		    System.getProperty("user.home")).append(File.separator)
		    .append(MIBEVO_STR);
	    return path.toString();
	}
	 
	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
		
	}

	@Override
	public String getInstallStatusMessage() {
		return "My Action";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "My Action";
	}

}
