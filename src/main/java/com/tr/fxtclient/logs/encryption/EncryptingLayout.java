/*
 * Each layout makes its own AES key at construction and wraps it with an RSA public key loaded
 * from the classpath. format takes the inner layout's text, adds the stack trace when the inner
 * layout leaves it out, and encrypts the whole under a new random IV. The first formatted event is
 * preceded by the key line, and getHeader offers the same line.
 */
package com.tr.fxtclient.logs.encryption;

import com.dortevan.fxt.ui.ConfigManagerApplicationParameters;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Encrypts what another layout formats. A log starts with a key line, "#KEY " and the AES key
 * wrapped with the RSA public key; each formatted event then becomes one line holding the Base64
 * of a fresh IV and the AES/GCM cipher text.
 */
class EncryptingLayout extends Layout {

    /**
     * Marks the wrapped-key line so that it can be told apart from the Base64 event lines.
     */
    static final String KEY_LINE_PREFIX = "#KEY ";

    private final Layout layout;
    private final SecretKey key;
    private final String keyLine;
    private final SecureRandom random = new SecureRandom();
    /**
     * Guarded by the synchronized format, so only one event gets the key line in front of it.
     */
    private boolean keyLineWritten;

    EncryptingLayout(Layout layout) throws GeneralSecurityException, IOException {
        this.layout = layout;
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(ConfigManagerApplicationParameters.LOG_FILE_ENCRYPTION_AES_KEYSIZE.getValue());
        key = generator.generateKey();
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        // RSA with OAEP padding (SHA-256 and MGF1) wraps the AES key for the key line.
        rsa.init(Cipher.WRAP_MODE, loadPublicKey());
        keyLine = KEY_LINE_PREFIX + Base64.getEncoder().encodeToString(rsa.wrap(key)) + LINE_SEP;
    }

    private static PublicKey loadPublicKey() throws GeneralSecurityException, IOException {
        String name = ConfigManagerApplicationParameters.LOG_FILE_ENCRYPTION_PUBLIC_KEY.getValue();
        // The key file is a classpath resource named by configuration; if it is missing, an
        // IOException makes this constructor fail, and with it the appender that builds it.
        try (InputStream in = EncryptingLayout.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("Log encryption key not found: " + name);
            }
            // The resource must hold the X.509 DER encoding of an RSA public key.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(in.readAllBytes()));
        }
    }

    @Override
    public synchronized String format(LoggingEvent event) {
        StringBuilder text = new StringBuilder(layout.format(event));
        // This layout reports that it handles throwables (see ignoresThrowable), so log4j will not
        // write the stack trace itself; it is appended here so that it is encrypted too.
        if (layout.ignoresThrowable() && event.getThrowableStrRep() != null) {
            for (String line : event.getThrowableStrRep()) {
                text.append(line).append(LINE_SEP);
            }
        }
        String line = encrypt(text.toString()) + LINE_SEP;
        if (!keyLineWritten) {
            keyLineWritten = true;
            return keyLine + line;
        }
        return line;
    }

    private String encrypt(String text) {
        try {
            // A fresh 12-byte IV for each event, with a 128-bit tag. Text of 100 UTF-8 bytes gives
            // 12 + 100 + 16 = 128 bytes, which is 172 Base64 characters.
            byte[] iv = new byte[12];
            random.nextBytes(iv);
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] encrypted = aes.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(
                    ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
        } catch (GeneralSecurityException e) {
            // Raised unchecked, because Layout.format cannot throw a checked exception.
            throw new IllegalStateException("Log encryption failed", e);
        }
    }

    /** A file that a rolling appender opens starts with the key line. */
    @Override
    public String getHeader() {
        return keyLine;
    }

    @Override
    public boolean ignoresThrowable() {
        return false;
    }

    @Override
    public void activateOptions() {
    }
}
