// Stand-in for the single sign-on SDK: one preference that the sign-on service keeps for the user.
package com.dortevan.adt.mta.sso;

/**
 * A preference of the signed-in user: a key and its text value.
 */
public final class SSOPreference {

    private final String key;
    private final String value;

    public SSOPreference(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
