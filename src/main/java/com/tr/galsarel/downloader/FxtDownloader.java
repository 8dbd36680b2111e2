/*
 * Streams the file at the link plus "/" plus version plus packed extension into the stage folder,
 * in 8 KB chunks. The progress panel is given the byte total and the running count.
 * setProgressPanel must be called first, as the panel is used unchecked.
 */
package com.tr.galsarel.downloader;

import com.tr.galsarel.updater.FxtProgressPanel;
import com.tr.galsarel.updater.FxtUpdater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.log4j.Logger;

/**
 * Downloads the package of a version from the update server into the stage folder, as the
 * version name plus the packed extension. The progress panel counts the bytes received.
 */
public class FxtDownloader {

	private static Logger logger = Logger.getLogger(FxtDownloader.class.getSimpleName());

	private FxtProgressPanel progressPanel;

	public void setProgressPanel(FxtProgressPanel progressPanel) {
		this.progressPanel = progressPanel;
	}

	public boolean downloadUpdates(String link, String stagedFolder, String targetVersion) {
		String name = targetVersion + FxtUpdater.EXT_PACKED;
		logger.info("Downloading " + link + "/" + name + " to " + stagedFolder);
		try {
			URLConnection connection = new URL(link + "/" + name).openConnection();
			try (InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(new File(stagedFolder, name))) {
				// With no Content-Length this is -1, and the panel then keeps the bar at 0 until
				// setCompleted.
				progressPanel.setProgressMaxValue(connection.getContentLengthLong());
				byte[] buffer = new byte[8192];
				long received = 0;
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					progressPanel.setProgressValue(received += read);
				}
			}
		} catch (IOException e) {
			logger.error("Could not download " + name, e);
			// An IOException at any step ends the download with false.
			return false;
		}
		progressPanel.setCompleted();
		return true;
	}
}
