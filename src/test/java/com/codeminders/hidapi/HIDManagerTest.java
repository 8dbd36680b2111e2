/*
 * Drives the simulated HID devices through the HTTP endpoints that HIDManager serves on a local
 * port. Devices are added and listed, then given input and feature reports, and the reports they
 * send are listed and removed before the devices are detached. One test walks the whole sequence,
 * so each step depends on the device state the earlier steps left. Device objects are also read
 * directly through HIDManager.getDevices, to check what the HTTP calls queued.
 */
package com.codeminders.hidapi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibevo.gui.container.TradingFixture;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The HTTP interface of the simulated HID devices, as the main window serves it.
 */
public class HIDManagerTest {
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        TradingFixture.start();
        base = "http://127.0.0.1:" + HIDManager.getInstance().getPort();
    }

    /**
     * Asserts the status before reading, with the path as the assertion message. The body comes
     * from the input stream for codes below 400 and from the error stream otherwise, because
     * HttpURLConnection's getInputStream throws on error codes.
     */
    private static String get(String path, int status) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        assertEquals(path, status, connection.getResponseCode());
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    @Test
    public void simulatedDevicesAreAddedFedAndDetachedOverHttp() throws Exception {
        // KP1 is added open with a zero heartbeat.
        assertEquals("added KP1", get("/hid/addDevice?guid=KP1&heartbeat=00&productId=4660&vendorId=1&open=true", 200));
        assertEquals("added KP2", get("/hid/addDevice?guid=KP2&heartbeat=7F&productId=2&vendorId=1&autoHeartbeat=true", 200));
        get("/hid/addDevice?guid=KP1&heartbeat=00&productId=1&vendorId=1", 500);
        // The second add of KP1 just before this had to fail with 500, so the list still shows KP1
        // with its first product id, 4660.
        String list = get("/hid/devices/list", 200);
        // Rows are matched as HTML table cells: guid, product id, vendor id, then Yes for the
        // device added with open=true and No for KP2.
        assertTrue(list, list.contains("<td>KP1</td><td>4660</td><td>1</td><td>Yes</td>") && list.contains("<td>KP2</td><td>2</td><td>1</td><td>No</td>"));

        // queued reports reach the open device, and the reports it sends are listed
        get("/hid/device/inputReport?guid=KP1&data=01,02,03", 200);
        get("/hid/device/featureReport?guid=KP1&data=0A0B", 200);
        Map<String, HIDDeviceInfo> devices = HIDManager.getDevices(HIDManager.getInstance());
        HIDDevice device = devices.get("KP1").getDevice();
        // The 4-byte buffer is longer than each queued report, and the tail stays zero. The
        // decimal list 01,02,03 reads as 1,2,3,0, and the hex 0A0B reads as 10,11,0,0.
        byte[] buffer = new byte[4];
        device.read(buffer);
        assertArrayEquals(new byte[] { 1, 2, 3, 0 }, buffer);
        device.getFeatureReport(buffer);
        assertArrayEquals(new byte[] { 10, 11, 0, 0 }, buffer);
        device.sendFeatureReport(new byte[] { (byte) 0xC0, 1 });
        device.sendFeatureReport(new byte[] { 2 });
        String[] reports = get("/hid/device/outputReport/listAll?guid=KP1", 200).split("\n");
        // Reports are listed as 'id|hex|' lines in send order, so the first sent bytes C0,01
        // appear as C001. The id before the first '|' is what the remove call takes.
        assertTrue(reports[0], reports.length == 2 && reports[0].endsWith("|C001|"));
        get("/hid/device/outputReport/remove?guid=KP1&report=" + reports[0].substring(0, reports[0].indexOf('|')), 200);
        // After the first report is removed, only the report 02 is left.
        assertTrue(get("/hid/device/outputReport/listAll?guid=KP1", 200).endsWith("|02|\n"));
        // After removeAll, listing returns an empty body.
        assertEquals("cleared", get("/hid/device/outputReport/removeAll?guid=KP1", 200));
        assertEquals("", get("/hid/device/outputReport/listAll?guid=KP1", 200));

        // with nothing queued, a device with an automatic heartbeat reads its heartbeat
        devices.get("KP2").open();
        // KP2 was added with autoHeartbeat and heartbeat 7F, and nothing is queued for it. Its
        // read therefore gives 0x7F and zeros, overwriting the bytes left in the buffer from KP1's
        // reports.
        devices.get("KP2").getDevice().read(buffer);
        assertArrayEquals(new byte[] { 0x7F, 0, 0, 0 }, buffer);

        assertEquals("removed KP1", get("/hid/removeDevice?guid=KP1", 200));
        get("/hid/device/checkAttached?guid=KP1", 404);
        // KP1 is gone, so its checkAttached answered 404, while KP2 is still reported open.
        assertEquals("open KP2", get("/hid/device/checkOpen?guid=KP2", 200));
        // a guid with '+' and a space arrives whole, and a product id above 32767 is taken
        assertEquals("added KP 3+1", get("/hid/addDevice?guid=KP%203%2B1&heartbeat=00&productId=50000&vendorId=1", 200));
        list = get("/hid/devices/list", 200);
        assertTrue(list, list.contains("<td>KP 3+1</td><td>50000</td><td>1</td><td>No</td>"));
        assertEquals("removed KP 3+1", get("/hid/removeDevice?guid=KP%203%2B1", 200));
        // Only KP2 is left by now, so removeAll counts one removal and names it.
        assertEquals("removed 1: KP2", get("/hid/removeAll", 200));
    }
}
