/*
 * Makes daemon threads named after the factory and a counter, such as "clock-1" and then
 * "clock-2".
 */
package com.selnono.adt.utilities.services.threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates daemon threads named after the factory, numbered from 1.
 */
public class DaemonThreadFactory implements ThreadFactory {

    private final String name;
    /**
     * Atomic, so threads created at the same time still get distinct numbers; incrementAndGet
     * makes the first number 1.
     */
    private final AtomicInteger count = new AtomicInteger();

    public DaemonThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
