/*
 * Computes a file's SHA-256 checksum by streaming the file through a digesting stream, so even a
 * large file is never held in memory whole.
 */
package com.tr.galsarel.updater;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public final class FxtUpdaterUtils {

	private FxtUpdaterUtils() {
	}

	/**
	 * @return the SHA-256 checksum of the file, in hex
	 */
	public static String generateCheckSum(String filePath) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		try (InputStream in = new DigestInputStream(Files.newInputStream(Paths.get(filePath)), digest)) {
			// Draining into a null sink throws the bytes away; the DigestInputStream has already
			// fed each byte it read to the digest.
			in.transferTo(OutputStream.nullOutputStream());
		}
		// The 32-byte digest becomes 64 lowercase hex characters.
		return HexFormat.of().formatHex(digest.digest());
	}
}
