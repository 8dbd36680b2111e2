/*
 * Builds an encrypted appender around a daily rolling file appender, which keeps its file and roll
 * schedule but gets an encrypting layout.
 */
package com.tr.fxtclient.logs.encryption;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.log4j.DailyRollingFileAppender;

/**
 * A {@link DailyRollingFileAppender} that writes encrypted.
 */
public class EncryptedDailyRollingFileAppender extends AbstractEncryptedAppender {

    public EncryptedDailyRollingFileAppender(DailyRollingFileAppender appender) throws GeneralSecurityException, IOException {
        super(appender);
    }
}
