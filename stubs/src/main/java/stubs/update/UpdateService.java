// Stand-in for the update server: the version list and each version's package, a zip built from stubs/update/ with its checksum.
package stubs.update;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.StandInServer;

/**
 * Serves <code>/versions</code> (version to its data, with the SHA-256 "CheckSum" of its package
 * unless the data file lists one) and <code>/&lt;version&gt;.zip</code>: the data file's files
 * from <code>/stubs/update/</code> plus a <code>fxt.jar</code> whose manifest names the version.
 */
public class UpdateService implements StandInServer.Service {

    private final Map<String, byte[]> packages = new HashMap<>();
    private final JsonObject versions = new JsonObject();
    private HttpServer server;

    @Override
    public void start(int port, JsonObject data) throws IOException {
        for (Map.Entry<String, JsonElement> version : data.getAsJsonObject("versions").entrySet()) {
            byte[] zip = buildPackage(version.getKey(), data.getAsJsonArray("files"));
            JsonObject listed = version.getValue().getAsJsonObject().deepCopy();
            if (!listed.has("CheckSum")) {
                listed.addProperty("CheckSum", sha256(zip));
            }
            packages.put(version.getKey() + ".zip", zip);
            versions.add(version.getKey(), listed);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] body = "versions".equals(name) ? versions.toString().getBytes(StandardCharsets.UTF_8) : packages.get(name);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] buildPackage(String version, JsonArray files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (JsonElement file : files) {
                zip.putNextEntry(new ZipEntry(file.getAsString()));
                try (InputStream in = UpdateService.class.getResourceAsStream("/stubs/update/" + file.getAsString())) {
                    in.transferTo(zip);
                }
            }
            Manifest manifest = new Manifest();
            manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
            manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
            ByteArrayOutputStream jar = new ByteArrayOutputStream();
            new JarOutputStream(jar, manifest).close();
            zip.putNextEntry(new ZipEntry("fxt.jar"));
            zip.write(jar.toByteArray());
        }
        return bytes.toByteArray();
    }

    private static String sha256(byte[] bytes) throws IOException {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    @Override
    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void stop() {
        server.stop(0);
    }
}
