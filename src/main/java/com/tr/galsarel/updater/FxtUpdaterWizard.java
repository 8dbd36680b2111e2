package com.tr.galsarel.updater;

import com.mibevo.gui.container.fxt.FXTApplicationParameters;
import com.mibevo.gui.container.properties.AltairPropertiesParamterProvider;
import com.selnono.adt.utilities.applicationparameters.ParameterFetcherListener;
import com.selnono.adt.utilities.applicationparameters.standardproviders.SystemPropertiesApplicationParameterProvider;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * The updater's window. It shows one view and refuses to close, with the reason, while the view
 * works. Its main runs an update or a restore, chosen by the arguments.
 */
public class FxtUpdaterWizard {

	private static Logger logger = Logger.getLogger(FxtUpdaterWizard.class.getSimpleName());

	private final JFrame frame = new JFrame("FXT Updater");
	private volatile String inhibitClose;

	public FxtUpdaterWizard() {
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		((JComponent) frame.getContentPane()).setBorder(BorderFactory.createEmptyBorder(12, 16, 0, 0));
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (inhibitClose == null) {
					handleClose();
				} else {
					JOptionPane.showMessageDialog(frame, inhibitClose);
				}
			}
		});
	}

	/**
	 * Places the view's display panel above its button panel and shows the window.
	 */
	public void show(FxtUpdaterView view) {
		frame.getContentPane().add(view.createDisplayPanel(), BorderLayout.CENTER);
		frame.getContentPane().add(view.createButtonPanel(12), BorderLayout.SOUTH);
		// Fixed room: the wrapped message text would otherwise squeeze the rows to their minimum.
		frame.setSize(560, 400);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	public void setAllowClose() {
		inhibitClose = null;
	}

	/**
	 * @param reason what the user is told on trying to close the window
	 */
	public void setInhibitClose(String reason) {
		inhibitClose = reason;
	}

	public void handleClose() {
		frame.dispose();
	}

	/**
	 * <code>update &lt;install folder&gt; &lt;version&gt;</code> installs the version from the
	 * update server (setting fxt.update.url) beside the install folder;
	 * <code>restore &lt;backup folder&gt; &lt;install folder&gt;</code> goes back to the backup.
	 */
	public static void main(String[] args) throws Exception {
		new ParameterFetcherListener(new SystemPropertiesApplicationParameterProvider(),
				new AltairPropertiesParamterProvider()).init();
		final FxtUpdaterWizard wizard = new FxtUpdaterWizard();
		if (args.length == 3 && "update".equals(args[0])) {
			String link = FXTApplicationParameters.UPDATE_SERVER_URL.getValue();
			final FxtUpdateProgressDialog view = new FxtUpdateProgressDialog(wizard, true, FxtVersions.load(link));
			SwingUtilities.invokeAndWait(() -> wizard.show(view));
			try {
				view.update(link, new File(args[1]).getAbsolutePath(), args[2], FxtUpdater.getShortcutFolder());
			} catch (Exception e) {
				logger.error("Update failed", e);
				wizard.setAllowClose();
			}
		} else if (args.length == 3 && "restore".equals(args[0])) {
			final FxtRestoreDialog view = new FxtRestoreDialog(wizard);
			SwingUtilities.invokeAndWait(() -> wizard.show(view));
			view.restore(new File(args[1]).getAbsolutePath(), new File(args[2]).getAbsolutePath());
		} else {
			System.err.println("Usage: update <install folder> <version> | restore <backup folder> <install folder>");
		}
	}
}
