package com.tr.fxtclient.logs.encryption;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Wraps a log4j appender so that it writes where and how it would, but encrypted: the wrapped
 * appender's layout is put inside an {@link EncryptingLayout}.
 */
public abstract class AbstractEncryptedAppender extends WriterAppender {

    private final WriterAppender appender;

    protected AbstractEncryptedAppender(WriterAppender appender) throws GeneralSecurityException, IOException {
        this.appender = appender;
        appender.setLayout(new EncryptingLayout(appender.getLayout()));
        setName(appender.getName());
    }

    @Override
    public void append(LoggingEvent event) {
        appender.doAppend(event);
    }

    @Override
    public synchronized void close() {
        closed = true;
        appender.close();
    }

    @Override
    public boolean requiresLayout() {
        return false;
    }
}
