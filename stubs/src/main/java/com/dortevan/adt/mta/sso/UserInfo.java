// Stand-in for the single sign-on SDK: the identity of the signed-in user.
package com.dortevan.adt.mta.sso;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The identity of a user; the uuid is the same for the same user name every time.
 */
public final class UserInfo {

    private final String uuid;

    UserInfo(String userName) {
        uuid = UUID.nameUUIDFromBytes(userName.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String getUuid() {
        return uuid;
    }
}
