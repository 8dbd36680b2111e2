// Example that does the installer's part for the installer actions of com.mibevo.ia.
package stubs.examples;

import com.mibevo.ia.EncriptProxyUserNameAndPasswordAction;
import com.mibevo.ia.FxProxyAction;
import com.mibevo.ia.UUIDAction;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Sets the installer variables as an install with a proxy would, lays out the version folder and
 * runs the actions' install in install order. With "uninstall" after the install folder it runs
 * their uninstall in reverse order instead.
 * <p>
 * Usage: InstallerExample &lt;installFolder&gt; [uninstall]
 */
public final class InstallerExample {

	private static final String VERSION = "1.0";

	private InstallerExample() {
	}

	public static void main(String[] args) {
		if (args.length == 0) {
			System.out.println("Usage: InstallerExample <installFolder> [uninstall]");
			System.exit(1);
		}
		File installFolder = new File(args[0]).getAbsoluteFile();
		InstallerProxy ip = new InstallerProxy(null);
		ip.setVariable("$USER_INSTALL_DIR$", installFolder.getPath());
		ip.setVariable("$PRODUCT_VERSION_NUMBER$", VERSION);
		ip.setVariable("$USER_INPUT_PROXY_ADDRESS$", "proxy.local");
		ip.setVariable("$USER_INPUT_PROXY_PORT$", "8080");
		ip.setVariable("$USER_INPUT_PROXY_DOMAIN$", "CORP");
		ip.setVariable("$USER_INPUT_PROXY_USER$", "alice");
		ip.setVariable("$USER_INPUT_PROXY_PASSWORD$", "secret");
		ip.setVariable("$PROXY_USER$", "alice");
		ip.setVariable("$PROXY_PASSWORD$", "secret");
		ip.setVariable("$USER_INPUT_AUTO_UPDATE$", "0");
		List<CustomCodeAction> actions = Arrays.asList(new FxProxyAction(),
				new EncriptProxyUserNameAndPasswordAction(), new UUIDAction());

		try {
			if (args.length > 1 && "uninstall".equals(args[1])) {
				UninstallerProxy up = new UninstallerProxy(ip);
				for (int i = actions.size() - 1; i >= 0; i--) {
					status(actions.get(i).getUninstallStatusMessage());
					actions.get(i).uninstall(up);
				}
				System.out.println("Uninstalled from " + installFolder);
				return;
			}
			// The installer creates <install folder>/<version> and copies the program into it before
			// the actions run.
			new File(installFolder, VERSION).mkdirs();
			for (CustomCodeAction action : actions) {
				status(action.getInstallStatusMessage());
				try {
					action.install(ip);
				} catch (NonfatalInstallException e) {
					System.out.println("Warning: " + action.getClass().getSimpleName() + ": " + e.getMessage());
				}
			}
			System.out.println("PROXY_USER=" + ip.getVariable("PROXY_USER"));
			System.out.println("PROXY_AUTH=" + ip.getVariable("PROXY_AUTH"));
			System.out.println("Installed into " + installFolder);
		} catch (InstallException e) {
			System.out.println("Install failed: " + e.getMessage());
			System.exit(1);
		}
	}

	private static void status(String message) {
		if (message != null) {
			System.out.println(message + "...");
		}
	}
}
