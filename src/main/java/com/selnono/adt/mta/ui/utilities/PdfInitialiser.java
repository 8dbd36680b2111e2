/*
 * Registers the system font directories with the PDF library's font factory once per process, on a
 * background thread, and logs how many fonts it registered.
 */
package com.selnono.adt.mta.ui.utilities;

import com.selnono.adt.utilities.services.logging.ADTLogger;
import com.selnono.adt.utilities.services.threads.DaemonThreadFactory;

import java.util.concurrent.Executors;

import com.lowagie.text.FontFactory;

/**
 * Prepares PDF output: registers the system's fonts with the PDF library, once and off the
 * start-up path.
 */
public final class PdfInitialiser {

    private static final ADTLogger LOGGER = ADTLogger.getLogger(PdfInitialiser.class);
    private static final PdfInitialiser INSTANCE = new PdfInitialiser();

    private boolean initialised;

    private PdfInitialiser() {
    }

    public static PdfInitialiser getInstance() {
        return INSTANCE;
    }

    public synchronized void initialise() {
        if (initialised) {
            return;
        }
        // The flag is set before the work is handed over, so a second call returns at once even
        // while registration is still running.
        initialised = true;
        Executors.newSingleThreadExecutor(new DaemonThreadFactory("PdfInitialiser")).execute(() -> {
            int fonts = FontFactory.registerDirectories();
            LOGGER.info("PDF fonts registered: " + fonts);
        });
    }
}
