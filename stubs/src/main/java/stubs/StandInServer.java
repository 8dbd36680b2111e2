// Stand-in for the servers the program talks to: one process, one 127.0.0.1 port per service.
package stubs;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Starts the stand-in services, each on the port its setting names (system property
 * <code>stubs.port.&lt;name&gt;</code>, else its default), with their starting data from
 * <code>/stubs/standin-data.json</code>. Tests start it in-process with port 0 (a free port).
 */
public final class StandInServer {

    /** One service of the stand-in process. */
    public interface Service {
        /** Starts listening on the port (0 for a free one) with the service's part of the data file. */
        void start(int port, JsonObject data) throws IOException;

        int getPort();

        void stop();
    }

    /** Name, default port and factory of each service, in start order. */
    private static final Map<String, Object[]> SERVICES = new LinkedHashMap<>();

    private static void register(String name, int defaultPort, Supplier<? extends Service> factory) {
        SERVICES.put(name, new Object[] {defaultPort, factory});
    }

    static {
        register("mta", 5022, stubs.mta.MtaService::new);
        register("update", 5050, stubs.update.UpdateService::new);
        register("web", 5040, stubs.web.WebService::new);
        register("credit", 5024, stubs.credit.CreditService::new);
        register("trading", 5020, stubs.trading.TradingService::new);
        register("stats", 5060, stubs.stats.StatsService::new);
        register("ems", 5021, stubs.ems.EmsService::new);
    }

    private final Map<String, Service> running = new LinkedHashMap<>();

    private StandInServer() {
    }

    /** Loads the data file from the class path. */
    public static JsonObject loadData() throws IOException {
        try (Reader in = new InputStreamReader(StandInServer.class.getResourceAsStream("standin-data.json"),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * Starts every service. A port of -1 in the map uses the service's setting or default; a
     * service missing from the map gets a free port.
     */
    @SuppressWarnings("unchecked")
    public static StandInServer start(Map<String, Integer> ports) throws IOException {
        JsonObject data = loadData();
        StandInServer server = new StandInServer();
        for (Map.Entry<String, Object[]> e : SERVICES.entrySet()) {
            String name = e.getKey();
            Integer port = ports.containsKey(name) ? ports.get(name) : Integer.valueOf(0);
            if (port < 0) {
                port = Integer.getInteger("stubs.port." + name, (Integer) e.getValue()[0]);
            }
            Service service = ((Supplier<? extends Service>) e.getValue()[1]).get();
            JsonObject part = data.has(name) ? data.getAsJsonObject(name) : new JsonObject();
            service.start(port, part);
            server.running.put(name, service);
        }
        return server;
    }

    /** The running service of that name. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T get(String name) {
        return (T) running.get(name);
    }

    public void stop() {
        for (Service service : running.values()) {
            service.stop();
        }
    }

    public static void main(String[] args) throws Exception {
        Map<String, Integer> ports = new LinkedHashMap<>();
        for (String name : SERVICES.keySet()) {
            ports.put(name, -1);
        }
        final StandInServer server = start(ports);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        for (Map.Entry<String, Service> e : server.running.entrySet()) {
            System.out.println("stand-in " + e.getKey() + " on 127.0.0.1:" + e.getValue().getPort());
        }
        System.out.println("stand-in server ready");
        Thread.currentThread().join();
    }
}
