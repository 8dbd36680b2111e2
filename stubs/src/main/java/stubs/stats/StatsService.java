// Stand-in for the statistics service (metadata and uploads) and the sign-on service's preference store.
package stubs.stats;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.StandInServer;

/**
 * Serves <code>/stats/metadata</code> (POST <code>{product:"..."}</code>: the product's test
 * definitions from the data, with the time they were loaded), <code>/stats/upload</code> (POST of a
 * JSON array of aggregated records, gzipped or not, from a user named by the AAAUser cookie: each
 * record needs a uuid, a timestamp and its stats; kept and answered 200 with an empty body) and
 * <code>/preferences?user=..[&amp;key=..]</code> (GET all of a user's preferences as one object, PUT
 * a value, DELETE a key; a value longer than the data's maxPreferenceLength is refused).
 */
public class StatsService implements StandInServer.Service {

    private final List<JsonObject> uploads = new ArrayList<>();
    private final Map<String, Map<String, String>> preferences = new ConcurrentHashMap<>();
    private JsonObject data;
    private long lastUpdated;
    private HttpServer server;

    @Override
    public void start(int port, JsonObject data) throws IOException {
        this.data = data;
        lastUpdated = System.currentTimeMillis();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/stats/metadata", this::metadata);
        server.createContext("/stats/upload", this::upload);
        server.createContext("/preferences", this::preference);
        server.start();
    }

    @Override
    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void stop() {
        server.stop(0);
    }

    /** The records uploaded so far, each with the "user" who sent it. */
    public synchronized List<JsonObject> getUploads() {
        return new ArrayList<>(uploads);
    }

    /** The preferences kept for the user. */
    public Map<String, String> getPreferences(String user) {
        return preferences.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
    }

    private void metadata(HttpExchange exchange) throws IOException {
        String product;
        try {
            JsonReader reader = new JsonReader(new StringReader(read(exchange.getRequestBody())));
            reader.setLenient(true);
            product = JsonParser.parseReader(reader).getAsJsonObject().get("product").getAsString();
        } catch (RuntimeException e) {
            send(exchange, 400, "no product in the request");
            return;
        }
        JsonObject definitions = data.getAsJsonObject("definitions");
        if (!definitions.has(product)) {
            send(exchange, 404, "unknown product " + product);
            return;
        }
        JsonObject metadata = new JsonObject();
        metadata.addProperty("lastUpdated", lastUpdated);
        metadata.add("testSchema", definitions.get(product).deepCopy());
        send(exchange, 200, metadata.toString());
    }

    private void upload(HttpExchange exchange) throws IOException {
        String user = cookie(exchange, "AAAUser");
        if (user == null) {
            send(exchange, 401, "not signed in");
            return;
        }
        InputStream body = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(body);
        }
        JsonArray records;
        try {
            records = JsonParser.parseReader(new InputStreamReader(body, StandardCharsets.UTF_8)).getAsJsonArray();
            for (int i = 0; i < records.size(); i++) {
                JsonObject record = records.get(i).getAsJsonObject();
                for (String field : new String[] {"uuid", "timestamp", "stats"}) {
                    if (!record.has(field)) {
                        send(exchange, 400, "record " + i + " has no " + field);
                        return;
                    }
                }
                record.getAsJsonObject("stats");
            }
        } catch (JsonParseException | IllegalStateException | ClassCastException | IOException e) {
            send(exchange, 400, "not an array of records: " + e.getMessage());
            return;
        }
        synchronized (this) {
            for (JsonElement record : records) {
                JsonObject kept = record.getAsJsonObject().deepCopy();
                kept.addProperty("user", user);
                uploads.add(kept);
                System.out.println("stats: upload from " + user + ": " + kept);
            }
        }
        send(exchange, 200, "");
    }

    private void preference(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String user = query.get("user");
        String key = query.get("key");
        String method = exchange.getRequestMethod();
        if (user == null || (key == null) != "GET".equals(method)) {
            send(exchange, 400, "user and key needed");
            return;
        }
        Map<String, String> kept = getPreferences(user);
        if ("GET".equals(method)) {
            JsonObject all = new JsonObject();
            kept.forEach(all::addProperty);
            send(exchange, 200, all.toString());
        } else if ("PUT".equals(method)) {
            String value = read(exchange.getRequestBody());
            int max = data.get("maxPreferenceLength").getAsInt();
            if (value.length() > max) {
                send(exchange, 413, "Preference " + key + " is longer than " + max + " characters");
                return;
            }
            kept.put(key, value);
            System.out.println("stats: preference of " + user + " saved: " + key + "=" + value);
            send(exchange, 200, "");
        } else if ("DELETE".equals(method)) {
            kept.remove(key);
            System.out.println("stats: preference of " + user + " deleted: " + key);
            send(exchange, 200, "");
        } else {
            send(exchange, 405, method + " not allowed");
        }
    }

    private static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : header.split(";")) {
                String[] nameValue = pair.trim().split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals(name)) {
                    return URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
