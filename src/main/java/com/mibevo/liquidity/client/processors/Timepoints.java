package com.mibevo.liquidity.client.processors;

/**
 * The processing times of the latest market-data responses, in milliseconds, kept in a ring.
 */
public class Timepoints {

    private final long[] processingTimes;
    private int idxCurrentProcessingTime;

    public Timepoints(int size) {
        processingTimes = new long[size];
    }

    /**
     * @return the index in the ring of the latest processing time
     */
    public synchronized int getIdxCurrentProcessingTime() {
        return idxCurrentProcessingTime;
    }

    /**
     * Copies the ring into the array from its start, as much as fits, so that the latest time
     * stands at {@link #getIdxCurrentProcessingTime()}.
     */
    public synchronized void populateProcessingTimes(long[] times) {
        System.arraycopy(processingTimes, 0, times, 0, Math.min(times.length, processingTimes.length));
    }
}
