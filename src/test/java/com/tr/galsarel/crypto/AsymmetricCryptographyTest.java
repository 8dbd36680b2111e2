/*
 * Round-trips text through RSA under a full transformation string. It encrypts with the private
 * key and decrypts with the public one, each rebuilt from its encoded bytes.
 */
package com.tr.galsarel.crypto;

import static org.junit.Assert.assertEquals;

import java.security.KeyPair;

import org.junit.Test;

public class AsymmetricCryptographyTest {

    @Test
    public void encryptsWithKeysLoadedForAFullTransformation() throws Exception {
        KeyPair kp = AsymmetricCryptography.generateKeyPair(1024);
        AsymmetricCryptography crypto = new AsymmetricCryptography("RSA/ECB/PKCS1Padding");
        // 300 x characters, a space and é: more than the 117 bytes a single 1024-bit PKCS#1 block
        // can hold, and not all ASCII.
        String text = new String(new char[300]).replace('\0', 'x') + " \u00e9";
        String encrypted = crypto.encryptText(text, crypto.getPrivate(kp.getPrivate().getEncoded()));
        assertEquals(text, crypto.decryptText(encrypted, crypto.getPublic(kp.getPublic().getEncoded())));
    }
}
