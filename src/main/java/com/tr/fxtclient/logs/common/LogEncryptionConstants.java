package com.tr.fxtclient.logs.common;

/**
 * Whether the program's logs are written encrypted. They are, unless the program is started with
 * -Dfxt.logs.unencrypted=true.
 */
public final class LogEncryptionConstants {

    public static boolean logsUnencrypted = Boolean.getBoolean("fxt.logs.unencrypted");

    private LogEncryptionConstants() {
    }
}
