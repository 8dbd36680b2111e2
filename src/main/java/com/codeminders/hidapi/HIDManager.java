/*
 * Keeps a registry of simulated HID devices keyed by guid and serves an HTTP interface on the
 * loopback address to attach, detach, inspect and feed reports to them. It can also enumerate the
 * real HID interfaces present on Windows through SetupApi, Hid and Kernel32 calls. Each endpoint
 * is a Handler subclass whose shared handle method parses the query, calls doHandle and turns the
 * returned text or the thrown exception into the response. Every handler reaches the same
 * ConcurrentHashMap through the singleton. start must run before getPort, because the server field
 * stays null until then.
 */
package com.codeminders.hidapi;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Guid;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.ptr.IntByReference;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.dortevan.adt.usb.hid.USB;
import com.dortevan.adt.usb.hid.win32.HDEVINFO;
import com.dortevan.adt.usb.hid.win32.HIDD_ATTRIBUTES;
import com.dortevan.adt.usb.hid.win32.Hid;
import com.dortevan.adt.usb.hid.win32.SP_DEVICE_INTERFACE_DETAIL_DATA;
import com.dortevan.adt.usb.hid.win32.SetupApi;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class HIDManager
{
    /**
     * Shared base of every endpoint. handle turns a returned string into 200, with null becoming
     * "ok". A DeviceException becomes a response with its own status code. Any other exception
     * becomes 500, using its message or, when the message is null, its toString.
     */
    private static abstract class Handler implements HttpHandler
    {

        @Override
        public final void handle(HttpExchange exchange) throws IOException
        {
            try
            {
                URI requestURI = exchange.getRequestURI();
                LOGGER.info("Incoming HTTPHID request " + requestURI);
                // The query is parsed before doHandle runs, so subclasses only see decoded
                // parameter lists and never touch the raw URI.
                String message = doHandle(exchange, parseQuery(requestURI));
                send(exchange, HttpURLConnection.HTTP_OK, null == message ? "ok" : message);
            } catch (DeviceException e)
            {
                // For example, an unregistered guid on /hid/device/checkOpen arrives here and
                // answers 404 with the text "Device not registered <guid>".
                send(exchange, e.getErrorCode(), e.getMessage());
            } catch (Exception e)
            {
                send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, null == e.getMessage() ? e.toString() : e.getMessage());
            } finally
            {
                // Both streams are closed on every path, including after an exception, which ends
                // the exchange for the client.
                exchange.getRequestBody().close();
                exchange.getResponseBody().close();
            }
        }

        /**
         * Headers are added before sendResponseHeaders, because that call fixes the status and
         * length, and only then is the body written. A null message sends nothing.
         */
        private void send(HttpExchange exchange, int httpCode, String message) throws IOException
        {
            LOGGER
                    .info(String.format("Sending HTTPHID response code=%d content=%s", httpCode, null == message ? "null" : message));
            if (null != message)
            {
                Headers headers = exchange.getResponseHeaders();
                // Only a successful list response is labelled HTML. Errors from that same handler,
                // and output from all other handlers, go out as plain text.
                boolean html = this instanceof ListDevicesHandler && HttpURLConnection.HTTP_OK == httpCode;
                headers.add("Content-Type", html ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8");
                headers.add("X-Content-Type-Options", "nosniff");
                headers.add("Cache-Control", "no-cache, no-store, must-revalidate");
                headers.add("Pragma", "no-cache");
                headers.add("Expires", "0");
                OutputStream os = exchange.getResponseBody();
                // The declared length is the UTF-8 byte count, not the character count. For
                // example, "é" counts as 2.
                byte[] body = message.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(httpCode, body.length);
                os.write(body);
            }
        }

        /**
         * The path under which start registers this handler with the server.
         */
        public abstract String getContextPath();

        /**
         * Returns the response body, or null for a plain "ok". Throwing DeviceException selects
         * the HTTP status.
         */
        protected abstract String doHandle(HttpExchange exchange, Map<String, List<String>> params) throws DeviceException;

        /**
         * Splits the raw query on '&' and decodes each name and value on its own, so an encoded
         * '&' or '=' inside them does not split a pair. Repeated names collect their values in
         * order. For example, "a=1&a=2&b" gives a=[1, 2] and b=[null].
         */
        private Map<String, List<String>> parseQuery(URI uri) throws UnsupportedEncodingException
        {
            Map<String, List<String>> params = new HashMap<String, List<String>>();
            if (null != uri)
            {
                String query = uri.getRawQuery();
                if (null != query)
                {
                    LOGGER.debug("Query parameters are " + params);
                    for (String pair : query.split("&"))
                    {
                        int index = pair.indexOf("=");
                        // When there is no '=', or it is the first character, the whole pair is
                        // used as the name without decoding. For example, "=x" yields the name
                        // "=x".
                        String paramName = index > 0 ? URLDecoder.decode(pair.substring(0, index), "UTF-8") : pair;
                        if (!params.containsKey(paramName))
                        {
                            params.put(paramName, new ArrayList<String>());
                        }
                        // An empty value such as "a=" stores null, the same as a pair with no '='.
                        String value = index > 0 && pair.length() > index + 1 ? URLDecoder
                                .decode(pair.substring(index + 1), "UTF-8") : null;
                        params.get(paramName).add(value);
                    }
                }
            }
            return params;
        }

        /**
         * Returns the first value of the parameter. An absent name or an empty list becomes a
         * DeviceException with status 500. A name given with an empty value returns null, because
         * parseQuery stores null for it.
         */
        protected final String getMandatoryParameter(Map<String, List<String>> params, String id) throws DeviceException
        {
            try
            {
                List<String> list = params.get(id);
                if (null == list || 0 == list.size())
                {
                    throw new DeviceException("Missing parameter " + id);
                }
                return list.get(0);
            } catch (Exception e)
            {
                LOGGER.error("Error in request: " + e.getMessage(), e);
                throw new DeviceException("Missing parameter " + id);
            }
        }

        protected final String getOptionalParameter(Map<String, List<String>> params, String id) throws DeviceException
        {
            return getOptionalParameter(params, id, null);
        }

        /**
         * Returns the first value, or defaultValue when the name is absent. A name present with an
         * empty value yields null rather than the default.
         */
        protected final String getOptionalParameter(Map<String, List<String>> params, String id, String defaultValue) throws DeviceException
        {
            try
            {
                List<String> list = params.get(id);
                return null != list && list.size() > 0 ? list.get(0) : defaultValue;
            } catch (Exception e)
            {
                LOGGER.error("Error in request: " + e.getMessage(), e);
                return defaultValue;
            }
        }
    }

    /**
     * Shared by the outer class and all handler classes, which are static nested types.
     */
    private static final Logger LOGGER = Logger.getLogger(HIDManager.class);

    /**
     * Created eagerly when the class loads. Handlers reach the device registry only through
     * getInstance.
     */
    private static final HIDManager INSTANCE = new HIDManager();

    /** The simulated devices by their guid. */
    private final Map<String, HIDDeviceInfo> devices = new ConcurrentHashMap<String, HIDDeviceInfo>();

    /**
     * Stays null until start. getPort and the guard in start both depend on it.
     */
    private HttpServer server;

    public static HIDManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Serves the HTTP interface of the simulated devices on 127.0.0.1 at the port, any free one for 0.
     */
    public synchronized void start(int port) throws IOException
    {
        // This guard makes later start calls do nothing, even with a different port. Because the
        // method is synchronized, two threads cannot both create a server.
        if (null == server)
        {
            // The server binds only to the loopback address. A backlog of 0 lets the system pick
            // its default.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            for (Handler handler : new Handler[] { new ListDevicesHandler(), new AddDeviceHandler(), new RemoveDeviceHandler(),
                    new RemoveAllDevicesHandler(), new CheckDeviceOpenHandler(), new CheckDeviceAttachedHandler(),
                    new DeviceFeatureReportDeviceHandler(), new DeviceInputReportDeviceHandler(), new DeviceOutputReportListDeviceHandler(),
                    new DeviceOutputReportRemoveDeviceHandler(), new DeviceOutputReportRemoveAllDeviceHandler() })
            {
                server.createContext(handler.getContextPath(), handler);
            }
            server.start();
            LOGGER.info("Simulated HID devices at http://127.0.0.1:" + getPort() + "/hid/devices/list");
        }
    }

    /**
     * Gives the port actually bound, which matters when start was given 0. It fails with
     * NullPointerException if called before start.
     */
    public int getPort()
    {
        return server.getAddress().getPort();
    }

    /**
     * Returns the live map, not a copy, so handlers add and remove entries directly. Because it is
     * a ConcurrentHashMap, iterating while other requests change it does not throw.
     */
    static Map<String, HIDDeviceInfo> getDevices(HIDManager manager)
    {
        return manager.devices;
    }

    /**
     * Detaches the device, closing it when it is open.
     */
    static boolean removeDevice(HIDManager manager, String id)
    {
        // The entry is removed before closing, so a device whose close throws is still gone from
        // the registry. The result only tells whether it had been registered.
        HIDDeviceInfo info = manager.devices.remove(id);
        try
        {
            if (null != info && null != info.getDevice())
            {
                info.getDevice().close();
            }
        } catch (IOException e)
        {
            LOGGER.warn("Error closing " + id, e);
        }
        return null != info;
    }

    /**
     * Decodes two hex digits per byte, parsing them as an int and then narrowing it. For example,
     * "0A1b" gives {10, 27}, and "FF" gives -1. Odd length throws IllegalArgumentException and
     * non-hex characters throw NumberFormatException. Separators and a "0x" prefix are not
     * accepted.
     */
    static byte[] hexToBytes(String hex)
    {
        if (hex.length() % 2 != 0)
        {
            throw new IllegalArgumentException("Odd number of hex digits: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Walks the present HID interfaces by index until SetupDiEnumDeviceInterfaces returns 0. For
     * each one it gets the device path, opens the path, reads attributes and strings, and adds a
     * HIDDeviceInfo. It does not read or change the simulated registry.
     */
    public HIDDeviceInfo[] listDevices()
    {
        List<HIDDeviceInfo> all = new ArrayList<HIDDeviceInfo>();
        WinNT.HANDLE deviceHandle = null;
        Guid.GUID guid = new Guid.GUID();
        Hid.INSTANCE.HidD_GetHidGuid(guid);
        // DIGCF_PRESENT | DIGCF_DEVICEINTERFACE
        HDEVINFO hDevInfo = SetupApi.INSTANCE.SetupDiGetClassDevs(guid, null, null, 18);
        int index = 0;
        while (true)
        {

            deviceHandle = WinBase.INVALID_HANDLE_VALUE;
            com.sun.jna.platform.win32.SetupApi.SP_DEVICE_INTERFACE_DATA deviceInterfaceData = new com.sun.jna.platform.win32.SetupApi.SP_DEVICE_INTERFACE_DATA();
            deviceInterfaceData.cbSize = deviceInterfaceData.size();
            int result = SetupApi.INSTANCE.SetupDiEnumDeviceInterfaces(hDevInfo, null, guid, index, deviceInterfaceData);
            if (0 == result)
            {
                break;
            }
            IntByReference reqlength = new IntByReference();
            // This first call passes a null buffer only to learn the required size in reqlength.
            // Its result is logged and not checked.
            result = SetupApi.INSTANCE.SetupDiGetDeviceInterfaceDetail(hDevInfo, deviceInterfaceData, null, 0, reqlength, null);
            if (LOGGER.isTraceEnabled())
            {
                LOGGER.trace(String.format("SetupDiGetDeviceInterfaceDetail(1): result = %d, reqLength=%d", result, reqlength.getValue()));
                LOGGER.trace("SP_DEVICE_INTERFACE_DETAIL_DATA().size() is " + new SP_DEVICE_INTERFACE_DETAIL_DATA().size());
            }
            SP_DEVICE_INTERFACE_DETAIL_DATA deviceInterfaceDetailData = new SP_DEVICE_INTERFACE_DETAIL_DATA();
            // cbSize comes from the fixed struct size, while devicePath is sized from reqlength,
            // as the second call requires.
            deviceInterfaceDetailData.cbSize = new SP_DEVICE_INTERFACE_DETAIL_DATA().size();
            deviceInterfaceDetailData.devicePath = new char[reqlength.getValue()];
            result = SetupApi.INSTANCE.SetupDiGetDeviceInterfaceDetail(hDevInfo, deviceInterfaceData, deviceInterfaceDetailData,
                    reqlength.getValue(), reqlength, null);
            // A failed detail lookup skips this index. index is increased before continue, because
            // otherwise the loop would retry the same interface forever.
            if (0 == result)
            {
                LOGGER.warn(String.format("SetupDiGetDeviceInterfaceDetail(2): %s", USB.getSystemError(Kernel32.INSTANCE.GetLastError())));
                index++;
                continue;
            }
            String devicePath = Native.toString(deviceInterfaceDetailData.devicePath);
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug(String.format("Checking device %s", devicePath));
            }

            // Access 0 opens the device without read or write rights, which is enough for
            // attribute and string queries. The share flags allow opening while other processes
            // hold the device.
            deviceHandle = Kernel32.INSTANCE.CreateFile(devicePath, 0, WinNT.FILE_SHARE_READ | WinNT.FILE_SHARE_WRITE,
                    (WinBase.SECURITY_ATTRIBUTES) null, com.sun.jna.platform.win32.WinNT.OPEN_EXISTING, USB.ASYNC_IO ? Kernel32.FILE_FLAG_OVERLAPPED
                            : 0, (WinNT.HANDLE) null);

            // On CreateFile failure the device is not listed, but control still reaches
            // CloseHandle and index++ below.
            if (deviceHandle == WinBase.INVALID_HANDLE_VALUE)
            {
                LOGGER.warn(String.format("Enumeration failed on device with CreateFile: %s (%s)",
                        USB.getSystemError(Kernel32.INSTANCE.GetLastError()), devicePath));
            } else
            {
                HIDD_ATTRIBUTES hidAttributes = new HIDD_ATTRIBUTES();
                hidAttributes.Size = hidAttributes.size();
                result = Hid.INSTANCE.HidD_GetAttributes(deviceHandle, hidAttributes);
                // A failed attribute read is only logged. The device is still listed with whatever
                // VendorID, ProductID and VersionNumber the fresh struct holds.
                if (0 == result)
                {
                    LOGGER.warn(String.format("HidAttribute lookup failed on device HidD_GetAttributes: %s (%s)",
                            USB.getSystemError(Kernel32.INSTANCE.GetLastError()), devicePath));
                }
                // Each of the three strings falls back to "" on its own IOException, so one
                // failing query does not hide the others.
                String productString = "";
                try
                {
                    productString = USB.getProductString(deviceHandle);
                } catch (IOException e)
                {
                    // Ignore
                }
                String manufacturerString = "";
                try
                {
                    manufacturerString = USB.getManufacturerString(deviceHandle);
                } catch (IOException e)
                {
                    // Ignore
                }
                String serial = "";
                try
                {
                    serial = USB.getSerialNumberString(deviceHandle);
                } catch (IOException e)
                {
                    // ignored
                }
                // The interface number comes from the two characters after "mi_" in the
                // lower-cased path, read as hex. For example, "...&mi_02#..." gives 2. No match,
                // or non-hex characters, leaves -1.
                int interfaceNumber = -1;
                try
                {
                    Pattern compile = Pattern.compile(".*mi_(..).*");
                    Matcher matcher = compile.matcher(devicePath.toLowerCase(Locale.UK));
                    if (matcher.matches() && matcher.groupCount() > 0)
                    {
                        interfaceNumber = Integer.parseInt(matcher.group(1), 16);
                    }
                } catch (Exception e)
                {
                    // Ignored
                }
                all.add(new HIDDeviceInfo.Builder().withPath(devicePath).withVendorID(hidAttributes.VendorID)
                        .withProductID(hidAttributes.ProductID).withVersionNumber(hidAttributes.VersionNumber)
                        .withProductString(productString).withManufacturerString(manufacturerString).withSerialNumberString(serial)
                        .withInterfaceNumber(interfaceNumber).build());
            }

            // The handle is closed on every iteration, whether the open succeeded or not.
            Kernel32.INSTANCE.CloseHandle(deviceHandle);
            index++;
        }
        // The device information set is released once the loop ends, which happens only through
        // the break.
        SetupApi.INSTANCE.SetupDiDestroyDeviceInfoList(hDevInfo);
        return all.toArray(new HIDDeviceInfo[all.size()]);
    }

    /**
     * Carries the HTTP status that Handler.handle sends. The constructors that take no code
     * default to 500.
     */
    private static final class DeviceException extends Exception
    {
        private final int errorCode;

        public DeviceException(String message)
        {
            this(message, HttpURLConnection.HTTP_INTERNAL_ERROR, null);
        }

        public DeviceException(String message, Throwable cause)
        {
            this(message, HttpURLConnection.HTTP_INTERNAL_ERROR, cause);
        }

        public DeviceException(String message, int errorCode)
        {
            this(message, errorCode, null);
        }

        public DeviceException(String message, int errorCode, Throwable cause)
        {
            super(message, cause);
            this.errorCode = errorCode;
        }

        public int getErrorCode()
        {
            return errorCode;
        }
    }

    /**
     * Renders the registry as an HTML table. Each row has a detach link pointing to
     * /hid/removeDevice.
     */
    private static final class ListDevicesHandler extends Handler
    {

        private ListDevicesHandler()
        {
        }

        @Override
        public String getContextPath()
        {
            return "/hid/devices/list";
        }

        @Override
        protected String doHandle(HttpExchange exchange, Map<String, List<String>> params) throws DeviceException
        {
            StringBuilder buffer = new StringBuilder();
            buffer.append("<h1>Attached Devices</h1>");
            // The map is read directly, so the table shows the registry as it stands during
            // iteration.
            Map<String, HIDDeviceInfo> devices2 = getDevices(getInstance());
            buffer.append("<table border=1>");
            addRow(buffer, "Port", "productID", "vendorId", "Open?", "Detach");
            for (String key : devices2.keySet())
            {
                HIDDeviceInfo info = devices2.get(key);
                // Product and vendor ids are stored as shorts and shown unsigned, so a stored -1
                // appears as 65535. The guid is URL-encoded for the query and then HTML-escaped,
                // so it stays valid inside the href attribute.
                addRow(buffer, escapeHtml(key), String.valueOf(Short.toUnsignedInt(info.getProduct_id())), String.valueOf(Short.toUnsignedInt(info.getVendor_id())),
                        null == info.getDevice() ? "No" : "Yes",
                        generateLink(key, "Detach Device", "/hid/removeDevice", "guid=" + escapeHtml(URLEncoder.encode(key, StandardCharsets.UTF_8))));
            }
            buffer.append("</table>");
            return buffer.toString();
        }

        /**
         * '&' is replaced first so that the entities added afterwards are not escaped a second
         * time. A null input is returned as null.
         */
        private static String escapeHtml(String s)
        {
            if (null == s)
            {
                return null;
            }
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                    .replace("'", "&#39;");
        }

        /**
         * The query is appended after '?' only when it is not null. baseURL and displayText are
         * inserted as given, so callers must escape them.
         */
        private String generateLink(String key, String displayText, String baseURL, String query)
        {
            return new StringBuilder("<a href=\"").append(baseURL).append(null == query ? "" : "?" + query).append("\">")
                    .append(displayText).append("</a>").toString();
        }

        /**
         * Each argument becomes one cell and is inserted raw, which is why doHandle escapes the
         * guid before passing it.
         */
        private void addRow(StringBuilder b, String... cols)
        {
            b.append("<tr>");
            for (String s : cols)
            {
                b.append("<td>").append(s).append("</td>");
            }
            b.append("</tr>");
        }
    }

    /**
     * Registers a new simulated device. guid, heartbeat, productId and vendorId are required. The
     * flags count as true only for the exact text "true".
     */
    private static final class AddDeviceHandler extends Handler
    {
        private AddDeviceHandler()
        {
        }

        @Override
        public String getContextPath()
        {
            return "/hid/addDevice";
        }

        @Override
        protected String doHandle(HttpExchange exchange, Map<String, List<String>> params) throws DeviceException
        {
            String id = getMandatoryParameter(params, "guid");
            String heartbeat = getMandatoryParameter(params, "heartbeat");
            boolean autoHeartbeat = "true".equals(getOptionalParameter(params, "autoHeartbeat", "false"));
            boolean autoOpen = "true".equals(getOptionalParameter(params, "open", "false"));
            boolean ignoreDuplicateIDs = "true".equals(getOptionalParameter(params, "ignoreDuplicateID", "false"));
            boolean alreadyExists = getDevices(getInstance()).containsKey(id);
            // With ignoreDuplicateID=true, a duplicate answers 200 and leaves the existing device
            // untouched. Otherwise it fails with 500.
            if (alreadyExists && !ignoreDuplicateIDs)
            {
                throw new DeviceException("Device already registered " + id);
            } else if (alreadyExists && ignoreDuplicateIDs)
            {
                return "Device already registered " + id;
            }

            // The ids are parsed as decimal ints and narrowed to short, so 65535 is stored as -1.
            // Any parse error, including in the heartbeat hex, is thrown before the put below,
            // leaving the registry unchanged.
            HIDDeviceInfo device = new HIDDeviceInfo.Builder().withPath(id)
                    .withManufacturerString(getOptionalParameter(params, "manufacturer", "Acme Devices"))
                    .withProductID((short) Integer.parseInt(getMandatoryParameter(params, "productId")))
                    .withVendorID((short) Integer.parseInt(getMandatoryParameter(params, "vendorId")))
                    .withSerialNumberString(getOptionalParameter(params, "serial")).withHeartBeat(hexToBytes(heartbeat))
                    .withAutomaticHeartbeat(autoHeartbeat).build();
            // The device is stored before it is opened. If open then fails, the device stays
            // registered but closed, and the request answers 500.
            getDevices(getInstance()).put(id, device);
            if (autoOpen)
            {
                try
                {
                    device.open();
                } catch (IOException e)
                {
                    throw new DeviceException("Error opening device: " + e.getMessage(), e);
                }
            }
            return "added " + id;
        }
    }

    /**
     * Detaches one device by guid. An unknown guid answers 500, not 404.
     */
    private static final class RemoveDeviceHandler extends Handler
    {
        private RemoveDeviceHandler()
        {
        }

        @Override
        public String getContextPath()
        {
            return "/hid/removeDevice";
        }

        @Override
        protected String doHandle(HttpExchange exchange, Map<String, List<String>> params) throws DeviceException
        {
            String id = getMandatoryParameter(params, "guid");
            if (!getDevices(getInstance()).containsKey(id))
            {
                throw new DeviceException("Device not registered " + id);
            }
            // removeDevice also closes an open device. A close failure is only logged and still
            // counts as removed.
            if (removeDevice(getInstance(), id))
            {
                return "removed " + id;
            } else
            {
                throw new DeviceException("Error removing " + id);
            }
        }
    }

    /**
     * Detaches every registered device. Its keys are read from the live map while removeDevice
     * deletes them, which ConcurrentHashMap allows.
     */
    private static final class RemoveAllDevicesHandler extends Handler
    {
        private RemoveAllDevicesHandler()
        {
        }

        @Override
        public String getContextPath()
        {
            return "/hid/removeAll";
        }

        @Override
        protected String doHandle(HttpExchange exchange, Map<String, List<String>> params) throws DeviceException
        {
            List<String> error = new ArrayList<>();
            List<String> removed = new ArrayList<>();
            for (String id : getDevices(getInstance()).keySet())
            {
                if (removeDevice(getInstance(), id))
                {
                    removed.add(id);
                } else
                {
                    error.add(id);
                }
            }
            Collections.sort(removed);
            Collections.sort(error);
            // Only the removed ids are reported, sorted and joined by ", ". For example, two
            // devices give "removed 2: a, b", and an empty registry gives "removed 0".
            StringBuilder builder = new StringBuilder("removed ").append(Integer.toString(removed.size()));
            for (int i = 0; i < removed.size(); i++)
            {
                if (0 == i)
                {
                    builder.append(": ");
                }

                if (i > 0)
                {
                    builder.append(", ");
                }
                builder.append(removed.get(i));
            }
            return builder.toString();
        }
    }

    /**
     * Answers 200 only when the guid is registered and its device is not null. The unregistered
     * and closed cases both answer 404 and differ only in the message.
     */
    private static final class CheckDeviceOpenHandler extends Handler
    {
        private CheckDeviceOpenHandler()
        {
        }

        @Override
        public String getContextPath()
        {
            return "/hid/device/checkOpen";
        }

        @Override
        protected String doHandle(HttpExchange exchange, Map<String, List<String>> params) throws DeviceException
        {
            String id = getMandatoryParameter(params, "guid");
            if (!getDevices(getInstance()).containsKey(id))
            {
                throw new DeviceException("Device not registered " + id, HttpURLConnection.HTTP_NOT_FOUND);
            }
            HIDDeviceInfo info = getDevices(getInstance()).get(id);
            if (null != info)
            {
                HIDDevice device = info.getDevice();
                if (null != device)
                {
                    return "open " + id;
                }
            }
            throw new DeviceException("closed " + id, HttpURLConnection.HTTP_NOT_FOUND);
        }

    }

    /**
     * A registered guid counts as attached whether or not its device is open.
     */
    private static final class CheckDeviceAttachedHandler extends Handler
    {
        private CheckDeviceAttachedHandler()
        {
        }

        @Override
        public String getContextPath()
        {
            return "/hid/device/checkAttached";
        }

        @Override
        protected String doHandle(HttpExchange exchange, Map<String, List<String>> params) throws DeviceException
        {
            String id = getMandatoryParameter(params, "guid");
            HIDDeviceInfo info = getDevices(getInstance()).get(id);
            if (null != info)
            {
                return "attached " + id;
            }
            throw new DeviceException("Device not registered " + id, HttpURLConnection.HTTP_NOT_FOUND);
        }

    }

    /**
     * Queues a feature report on the registered device. The data must be contiguous hex, decoded
     * by hexToBytes.
     */
    private static final class DeviceFeatureReportDeviceHandler extends Handler
    {
        private DeviceFeatureReportDeviceHandler()
        {
        }

        @Override
        public String getContextPath()
        {
            return "/hid/device/featureReport";
        }

        @Override
        protected String doHandle(HttpExchange exchange, Map<String, List<String>> params) throws DeviceException
        {
            String id = getMandatoryParameter(params, "guid");
            String data = getMandatoryParameter(params, "data");
            HIDDeviceInfo hidDeviceInfo = getDevices(getInstance()).get(id);
            if (null == hidDeviceInfo)
            {
                throw new DeviceException("Unknown device " + id);
            }
            try
            {
                hidDeviceInfo.addFeatureReport(hexToBytes(data));
                return "queued report";
            } catch (IOException e)
            {
                throw new DeviceException(e.getMessage());
            }
        }

    }

    private static final class DeviceInputReportDeviceHandler extends Handler
    {
        private DeviceInputReportDeviceHandler()
        {
        }

        @Override
        public String getContextPath()
        {
            return "/hid/device/inputReport";
        }

        @Override
        protected String doHandle(HttpExchange exchange, Map<String, List<String>> params) throws DeviceException
        {
            String id = getMandatoryParameter(params, "guid");
            // Commas are stripped before decoding, so "01,02,FF" and "0102FF" queue the same three
            // bytes.
            String data = getMandatoryParameter(params, "data").replaceAll(",", "");
            HIDDeviceInfo hidDeviceInfo = getDevices(getInstance()).get(id);
            if (null == hidDeviceInfo)
            {
                throw new DeviceException("Unknown device " + id);
            }
            try
            {
                hidDeviceInfo.addInputReport(hexToBytes(data));
                return "queued report";
            } catch (IOException e)
            {
                throw new DeviceException(e.getMessage());
            }
        }

    }

    /**
     * Lists the device's output reports as text, one line each, in the form "id|time|HEX|".
     */
    private static final class DeviceOutputReportListDeviceHandler extends Handler
    {
        private DeviceOutputReportListDeviceHandler()
        {
        }

        @Override
        public String getContextPath()
        {
            return "/hid/device/outputReport/listAll";
        }

        @Override
        protected String doHandle(HttpExchange exchange, Map<String, List<String>> params) throws DeviceException
        {
            String id = getMandatoryParameter(params, "guid");
            HIDDeviceInfo hidDeviceInfo = getDevices(getInstance()).get(id);
            if (null == hidDeviceInfo)
            {
                throw new DeviceException("Unknown device " + id);
            }
            try
            {
                return buildHTML(hidDeviceInfo.getOutputReports());
            } catch (IOException e)
            {
                throw new DeviceException(e.getMessage());
            }
        }

        /**
         * SimpleDateFormat keeps mutable state and this instance is shared by all requests, so
         * buildHTML formats only while holding its lock.
         */
        private final static SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss.SSS");

        private static String buildHTML(List<HIDDevice.OutputReport> expectedReports)
        {
            StringBuilder builder = new StringBuilder();
            for (HIDDevice.OutputReport r : expectedReports)
            {
                synchronized (format)
                {
                    builder.append(r.getId().toString()).append("|");
                    builder.append(format.format(r.getReportTime())).append("|");
                    builder.append(bytesToHex(r.getData())).append("|");
                }
                builder.append("\n");
            }
            return builder.toString();
        }

        private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

        /**
         * Inverse of hexToBytes, in upper case. For example, {10, -1} gives "0AFF": -1 & 0xFF is
         * 255, whose high nibble 15 and low nibble 15 both map to 'F'.
         */
        public static String bytesToHex(byte[] bytes)
        {
            char[] hexChars = new char[bytes.length * 2];
            for (int j = 0; j < bytes.length; j++)
            {
                int v = bytes[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            return new String(hexChars);
        }
    }

    /**
     * Deletes one output report, passing the report parameter as text to removeOutputReport. A
     * false result answers 500 with "Report not found".
     */
    private static final class DeviceOutputReportRemoveDeviceHandler extends Handler
    {
        private DeviceOutputReportRemoveDeviceHandler()
        {
        }

        @Override
        public String getContextPath()
        {
            return "/hid/device/outputReport/remove";
        }

        @Override
        protected String doHandle(HttpExchange exchange, Map<String, List<String>> params) throws DeviceException
        {
            String id = getMandatoryParameter(params, "guid");
            String reportToRemove = getMandatoryParameter(params, "report");
            HIDDeviceInfo hidDeviceInfo = getDevices(getInstance()).get(id);
            if (null == hidDeviceInfo)
            {
                throw new DeviceException("Unknown device " + id);
            }
            try
            {
                if (!hidDeviceInfo.removeOutputReport(reportToRemove))
                {
                    throw new DeviceException("Report not found: " + reportToRemove);
                }
                return "success";
            } catch (IOException e)
            {
                throw new DeviceException(e.getMessage());
            }
        }
    }
    /**
     * Clears every output report of the device. A false result from clearOutputReports answers 500
     * with "Failed".
     */
    private static final class DeviceOutputReportRemoveAllDeviceHandler extends Handler
    {
        private DeviceOutputReportRemoveAllDeviceHandler()
        {
        }

        @Override
        public String getContextPath()
        {
            return "/hid/device/outputReport/removeAll";
        }

        @Override
        protected String doHandle(HttpExchange exchange, Map<String, List<String>> params) throws DeviceException
        {
            String id = getMandatoryParameter(params, "guid");
            HIDDeviceInfo hidDeviceInfo = getDevices(getInstance()).get(id);
            if (null == hidDeviceInfo)
            {
                throw new DeviceException("Unknown device " + id);
            }
            try
            {
                if (!hidDeviceInfo.clearOutputReports())
                {
                    throw new DeviceException("Failed");
                }
                return "cleared";
            } catch (IOException e)
            {
                throw new DeviceException(e.getMessage());
            }
        }
    }

}
