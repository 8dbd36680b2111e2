/*
 * Moves HID reports between Java and either a Windows HID device, opened through CreateFile via
 * JNA, or a simulated device backed by an HIDDeviceInfo. Builder collects a path, and build opens
 * the handle, throwing if the open fails; the package-private constructor opens no handle. Each
 * report method first checks the simulation field and delegates to it when set; otherwise it
 * checks the handle and calls the HID or file APIs. Input reads use either a HID control transfer
 * or ReadFile, waiting on an overlapped result when async I/O is on. OutputReport pairs report
 * bytes with an id and a timestamp.
 */
package com.codeminders.hidapi;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinError;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.dortevan.adt.usb.hid.USB;
import com.dortevan.adt.usb.hid.win32.Hid;
import com.dortevan.adt.usb.hid.win32.Kernel32Ex;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.log4j.Logger;

public class HIDDevice {
    private static final Logger LOGGER = Logger.getLogger(HIDDevice.class);

    public static final class Builder {
        private String devicePath;

        public Builder withPath(String devicePath) {
            this.devicePath = devicePath;
            return this;
        }

        public HIDDevice build() throws HIDDeviceNotFoundException {
            return new HIDDevice(devicePath);
        }
    }
	
	/**
	 * Starts as INVALID_HANDLE_VALUE and is replaced only after a successful CreateFile, so a
	 * simulated device keeps the invalid value.
	 */
	private WinNT.HANDLE deviceHandle = WinBase.INVALID_HANDLE_VALUE;
	private final String              devicePath;
	/**
	 * When non-null, the feature and input report methods delegate here and never touch the
	 * handle.
	 */
	private HIDDeviceInfo simulation;

	/**
	 * A simulated device: it reads the reports queued on its info and sends its reports there.
	 */
	HIDDevice(String devicePath, HIDDeviceInfo simulation) {
		this.devicePath = devicePath;
		this.simulation = simulation;
	}

	private HIDDevice(String devicePath) throws HIDDeviceNotFoundException {
		this.devicePath = devicePath;
		// Both access modes and both share modes are requested, so other handles to the same
		// device can stay open; FILE_FLAG_OVERLAPPED is set only when USB.ASYNC_IO is on, which is
		// what lets read see ERROR_IO_PENDING.
		WinNT.HANDLE deviceHandle = Kernel32.INSTANCE.CreateFile(devicePath, WinNT.GENERIC_READ | WinNT.GENERIC_WRITE, WinNT.FILE_SHARE_READ | WinNT.FILE_SHARE_WRITE, null,
                WinNT.OPEN_EXISTING, USB.ASYNC_IO ? WinNT.FILE_FLAG_OVERLAPPED : 0, (WinNT.HANDLE) null);
		if (deviceHandle == WinBase.INVALID_HANDLE_VALUE) {
			throw new HIDDeviceNotFoundException(String.format("ERROR OPENING device in READ/WRITE MODE CreateFile: %s (%s) %s", USB.getSystemError(Kernel32.INSTANCE.GetLastError()),
					devicePath, USB.ASYNC_IO ? "overlapped" : "blocking"));
		} else {
			LOGGER.info(String.format("Opened device for generic read/write access %s (%s)", devicePath, USB.ASYNC_IO ? "overlapped" : "blocking"));
		}
		this.deviceHandle = deviceHandle;
	}

	public void close() throws IOException {
		// Simulated devices hold the invalid handle, so close does nothing for them.
		if (deviceHandle != WinBase.INVALID_HANDLE_VALUE) {
			Kernel32.INSTANCE.CloseHandle(deviceHandle);
		}
	}

	public void disableBlocking() throws IOException {
	}

	public int getFeatureReport(byte[] buffer) throws IOException {
		if (null != simulation) {
			return simulation.readFeatureReport(buffer);
		}
		USB.checkDeviceNotAvailable(deviceHandle);
		// Returns buffer.length rather than a transferred count, so callers size the buffer to the
		// full report including its leading report ID byte.
		if (Hid.INSTANCE.HidD_GetFeature(deviceHandle, buffer, buffer.length)) {
            return buffer.length;
		} else {
			throw new IOException("HID_DEVICE_TRANSFER_FAILED");
		}
	}
	
	public int sendFeatureReport(byte[] buffer) throws IOException {
		if (null != simulation) {
			return simulation.sendFeatureReport(buffer);
		}
		USB.checkDeviceNotAvailable(deviceHandle);
		if (Hid.INSTANCE.HidD_SetFeature(deviceHandle, buffer, buffer.length)) {
            return buffer.length;
		} else {
			throw new IOException("HID_DEVICE_TRANSFER_FAILED");
		}
	}

	/**
	 * Read an input report from the device.
	 *
	 * @param buffer The buffer you will populate with data.
	 * @return the length of the buffer
	 * @throws IOException When bytes cannot be read from the HID device.
	 */
	public int read(byte[] buffer) throws IOException {
		if (null != simulation) {
			return simulation.readInputReport(buffer);
		}
		USB.checkDeviceNotAvailable(deviceHandle);
		// Chooses between polling the device with HidD_GetInputReport and reading its input stream
		// with ReadFile.
		if (USB.INPUT_REPORT_CONTROL_TRANSFER) {
			if (Hid.INSTANCE.HidD_GetInputReport(deviceHandle, buffer, buffer.length)) {
				return buffer.length;
			} else {
				throw new IOException("HID_DEVICE_TRANSFER_FAILED");
			}
		} else {
			final WinBase.OVERLAPPED overlapped = new WinBase.OVERLAPPED();
			// Creates a manual-reset event that starts unsignalled; write() copies the struct to
			// native memory so the kernel sees hEvent.
			overlapped.hEvent = Kernel32.INSTANCE.CreateEvent(null, true, false, null);
			overlapped.write();
			int startIndex = 1;

            // A direct buffer keeps the native memory at a fixed address while an overlapped read
            // may still be filling it.
            final ByteBuffer asyncByteBuffer = ByteBuffer.allocateDirect(buffer.length);
			final IntByReference bytesReadReference = new IntByReference();
			if (Kernel32Ex.INSTANCE.ReadFile(deviceHandle, asyncByteBuffer, buffer.length, bytesReadReference,
                    USB.ASYNC_IO ? overlapped : null)) {
                final int bytesRead = bytesReadReference.getValue();
                USB.clear(buffer);
                // Drops byte 0, the report ID, and shifts the rest left; for example, with
                // bytesRead 9 and an 8-byte buffer, bytes 1..7 land in 0..6 and the last byte
                // stays zero from clear.
                for (int i = 1; i < bytesRead && i < buffer.length; i++) {
                    buffer[i - 1] = asyncByteBuffer.get(i);
                }
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(String.format("Read %d bytes [%s]", bytesRead, USB.debugByteArray(buffer, bytesRead, "read")));
                }
				Kernel32.INSTANCE.CloseHandle(overlapped.hEvent);
				return buffer.length;
			} else {
				// ERROR_IO_PENDING means the read was queued; GetOverlappedResult with wait set to
				// true blocks until it finishes, and if it fails, the loop rechecks the last
				// error.
				while (USB.ASYNC_IO && Kernel32.INSTANCE.GetLastError() == WinError.ERROR_IO_PENDING) {
					if (Kernel32Ex.INSTANCE.GetOverlappedResult(deviceHandle, overlapped.getPointer(), bytesReadReference, true)) {
                        final int bytesRead = bytesReadReference.getValue();
                        USB.clear(buffer);
                        for (int i = 1; i < bytesRead && i < buffer.length; i++) {
                            buffer[i - 1] = asyncByteBuffer.get(i);
                        }
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug(String.format("OverlappedRead %d bytes [%s]", bytesRead, USB.debugByteArray(buffer, bytesRead, "overlapped read")));
                        }
						Kernel32.INSTANCE.CloseHandle(overlapped.hEvent);
						return buffer.length;
					}
				}
				// Reached when a blocking read fails, or when the pending wait ends with an error
				// other than ERROR_IO_PENDING.
				LOGGER.warn(String.format("Last error reading was %d (%s)", Kernel32.INSTANCE.GetLastError(), USB.getSystemError(Kernel32.INSTANCE.GetLastError())));
				Kernel32.INSTANCE.CloseHandle(overlapped.hEvent);
				throw new IOException("HID_DEVICE_TRANSFER_FAILED");
			}
		}
	}

    /**
     * Passes the handle straight through, without consulting the simulation field.
     */
    public String getManufacturerString() throws IOException {
        return USB.getManufacturerString(deviceHandle);
    }

    public String getProductString() throws IOException {
        return USB.getProductString(deviceHandle);
    }

    public String getSerialNumberString() throws IOException {
        return USB.getSerialNumberString(deviceHandle);
    }

    public static final class OutputReport {
		private final String id;
		private final byte[] data;
		private final Date reportTime;
		
		/**
		 * Stamps the report with the current GMT time and a random UUID string as its id.
		 */
		OutputReport(final byte[] data) {
            this(Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.UK).getTime(), UUID.randomUUID().toString(), data);
		}
		
		OutputReport(final Date reportTime, final String id, final byte[] data) {
			this.reportTime = reportTime;
			this.id = id;
			this.data = data;
		}
		
		public String getId() {
			return id;
		}
		
		/**
		 * Returns the stored array itself, so changes a caller makes to it show up in the report.
		 */
		public byte[] getData() {
			return data;
		}

		public Date getReportTime() {
			return reportTime;
		}
		
	}
}
