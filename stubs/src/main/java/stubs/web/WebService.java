// Stand-in for the single sign-on service and the web pages it launches, such as the TCA page.
package stubs.web;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubs.StandInServer;

/**
 * Serves the sign-on SDK (the user's profile with its services, one-time service tokens, cpurl
 * addresses), the launcher that turns a token into a session on a target page, and the TCA page
 * of a session. Its users (entity, roles), service paths, cpurl prefixes and the services that
 * take a token but have no address here (tokenServices) come from its data.
 */
public class WebService implements StandInServer.Service {

    private static final Pattern SITE = Pattern.compile("#/site/([^/]+)/");

    /** Issued tokens not yet used: token to user; shared with the services of this process. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Launched sessions: id to {user, target, token}. */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    private JsonObject data;
    private HttpServer server;

    @Override
    public void start(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/sso/profile", this::profile);
        server.createContext("/sso/token", this::token);
        server.createContext("/sso/cpurl", this::cpurl);
        server.createContext("/launcher", this::launch);
        server.createContext("/cp/fxt/", this::tca);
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

    /** The user's entity and roles, and the address of each service. */
    private void profile(HttpExchange exchange) throws IOException {
        JsonObject user = user(query(exchange).get("user"));
        if (user == null) {
            send(exchange, 404, "text/plain", "unknown user");
            return;
        }
        JsonObject profile = user.deepCopy();
        JsonObject services = new JsonObject();
        for (Map.Entry<String, com.google.gson.JsonElement> service : data.getAsJsonObject("services").entrySet()) {
            JsonArray uris = new JsonArray();
            uris.add(base(exchange) + service.getValue().getAsString());
            services.add(service.getKey(), uris);
        }
        profile.add("services", services);
        send(exchange, 200, "application/json", profile.toString());
    }

    /** A new one-time token of a user for a service. */
    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        if (user(query.get("user")) == null || query.get("service") == null
                || !data.getAsJsonObject("services").has(query.get("service"))
                && !data.getAsJsonArray("tokenServices").contains(new JsonPrimitive(query.get("service")))) {
            send(exchange, 403, "text/plain", "no token");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, query.get("user"));
        send(exchange, 200, "text/plain", token);
    }

    /**
     * Uses up a token that this sign-on service issued for the user: the trading and EMS services
     * take one as the password of a single sign-on logon.
     *
     * @return false when the token is not one issued for that user, or was used already
     */
    public static boolean redeem(String token, String user) {
        return token != null && user != null && tokens.remove(token, user);
    }

    /** The web address of a cpurl, by the longest prefix that the data maps to a path here. */
    private void cpurl(HttpExchange exchange) throws IOException {
        String cpurl = query(exchange).get("url");
        String prefix = null;
        for (String candidate : data.getAsJsonObject("cpurls").keySet()) {
            if (cpurl != null && cpurl.startsWith(candidate) && (prefix == null || candidate.length() > prefix.length())) {
                prefix = candidate;
            }
        }
        if (prefix == null) {
            send(exchange, 404, "text/plain", "unknown cpurl");
            return;
        }
        String path = data.getAsJsonObject("cpurls").get(prefix).getAsString();
        send(exchange, 200, "text/plain", base(exchange) + path + cpurl.substring(prefix.length()));
    }

    /** Uses up the token and sends the browser to the target, with the new session in its query. */
    private void launch(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String token = query.get("token");
        String user = token == null ? null : tokens.remove(token);
        String target = query.get("target");
        if (user == null || target == null) {
            page(exchange, 403, "Sign-in refused", "The launch token is not valid or was already used.");
            return;
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, new String[] {user, target, token});
        int hash = target.indexOf('#');
        String head = hash < 0 ? target : target.substring(0, hash);
        String location = head + (head.contains("?") ? "&" : "?") + "session=" + session
                + (hash < 0 ? "" : target.substring(hash));
        exchange.getResponseHeaders().set("Location", location);
        send(exchange, 302, "text/plain", location);
    }

    /** The TCA page of the session's site, for a user whose entity is that site. */
    private void tca(HttpExchange exchange) throws IOException {
        String[] session = sessions.get(String.valueOf(query(exchange).get("session")));
        if (session == null) {
            page(exchange, 403, "TCA", "Not signed in: open TCA through the launcher.");
            return;
        }
        Matcher site = SITE.matcher(session[1]);
        String entity = user(session[0]).get("entity").getAsString();
        if (!site.find() || !site.group(1).equals(entity)) {
            page(exchange, 403, "TCA", session[0] + " may not see the site of " + session[1]);
            return;
        }
        String contents = "{\\\"page\\\":\\\"TCA\\\",\\\"site\\\":\\\"" + entity + "\\\"}";
        page(exchange, 200, "TCA - " + entity, "<p>Signed in as " + escape(session[0]) + " of " + escape(entity)
                + "</p><p>Target: " + escape(session[1]) + "</p><p>Token: " + escape(session[2]) + "</p>"
                + "<script>\nEventFromEikon(\"GENERIC_EVENTS\", \"" + contents + "\")\n</script>");
    }

    private JsonObject user(String name) {
        JsonObject users = data.getAsJsonObject("users");
        return name != null && users.has(name) ? users.getAsJsonObject(name) : null;
    }

    private static String base(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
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

    private static void page(HttpExchange exchange, int status, String title, String body) throws IOException {
        send(exchange, status, "text/html", "<html><head><title>" + escape(title) + "</title></head><body><h2>"
                + escape(title) + "</h2>" + (status == 200 ? body : "<p>" + escape(body) + "</p>") + "</body></html>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
