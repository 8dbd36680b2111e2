/*
 * Builds an encrypted appender around a console appender, writing to the same console through an
 * encrypting layout.
 */
package com.tr.fxtclient.logs.encryption;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.log4j.ConsoleAppender;

/**
 * A {@link ConsoleAppender} that writes encrypted.
 */
public class EncryptedConsoleAppender extends AbstractEncryptedAppender {

    public EncryptedConsoleAppender(ConsoleAppender appender) throws GeneralSecurityException, IOException {
        super(appender);
    }
}
