/*
 * Writes a new random id into install.properties in the versioned install folder, and deletes that
 * file on uninstall. The status messages name both steps. Any error while writing is turned into a
 * NonfatalInstallException. main runs install against a stub proxy whose substitute always returns
 * a fixed path.
 */
package com.mibevo.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.UUID;

public class UUIDAction extends CustomCodeAction {
	/**
	 * substitute resolves the installer variables in this template, which puts install.properties
	 * in a folder named by the product version under the install directory.
	 */
	private static final String UUID_FILE = "$USER_INSTALL_DIR$$/$$PRODUCT_VERSION_NUMBER$$/$install.properties";

	@Override
	public void install(InstallerProxy p) throws InstallException {
		try {
			String str = p.substitute(UUID_FILE);
			File f = new File(str);
			
			// The parent folder must already exist. If it does not, the constructor throws
			// FileNotFoundException, which becomes a nonfatal error below.
			FileOutputStream fos = new FileOutputStream(f);
			try {
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				Properties props = new Properties();
			
				updateInstallProperties(props);
			
				props.store(bos, "");
				bos.flush();
			
				bos.close();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			// Catching Exception also turns runtime errors into nonfatal ones, so installation
			// goes on without an id.
			throw new NonfatalInstallException(e.getMessage());
		}
	}
	
	private void updateInstallProperties(Properties props) {
		// Each install makes a new id and overwrites any earlier file, so reinstalling changes the
		// id.
		String id = UUID.randomUUID().toString();
		props.setProperty("id", id);
	}

	@Override
	public void uninstall(UninstallerProxy p) throws InstallException {
		String str = p.substitute(UUID_FILE);
		File f = new File(str);
		
		if(f.exists()) {
			// The result of delete is ignored, so a file that cannot be deleted stays without any
			// error.
			f.delete();
		}
	}

	@Override
	public String getInstallStatusMessage() {
		return "Creating install ID";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "Deleting install ID";
	}
	
	/**
	 * For manual testing only: every variable resolves to the same literal path, so the file goes
	 * straight there.
	 */
	public static void main(String[] args) {
		UUIDAction a = new UUIDAction();
		try {
			a.install(new InstallerProxy(null) {
				@Override
				public String substitute(String variableName) {
					return "F:\\Stuff\\install.properties";
				}
			});
		} catch (InstallException e) {
			e.printStackTrace();
		}
		System.exit(0);
	}

}
