/*
 * Joins the user name and password with a NUL char, encodes them as UTF-8, and seals them with
 * AES-GCM under a key that PBKDF2 derives from the user name. A fresh random 12-byte IV goes ahead
 * of the ciphertext in one Base64 string. Decryption reads the IV back from those first bytes.
 * Both methods therefore share IV_LENGTH, SALT and the settings in cipher(), and changing any of
 * them leaves text stored earlier undecryptable.
 */
package com.mibevo.gui.security;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

/**
 * Encrypts the proxy credentials for Application.properties and decrypts them at start-up. The
 * key is derived from the proxy user name, so only that user's name decrypts them.
 */
public final class EncryptionDecryptionHelper {

    private static final Logger logger = Logger.getLogger(EncryptionDecryptionHelper.class);

    private static final byte[] SALT = "MibeVo.proxy.credentials".getBytes(StandardCharsets.UTF_8);
    /**
     * GCM takes a 12-byte IV directly, and decryption splits the stored bytes at this offset.
     */
    private static final int IV_LENGTH = 12;
    /**
     * Decryption splits at the first NUL, so a user name must not contain one.
     */
    private static final char SEPARATOR = '\0';

    private EncryptionDecryptionHelper() {
    }

    /**
     * @return the user name and password encrypted and Base64 encoded, or null on failure
     */
    public static String encryptProxyCredentials(char[] userName, char[] password) {
        try {
            char[] plain = new char[userName.length + 1 + password.length];
            System.arraycopy(userName, 0, plain, 0, userName.length);
            plain[userName.length] = SEPARATOR;
            System.arraycopy(password, 0, plain, userName.length + 1, password.length);
            ByteBuffer bytes = StandardCharsets.UTF_8.encode(CharBuffer.wrap(plain));
            // Clears the joined chars once they are encoded.
            Arrays.fill(plain, SEPARATOR);
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            // The encoded buffer's array can be longer than its content, so only the bytes up to
            // limit() are encrypted.
            byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, new String(userName), iv).doFinal(
                    Arrays.copyOf(bytes.array(), bytes.limit()));
            // IV then ciphertext plus its 16-byte tag. For example, a 5-char ASCII name and an
            // 8-char password give 14 plain bytes, so 12 + 14 + 16 = 42 bytes, or 56 Base64 chars.
            ByteBuffer out = ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted);
            return Base64.getEncoder().encodeToString(out.array());
        } catch (GeneralSecurityException e) {
            logger.error("Unable to encrypt proxy credentials", e);
            return null;
        }
    }

    /**
     * @return {user name, password}, or null when the text is missing, damaged or was encrypted
     *         for another user
     */
    public static char[][] decryptProxyCredentials(String encrypted, String userName) {
        if (encrypted == null || userName == null) {
            return null;
        }
        try {
            // Text that is not Base64 throws IllegalArgumentException, which is caught below.
            byte[] data = Base64.getDecoder().decode(encrypted.trim());
            // A different user name derives a different key, so the GCM tag check fails with a
            // GeneralSecurityException and null is returned.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, userName, Arrays.copyOf(data, IV_LENGTH))
                    .doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            String text = new String(plain, StandardCharsets.UTF_8);
            int split = text.indexOf(SEPARATOR);
            return new char[][] {text.substring(0, split).toCharArray(), text.substring(split + 1).toCharArray()};
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            logger.warn("Unable to decrypt proxy credentials: " + e.getMessage());
            return null;
        }
    }

    private static Cipher cipher(int mode, String userName, byte[] iv) throws GeneralSecurityException {
        // 10000 iterations of HMAC-SHA256 yield a 256-bit AES key, and the key is derived again on
        // every call.
        PBEKeySpec spec = new PBEKeySpec(userName.toCharArray(), SALT, 10000, 256);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // 128 is the GCM tag length in bits.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
