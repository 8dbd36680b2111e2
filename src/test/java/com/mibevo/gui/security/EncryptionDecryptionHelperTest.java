/*
 * Encrypts a user name and password together, then decrypts them with the user name taken through
 * ProxyConstants' encode and decode pair, as stored settings hold it. Decryption gives back both
 * arrays only for that same name, and returns null for another name or for text that was never
 * encrypted, while an undecodable stored name decodes to null.
 */
package com.mibevo.gui.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mibevo.gui.utilities.ProxyConstants;

import org.junit.Test;

public class EncryptionDecryptionHelperTest {

    @Test
    public void credentialsDecryptOnlyForTheirUser() {
        String encrypted = EncryptionDecryptionHelper.encryptProxyCredentials("jo".toCharArray(), "pa ss".toCharArray());
        String stored = ProxyConstants.getEncodedProxyUserName("jo");

        char[][] credentials = EncryptionDecryptionHelper.decryptProxyCredentials(encrypted,
                ProxyConstants.getDecodedProxyUserName(stored));

        assertArrayEquals("jo".toCharArray(), credentials[0]);
        assertArrayEquals("pa ss".toCharArray(), credentials[1]);
        assertNull(EncryptionDecryptionHelper.decryptProxyCredentials(encrypted, "other"));
        assertNull(EncryptionDecryptionHelper.decryptProxyCredentials("not encrypted", "jo"));
        assertEquals(null, ProxyConstants.getDecodedProxyUserName("%%"));
    }
}
