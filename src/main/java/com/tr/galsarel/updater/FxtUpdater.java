package com.tr.galsarel.updater;

import com.tr.galsarel.shortcut.FxtShortcut;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mslinks.ShellLink;
import mslinks.ShellLinkException;

import org.apache.log4j.Logger;

/**
 * The update engine. Each installation is a folder named after its version, beside the others
 * under one root, and the manifest of the program's jar in it names that version. The shortcuts
 * in the shortcut folder start one of them. A new version is staged in its own folder and the
 * installation it replaces is kept in the backup folder beside it.
 */
public final class FxtUpdater {

	private static Logger logger = Logger.getLogger(FxtUpdater.class.getSimpleName());

	/** The uninstaller's folder, in upper case: staging leaves out the paths that contain it. */
	public static final String UNINSTALL_FOLDER = "UNINSTALL";

	/** The extension of a version's package. */
	public static final String EXT_PACKED = ".zip";

	/** The program's jar, whose manifest names the installed version. */
	public static final String MAIN_FXT_FILE = "fxt.jar";

	/** The folder beside the installations that holds the backup. */
	public static final String BACKUP_FOLDER = "backup";

	/** The system property naming the shortcut folder; on Windows the desktop is the default. */
	public static final String SHORTCUT_FOLDER_PROPERTY = "fxt.dir.shortcuts";

	private static final FileFilter ALL_FILES = pathname -> true;

	private FxtUpdater() {
	}

	public static String getShortcutFolder() {
		String folder = System.getProperty(SHORTCUT_FOLDER_PROPERTY);
		return folder != null || !System.getProperty("os.name").startsWith("Windows") ? folder : FxtShortcut.getFolderDesktop();
	}

	/**
	 * @return true when the install made no shortcuts
	 */
	public static boolean isShortcutNoIcons(String shortcutFolder) {
		return shortcutFolder == null || !new File(shortcutFolder).isDirectory();
	}

	/**
	 * @return true when the stage already holds the version, unpacked
	 */
	public static boolean isStaged(String stagedFolder, String version) throws IOException {
		return version.equals(getInstalledVersion(getMainFxtFile(stagedFolder)));
	}

	public static File getMainFxtFile(String installFolder) {
		return new File(installFolder, MAIN_FXT_FILE);
	}

	/**
	 * @return the Implementation-Version in the jar's manifest, or null when there is none
	 */
	public static String getInstalledVersion(File mainFxtFile) throws IOException {
		if (!mainFxtFile.isFile()) {
			return null;
		}
		try (JarFile jar = new JarFile(mainFxtFile)) {
			Manifest manifest = jar.getManifest();
			return manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
		}
	}

	/**
	 * Removes the folder with all it holds.
	 *
	 * @return true when the folder is gone
	 */
	public static boolean removeFolder(String folder) {
		File root = new File(folder);
		if (root.exists()) {
			try (Stream<Path> paths = Files.walk(root.toPath())) {
				paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			} catch (IOException e) {
				logger.error("Could not remove " + folder, e);
			}
		}
		return !root.exists();
	}

	/**
	 * Copies what the filter accepts of src into dst; a folder that it refuses is left out whole.
	 * The progress panel, if any, counts the files and folders copied.
	 */
	public static boolean copyFolder(final Path src, Path dst, final FileFilter filter, FxtProgressPanel progress) {
		try {
			final List<Path> paths = new ArrayList<Path>();
			Files.walkFileTree(src, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
					if (!filter.accept(dir.toFile())) {
						return FileVisitResult.SKIP_SUBTREE;
					}
					paths.add(dir);
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
					if (filter.accept(file.toFile())) {
						paths.add(file);
					}
					return FileVisitResult.CONTINUE;
				}
			});
			if (progress != null) {
				progress.setProgressMaxValue(paths.size());
			}
			for (int i = 0; i < paths.size(); i++) {
				Path target = dst.resolve(src.relativize(paths.get(i)).toString());
				if (Files.isDirectory(paths.get(i))) {
					Files.createDirectories(target);
				} else {
					Files.copy(paths.get(i), target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				}
				if (progress != null) {
					progress.setProgressValue(i + 1);
				}
			}
		} catch (IOException e) {
			logger.error("Could not copy " + src + " to " + dst, e);
			return false;
		}
		if (progress != null) {
			progress.setCompleted();
		}
		return true;
	}

	/**
	 * Unpacks the zip into destFolder. The progress panel counts its entries.
	 */
	public static boolean unzip(String zip, String destFolder, FxtProgressPanel progress) {
		try (ZipFile zipFile = new ZipFile(zip)) {
			progress.setProgressMaxValue(zipFile.size());
			int done = 0;
			Path root = Paths.get(destFolder).toAbsolutePath().normalize();
			for (ZipEntry entry : Collections.list(zipFile.entries())) {
				Path target = root.resolve(entry.getName()).normalize();
				if (!target.startsWith(root)) {
					throw new IOException("Entry outside destination folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					Files.createDirectories(target);
				} else {
					Files.createDirectories(target.getParent());
					try (InputStream in = zipFile.getInputStream(entry)) {
						Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
					}
				}
				progress.setProgressValue(++done);
			}
		} catch (IOException e) {
			logger.error("Could not unpack " + zip, e);
			return false;
		}
		progress.setCompleted();
		return true;
	}

	/**
	 * Keeps a copy of the installation in targetFolder as the backup beside newFolder, the
	 * installation that takes its place. An earlier backup is replaced.
	 */
	public static boolean backupInstallation(String newFolder, String targetFolder) throws InterruptedException, IOException {
		String backupFolder = Paths.get(newFolder).toAbsolutePath().resolveSibling(BACKUP_FOLDER).toString();
		logger.info("Backing up " + targetFolder + " to " + backupFolder);
		return removeFolder(backupFolder) && copyFolder(Paths.get(targetFolder), Paths.get(backupFolder), ALL_FILES, null);
	}

	/**
	 * Copies the backup back into the folder of its version, beside it, and points the shortcuts
	 * at that folder.
	 */
	public static boolean restoreFromBackup(String shortcutFolder, String backupFolder) throws IOException, ShellLinkException {
		String version = getInstalledVersion(getMainFxtFile(backupFolder));
		if (version == null) {
			logger.error("No installation in backup " + backupFolder);
			return false;
		}
		Path restored = Paths.get(backupFolder).toAbsolutePath().resolveSibling(version);
		if (!removeFolder(restored.toString()) || !copyFolder(Paths.get(backupFolder), restored, ALL_FILES, null)) {
			return false;
		}
		pointShortcutsAt(shortcutFolder, restored);
		return true;
	}

	/**
	 * Points the shortcuts at the new installation, then removes the folder of the current
	 * version, whose backup stays.
	 */
	public static boolean completeUpdate(String newFolder, String currentVersion, String targetVersion) throws InterruptedException, IOException, ShellLinkException {
		Path folder = Paths.get(newFolder).toAbsolutePath();
		String shortcutFolder = getShortcutFolder();
		if (!isShortcutNoIcons(shortcutFolder)) {
			pointShortcutsAt(shortcutFolder, folder);
		}
		return currentVersion == null || currentVersion.equals(targetVersion)
				|| removeFolder(folder.resolveSibling(currentVersion).toString());
	}

	/**
	 * Each shortcut whose working directory is an installation beside folder is made to start
	 * the program's jar in folder.
	 */
	private static void pointShortcutsAt(String shortcutFolder, Path folder) throws IOException, ShellLinkException {
		String target = getMainFxtFile(folder.toString()).getPath();
		for (File file : new File(shortcutFolder).listFiles((dir, name) -> name.toLowerCase().endsWith(".lnk"))) {
			ShellLink link = new ShellLink(file);
			Path root = link.getWorkingDir() == null ? null : Paths.get(link.getWorkingDir()).getParent();
			if (folder.getParent().equals(root)) {
				logger.info("Pointing shortcut " + file + " at " + target);
				link.setTarget(target).setIconLocation(target).setWorkingDir(folder.toString());
				Path linkFolder = file.getAbsoluteFile().toPath().getParent();
				if (linkFolder.getRoot().equals(folder.getRoot())) {
					link.setRelativePath(linkFolder.relativize(Paths.get(target)).toString());
				}
				link.saveTo(file.getPath());
			}
		}
	}
}
