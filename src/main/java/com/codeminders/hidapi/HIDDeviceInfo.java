/*
 * Describes a HID device and, when the builder was given a heartbeat, stands in for it. Callers
 * queue input and feature reports here, and the package-private readInputReport, readFeatureReport
 * and sendFeatureReport serve the reads and writes of the simulated device from those queues and
 * the output list. Without a heartbeat, open builds a real HIDDevice from the path, and every
 * queue and output-report method throws an IOException. The queues and output list are concurrent
 * collections, so producers and the reading device may use them from different threads.
 */
package com.codeminders.hidapi;

import com.dortevan.adt.usb.hid.USB;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A HID device: one found on this machine, or a simulated one (built with a heartbeat, as the HTTP
 * interface of HIDManager adds them). A simulated device reads the input and feature reports
 * queued for it, and keeps the feature reports sent to it as its output reports.
 */
public class HIDDeviceInfo
{
    /**
     * Collects the device's values; build hands this builder itself to the new HIDDeviceInfo,
     * which reads the builder's fields from then on rather than copies of them.
     */
    public static final class Builder
    {
        private String path;
        private short vendorId;
        private short productId;
        private short versionNumber;
        private String productString;
        private String manufacturerString;
        private String serialNumberString;
        /**
         * -1 when no interface number is given.
         */
        private int interfaceNumber = -1;
        /**
         * Non-null marks the device as simulated; open and checkSimulated test only this field.
         */
        private byte[] heartBeat;
        private boolean automaticHeartbeat;

        public Builder withPath(String path)
        {
            this.path = path;
            return this;
        }

        public Builder withVendorID(short vendorId)
        {
            this.vendorId = vendorId;
            return this;
        }

        public Builder withProductID(short productId)
        {
            this.productId = productId;
            return this;
        }

        public Builder withVersionNumber(short versionNumber)
        {
            this.versionNumber = versionNumber;
            return this;
        }

        public Builder withProductString(String productString)
        {
            this.productString = productString;
            return this;
        }

        public Builder withManufacturerString(String manufacturerString)
        {
            this.manufacturerString = manufacturerString;
            return this;
        }

        public Builder withSerialNumberString(String serialNumberString)
        {
            this.serialNumberString = serialNumberString;
            return this;
        }

        public Builder withInterfaceNumber(int interfaceNumber)
        {
            this.interfaceNumber = interfaceNumber;
            return this;
        }

        /**
         * Makes the device a simulated one, which reads this report when asked to.
         */
        public Builder withHeartBeat(byte[] heartBeat)
        {
            this.heartBeat = heartBeat;
            return this;
        }

        /**
         * A simulated device with an automatic heartbeat reads the heartbeat when no input report
         * is queued, instead of waiting for one.
         */
        public Builder withAutomaticHeartbeat(boolean automaticHeartbeat)
        {
            this.automaticHeartbeat = automaticHeartbeat;
            return this;
        }

        public HIDDeviceInfo build()
        {
            return new HIDDeviceInfo(this);
        }
    }

    private final Builder values;
    /**
     * Reports waiting to be read, oldest first; unbounded, so add never blocks or fails for lack
     * of room.
     */
    private final BlockingQueue<byte[]> inputReports = new LinkedBlockingQueue<byte[]>();
    private final BlockingQueue<byte[]> featureReports = new LinkedBlockingQueue<byte[]>();
    /**
     * Copy-on-write, so getOutputReports and removeOutputReport can run while sendFeatureReport
     * adds reports.
     */
    private final List<HIDDevice.OutputReport> outputReports = new CopyOnWriteArrayList<HIDDevice.OutputReport>();
    /**
     * Volatile because getDevice reads it without the lock that open holds.
     */
    private volatile HIDDevice device;

    private HIDDeviceInfo(Builder values)
    {
        this.values = values;
    }

    public short getProduct_id()
    {
        return values.productId;
    }

    public short getVendor_id()
    {
        return values.vendorId;
    }

    /**
     * @return the open device, or null while it is not open
     */
    public HIDDevice getDevice()
    {
        return device;
    }

    public synchronized void open() throws IOException
    {
        if (null == device)
        {
            // Only the first call creates a device; later calls keep it. With a heartbeat the
            // device is built over this object, otherwise from the path alone.
            device = null != values.heartBeat ? new HIDDevice(values.path, this) : new HIDDevice.Builder().withPath(values.path).build();
        }
    }

    public void addFeatureReport(byte[] report) throws IOException
    {
        checkSimulated();
        featureReports.add(report);
    }

    public void addInputReport(byte[] report) throws IOException
    {
        checkSimulated();
        inputReports.add(report);
    }

    public List<HIDDevice.OutputReport> getOutputReports() throws IOException
    {
        checkSimulated();
        // A snapshot: later sends or removals do not change the returned list.
        return new ArrayList<HIDDevice.OutputReport>(outputReports);
    }

    public boolean removeOutputReport(String id) throws IOException
    {
        checkSimulated();
        // Returns true only if at least one report had that id; every match is removed.
        return outputReports.removeIf(report -> report.getId().equals(id));
    }

    public boolean clearOutputReports() throws IOException
    {
        checkSimulated();
        outputReports.clear();
        // Always true, even when the list was already empty.
        return true;
    }

    private void checkSimulated() throws IOException
    {
        if (null == values.heartBeat)
        {
            throw new IOException("Not a simulated device " + values.path);
        }
    }

    /**
     * The simulated device's read: the next queued input report, else the heartbeat when it is
     * automatic, else waits for a report.
     */
    int readInputReport(byte[] buffer) throws IOException
    {
        // poll first, so a queued report is used without blocking.
        byte[] report = inputReports.poll();
        if (null == report)
        {
            try
            {
                // With an automatic heartbeat nothing blocks; otherwise take waits until
                // addInputReport queues a report.
                report = values.automaticHeartbeat ? values.heartBeat : inputReports.take();
            } catch (InterruptedException e)
            {
                // Restores the interrupt flag so callers further up still see it.
                Thread.currentThread().interrupt();
                throw new InterruptedIOException("Interrupted reading " + values.path);
            }
        }
        return copy(report, buffer);
    }

    int readFeatureReport(byte[] buffer) throws IOException
    {
        byte[] report = featureReports.poll();
        if (null == report)
        {
            // With no queued feature report the read fails at once rather than waiting.
            throw new IOException("HID_DEVICE_TRANSFER_FAILED");
        }
        return copy(report, buffer);
    }

    int sendFeatureReport(byte[] buffer)
    {
        // Cloned so a caller reusing its buffer does not change the stored report.
        outputReports.add(new HIDDevice.OutputReport(buffer.clone()));
        return buffer.length;
    }

    private static int copy(byte[] report, byte[] buffer)
    {
        // Zeroing first means a short report leaves zeros after it: a 3-byte report in an 8-byte
        // buffer fills bytes 0 to 2, bytes 3 to 7 are 0, and 8 is returned. A longer report is cut
        // to the buffer.
        USB.clear(buffer);
        System.arraycopy(report, 0, buffer, 0, Math.min(report.length, buffer.length));
        return buffer.length;
    }
}
