/*
 * Encrypts and decrypts files, streams and Base64 text with one shared asymmetric Cipher, and
 * loads keys from encoded bytes or key files. The file and text methods wrap their data in streams
 * and pass them to encryptStream or decryptStream. Those methods initialise the cipher for a
 * direction and then let runCipher push fixed-size chunks through it. Every public instance method
 * is synchronized because all calls share that one Cipher's state.
 */
package com.tr.galsarel.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;

public class AsymmetricCryptography {

    private final Cipher cipher;
    private final String algorithm;
    /**
     * Fallback byte overhead per block, subtracted from the block size when the cipher reports no
     * OAEP parameters.
     */
    private final int PADDING_SIZE = 11;

    public AsymmetricCryptography() throws NoSuchAlgorithmException, NoSuchPaddingException {
        this("RSA");
    }

    public AsymmetricCryptography(String algorithm) throws NoSuchPaddingException, NoSuchAlgorithmException {
        this.algorithm = algorithm;
        // The algorithm may be a full transformation such as "RSA/ECB/PKCS1Padding", so the key
        // methods strip it back to "RSA".
        this.cipher = Cipher.getInstance(this.algorithm);
    }

    public synchronized PrivateKey getPrivate(final String filename) throws Exception {
        // A null or empty filename yields null rather than an exception.
        return (filename == null || filename.isEmpty()) ?
                null : this.getPrivate(Files.readAllBytes(new File(filename).toPath()));
    }

    public synchronized PrivateKey getPrivate(byte[] keyBytes) throws Exception {
        // Expects PKCS#8 DER bytes; split("/")[0] turns "RSA/ECB/OAEPWithSHA-256AndMGF1Padding"
        // into "RSA" for KeyFactory.
        return (keyBytes == null) ?
                null : KeyFactory.getInstance(this.algorithm.split("/")[0])
                        .generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
    }

    public synchronized PublicKey getPublic(final String filename) throws Exception {
        return (filename == null || filename.isEmpty()) ?
                null : this.getPublic(Files.readAllBytes(new File(filename).toPath()));
    }

    public synchronized PublicKey getPublic(final byte[] keyBytes) throws Exception {
        // Expects X.509 SubjectPublicKeyInfo DER bytes.
        return (keyBytes == null) ?
                null : KeyFactory.getInstance(this.algorithm.split("/")[0])
                        .generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    public synchronized void encryptFile(final File input, final File output, final Key key)
            throws IOException, BadPaddingException, IllegalBlockSizeException, InvalidKeyException {
        try (InputStream inputStream = new FileInputStream(input);
             OutputStream outputStream = new FileOutputStream(output)) {
            this.encryptStream(inputStream, outputStream, key);
            outputStream.flush();
        }
    }

    public synchronized void decryptFile(final File input, final File output, final Key key)
            throws IOException, BadPaddingException, IllegalBlockSizeException, InvalidKeyException {
        try (InputStream inputStream = new FileInputStream(input);
             OutputStream outputStream = new FileOutputStream(output)) {
            this.decryptStream(inputStream, outputStream, key);
            outputStream.flush();
        }
    }

    public synchronized void encryptStream(InputStream input, OutputStream output, final Key key)
            throws IOException, BadPaddingException, IllegalBlockSizeException, InvalidKeyException {
        this.cipher.init(Cipher.ENCRYPT_MODE, key);
        // Each plaintext block leaves room for the padding
        this.runCipher(input, output, this.cipher.getOutputSize(Integer.MAX_VALUE) - this.paddingSize());
    }

    public synchronized void decryptStream(InputStream input, OutputStream output, final Key key)
            throws IOException, BadPaddingException, IllegalBlockSizeException, InvalidKeyException {
        this.cipher.init(Cipher.DECRYPT_MODE, key);
        // Ciphertext is read in whole blocks, so each chunk decrypts back to one plaintext chunk.
        this.runCipher(input, output, this.cipher.getOutputSize(Integer.MAX_VALUE));
    }

    public synchronized String encryptText(final String msg, final Key key)
            throws IOException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
        if (msg != null) {
            try (InputStream inputStream = new ByteArrayInputStream(msg.getBytes("UTF-8"));
                 OutputStream outputStream = new ByteArrayOutputStream()) {
                this.encryptStream(inputStream, outputStream, key);
                // The output is the concatenation of all cipher blocks, encoded as a single Base64
                // string.
                return Base64.getEncoder().encodeToString(((ByteArrayOutputStream) outputStream).toByteArray());
            }
        } else {
            // Null input gives an empty string. Empty input also yields "", because no blocks are
            // produced.
            return "";
        }
    }

    public synchronized String decryptText(final String msg, final Key key)
            throws InvalidKeyException, IOException, IllegalBlockSizeException, BadPaddingException {
        if (msg != null) {
            // Base64.getDecoder rejects malformed input with IllegalArgumentException before any
            // decryption runs.
            try (InputStream inputStream = new ByteArrayInputStream(Base64.getDecoder().decode(msg));
                 OutputStream outputStream = new ByteArrayOutputStream()) {
                this.decryptStream(inputStream, outputStream, key);
                return ((ByteArrayOutputStream) outputStream).toString("UTF-8");
            }
        } else {
            return "";
        }
    }

    /**
     * Always produces RSA keys, whatever algorithm an instance was built with.
     */
    public static KeyPair generateKeyPair(final int keylength) throws NoSuchAlgorithmException {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
        keyGen.initialize(keylength);
        return keyGen.generateKeyPair();
    }

    private int paddingSize() {
        try {
            AlgorithmParameters params = this.cipher.getParameters();
            if (params != null) {
                OAEPParameterSpec spec = params.getParameterSpec(OAEPParameterSpec.class);
                // OAEP overhead is twice the digest length plus two. SHA-1 gives 2*20+2 = 42
                // bytes.
                return 2 * MessageDigest.getInstance(spec.getDigestAlgorithm()).getDigestLength() + 2;
            }
        } catch (GeneralSecurityException e) {
            // not OAEP; fall back to PKCS#1 v1.5 overhead
        }
        // Reached when the cipher has no parameters, or when they are not OAEP and
        // getParameterSpec throws.
        return PADDING_SIZE;
    }

    private void runCipher(InputStream input, OutputStream output, final int bufferSize)
            throws IOException, BadPaddingException, IllegalBlockSizeException {
        // A null stream on either side writes nothing and raises no error.
        if (input != null && output != null) {
            int read = -1;
            byte[] buffer = new byte[bufferSize];
            while ((read = input.read(buffer)) != -1) {
                // Each chunk is finished on its own, and doFinal resets the cipher so the next
                // chunk reuses the same key and mode.
                byte[] out = this.cipher.doFinal(buffer, 0, read);
                output.write(out);
            }
        }
    }
}
