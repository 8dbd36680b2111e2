/*
 * Drives the updater wizard's main method for updates and restores against a local update server,
 * starting from a fresh 1.0 install reached through a shortcut. Each test checks the message
 * shown, the folders left on disk, the versions read from the main jars and where the shortcut
 * points. The server and its URL property serve the whole class and are cleared at its end. The
 * install and the shortcut folder property are rebuilt before every test.
 */
package com.tr.galsarel.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JButton;
import javax.swing.JTextArea;

import mslinks.ShellLink;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.StandInServer;

public class FxtUpdaterWizardTest {

	private static StandInServer server;

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File root;
	private File shortcut;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 is handed to the server, and the URL is built from the port the server then
		// reports.
		server = StandInServer.start(Map.of("update", 0));
		System.setProperty("fxt.update.url", "http://127.0.0.1:" + server.get("update").getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("fxt.update.url");
		System.clearProperty(FxtUpdater.SHORTCUT_FOLDER_PROPERTY);
	}

	/** An installed 1.0 with logs, an uninstaller and a user's file, started by a shortcut. */
	@Before
	public void install() throws Exception {
		root = temp.newFolder("fxt");
		File installed = new File(root, "1.0");
		// The update is expected to leave Logs and Uninstall_FXT behind but to carry notes.txt
		// over.
		new File(installed, "Logs").mkdirs();
		new File(installed, "Uninstall_FXT").mkdirs();
		Files.writeString(new File(installed, "Logs/fxt.log").toPath(), "log");
		Files.writeString(new File(installed, "notes.txt").toPath(), "notes");
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "1.0");
		// An empty main jar whose only version is Implementation-Version 1.0 in its manifest.
		new JarOutputStream(new FileOutputStream(new File(installed, FxtUpdater.MAIN_FXT_FILE)), manifest).close();
		File shortcuts = temp.newFolder("shortcuts");
		shortcut = new File(shortcuts, "FXT.lnk");
		String target = new File(installed, FxtUpdater.MAIN_FXT_FILE).getPath();
		// The shortcut targets the main jar and has the install as its working folder; that folder
		// is what the tests read back after each step.
		ShellLink.createLink(target).setWorkingDir(installed.getPath()).setRelativePath(target).saveTo(shortcut.getPath());
		System.setProperty(FxtUpdater.SHORTCUT_FOLDER_PROPERTY, shortcuts.getPath());
	}

	@After
	public void closeWindows() {
		// Disposed frames are no longer displayable, so find cannot pick a window from an earlier
		// run.
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
	}

	@Test
	public void updateInstallsTheNewVersionAndRestoreGoesBack() throws Exception {
		FxtUpdaterWizard.main(new String[] {"update", root + "/1.0", "1.1"});
		assertEquals("FXT 1.1 is now ready to use.", find(JTextArea.class).getText());
		// The new folder's main jar reports 1.1, the old folder is gone, and backup now holds the
		// former 1.0.
		assertEquals("1.1", FxtUpdater.getInstalledVersion(FxtUpdater.getMainFxtFile(root + "/1.1")));
		assertTrue(new File(root, "1.1/notes.txt").exists());
		assertFalse(new File(root, "1.1/Logs").exists() || new File(root, "1.1/Uninstall_FXT").exists());
		assertFalse(new File(root, "1.0").exists());
		assertEquals("1.0", FxtUpdater.getInstalledVersion(FxtUpdater.getMainFxtFile(root + "/backup")));
		assertEquals(root + "/1.1", new ShellLink(shortcut).getWorkingDir());
		JButton close = find(JButton.class);
		close.doClick();
		// The click disposes the wizard window, so the restore's window is the only displayable
		// one left for find.
		assertFalse(close.isDisplayable());

		// Restore takes the backup folder and the folder to replace, and the two swap: 1.0 returns
		// with its log, and backup then holds 1.1.
		FxtUpdaterWizard.main(new String[] {"restore", root + "/backup", root + "/1.1"});
		assertEquals("Restore complete", find(JTextArea.class).getText());
		assertTrue(new File(root, "1.0/Logs/fxt.log").exists());
		assertEquals(root + "/1.0", new ShellLink(shortcut).getWorkingDir());
		assertEquals("1.1", FxtUpdater.getInstalledVersion(FxtUpdater.getMainFxtFile(root + "/backup")));
	}

	@Test
	public void packageWithAnotherChecksumFailsUnpackingAndKeepsTheInstall() throws Exception {
		// Version 1.2 is served but fails to unpack; no 1.2 folder appears, and the 1.0 install
		// and shortcut stay as they were.
		FxtUpdaterWizard.main(new String[] {"update", root + "/1.0", "1.2"});
		assertTrue(find(JTextArea.class).getText().startsWith("Unpacking failure."));
		assertFalse(new File(root, "1.2").exists());
		assertEquals("1.0", FxtUpdater.getInstalledVersion(FxtUpdater.getMainFxtFile(root + "/1.0")));
		assertEquals(root + "/1.0", new ShellLink(shortcut).getWorkingDir());
	}

	@Test
	public void restoreFailsWithoutABackupAndHasNothingToDoWithoutShortcuts() throws Exception {
		FxtUpdaterWizard.main(new String[] {"restore", root + "/backup", root + "/1.0"});
		assertTrue(find(JTextArea.class).getText().startsWith("Restore failure."));
		// Disposing the failed restore's window lets find read the second run's message.
		closeWindows();
		// With no shortcut folder set, the same restore reports complete.
		System.clearProperty(FxtUpdater.SHORTCUT_FOLDER_PROPERTY);
		FxtUpdaterWizard.main(new String[] {"restore", root + "/backup", root + "/1.0"});
		assertEquals("Restore complete", find(JTextArea.class).getText());
	}

	/** The first component of the type in the updater's open window. */
	private static <T extends Component> T find(Class<T> type) {
		for (Frame frame : Frame.getFrames()) {
			// Frame.getFrames can still list disposed frames, so only displayable ones are
			// searched.
			T found = frame.isDisplayable() ? find(frame, type) : null;
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " in an open window");
	}

	private static <T extends Component> T find(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			// The search is depth-first in component order, so the first match in that order wins.
			T found = type.isInstance(component) ? type.cast(component)
					: component instanceof Container ? find((Container) component, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
