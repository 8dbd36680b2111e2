// Example that starts the dealing area, whose external call manager it installs, and shows the sample call dialog.
package stubs.examples;

import com.mibevo.gui.container.ApplicationPlugin;
import com.mibevo.gui.container.IApplicationContext;
import com.mibevo.gui.container.Id;
import com.mibevo.gui.container.NavigationEventListener;
import com.mibevo.gui.container.NavigationItem;
import com.mibevo.gui.container.PluginContainer;
import com.mibevo.gui.container.properties.AltairPropertiesParamterProvider;
import com.mibevo.gui.desktop.api.MibeVoEnviroment;
import com.selnono.adt.mta.sample.CallDialog;
import com.selnono.adt.utilities.applicationparameters.ParameterFetcherListener;
import com.selnono.adt.utilities.applicationparameters.standardproviders.SystemPropertiesApplicationParameterProvider;
import com.selnono.mta.mibevo.plugin.MTAPlugin;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Does the program's part that the MTA plugin needs, as Mibevo.main does (the environment with its
 * home and log folders, and the settings), then starts the plugin in a window of its own, which
 * publishes the dealing area's external call manager, and shows the "Call Test" dialog: its calls
 * appear in the area's call strip, a click picks one up, and the area's Double Interrupt button
 * reaches the dialog.
 */
public final class CallDialogExample {

	private CallDialogExample() {
	}

	public static void main(String[] args) {
		MibeVoEnviroment.createInstance(args);
		MibeVoEnviroment.getInstance().createHomeDirectory();
		MibeVoEnviroment.getInstance().createLogDirectory();
		new ParameterFetcherListener(new SystemPropertiesApplicationParameterProvider(), new AltairPropertiesParamterProvider()).init();
		SwingUtilities.invokeLater(() -> {
			final JFrame frame = new JFrame("Dealing");
			final PluginContainer container = new PluginContainer() {
				@Override
				public ApplicationPlugin getPlugin(Id id) {
					return null;
				}

				@Override
				public IApplicationContext getApplicationContext() {
					return null;
				}

				@Override
				public JFrame getFrame() {
					return frame;
				}

				@Override
				public void addNavigationItem(Id panelId, NavigationItem navigationItem) {
				}

				@Override
				public void addNavigationListener(NavigationEventListener listener) {
				}

				@Override
				public void addPanel(Id panelId, JComponent panel) {
				}
			};
			final MTAPlugin plugin = new MTAPlugin();
			plugin.init(container);
			plugin.initialize(container);
			frame.getContentPane().add(plugin.getPanel());
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.pack();
			frame.setVisible(true);
			new CallDialog().setVisible(true);
		});
	}
}
