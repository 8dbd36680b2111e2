package com.mibevo.gui.utilities;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Proxy settings helpers. The proxy user name is stored encoded in Application.properties.
 */
public final class ProxyConstants {

    private ProxyConstants() {
    }

    /**
     * @return the user name encoded for storage, or null for null
     */
    public static String getEncodedProxyUserName(String userName) {
        return userName == null ? null
                : Base64.getEncoder().encodeToString(userName.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @return the stored user name decoded, or null for null or a value that is not encoded
     */
    public static String getDecodedProxyUserName(String encodedUserName) {
        if (encodedUserName == null) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(encodedUserName.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
