/*
 * Builds an encrypted appender around a file appender, which keeps its file but formats through an
 * encrypting layout.
 */
package com.tr.fxtclient.logs.encryption;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.log4j.FileAppender;

/**
 * A {@link FileAppender} that writes encrypted.
 */
public class EncryptedFileAppender extends AbstractEncryptedAppender {

    public EncryptedFileAppender(FileAppender appender) throws GeneralSecurityException, IOException {
        super(appender);
    }
}
