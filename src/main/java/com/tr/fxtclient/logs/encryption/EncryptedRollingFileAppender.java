/*
 * Builds an encrypted appender around a size-rolling file appender, which keeps its files and
 * rolling but gets an encrypting layout.
 */
package com.tr.fxtclient.logs.encryption;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.log4j.RollingFileAppender;

/**
 * A {@link RollingFileAppender} that writes encrypted.
 */
public class EncryptedRollingFileAppender extends AbstractEncryptedAppender {

    public EncryptedRollingFileAppender(RollingFileAppender appender) throws GeneralSecurityException, IOException {
        super(appender);
    }
}
