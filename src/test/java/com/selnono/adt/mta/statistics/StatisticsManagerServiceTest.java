/*
 * Runs the statistics services the way the MTA plugin registers them, against the stats service of
 * a StandInServer, for the user alice, with an install.properties file in a temporary program
 * folder. Each test calls services, which clears alice's preferences, points the output path at a
 * new folder and initialises seven services on a fresh manager. The first test follows the data
 * from the collected .ops files, through aggregation into a single .aops file, to the upload the
 * server records. The second checks that only the mandatory version statistic is written when
 * collection is off. The third reads the manager's log to check how the run times of new intervals
 * are set against one another.
 */
package com.selnono.adt.mta.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortevan.fxt.statistics.opsconsole.json.OpsConsoleMetaData;
import com.google.gson.JsonObject;
import com.mibevo.gui.desktop.api.MibeVoEnviroment;
import com.selnono.adt.framework.services.standard.impl.FrameworkServicesManager;
import com.selnono.adt.mta.preferences.sso.SSOPreferencePersisterService;
import com.selnono.adt.mta.statistics.aggregator.IStatisticsAggregatorService;
import com.selnono.adt.mta.statistics.aggregator.OpsConsoleAggregatorService;
import com.selnono.adt.mta.statistics.config.OpsConsoleMetaDataService;
import com.selnono.adt.mta.statistics.generator.EikonDmStatisticsGeneratorProviderService;
import com.selnono.adt.mta.statistics.generator.FXTClientStatisticsGeneratorProviderService;
import com.selnono.adt.mta.statistics.uploader.IStatisticsUploadService;
import com.selnono.adt.mta.statistics.uploader.OpsConsoleUploaderService;
import com.selnono.adt.mta.ui.services.common.ServiceFinder;
import com.selnono.adt.utilities.applicationparameters.ParameterFetcherListener;
import com.selnono.adt.utilities.applicationparameters.standardproviders.SystemPropertiesApplicationParameterProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.StandInServer;
import stubs.stats.StatsService;

/**
 * The statistics services as the MTA plugin registers them, against the stand-in statistics
 * service, for alice, with the installer's install.properties in the program folder.
 */
public class StatisticsManagerServiceTest {

    /**
     * A class rule, so a single temporary folder serves every test; each test makes its own output
     * folder inside it.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static StandInServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StandInServer.start(Map.of());
        File program = tmp.newFolder("program");
        // The id reaches the upload as installGUID "install-42".
        Files.write(new File(program, "install.properties").toPath(), Arrays.asList("id=install-42", "collectStatistics=1"));
        System.setProperty("fxt.stats.url", "http://127.0.0.1:" + server.get("stats").getPort());
        System.setProperty("fxt.sso.user", "alice");
        System.setProperty("fxt.dir.program", program.getPath());
        // Zero for the collection tests; the interval test raises it to 20 only while it
        // schedules, then puts it back.
        System.setProperty("statistics.dailyDelay", "0");
        new ParameterFetcherListener(new SystemPropertiesApplicationParameterProvider()).init();
        MibeVoEnviroment.createInstance(new String[0]);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * The statistics services registered and started as the MTA plugin does, writing into a new
     * folder, for alice with no preferences saved (so the daily statistics are due).
     */
    private static FrameworkServicesManager services(File out) {
        // Run before the services start, so each test begins with no saved preferences for alice,
        // whatever an earlier test stored.
        server.<StatsService>get("stats").getPreferences("alice").clear();
        // Set before initialiseServices, so the services started by this call write into the new
        // folder.
        System.setProperty("statistics.outputPath", out.getPath());
        FrameworkServicesManager services = new FrameworkServicesManager();
        services.registerService(new SSOPreferencePersisterService());
        services.registerService(new StatisticsManagerService());
        services.registerService(new OpsConsoleMetaDataService());
        services.registerService(new FXTClientStatisticsGeneratorProviderService());
        services.registerService(new EikonDmStatisticsGeneratorProviderService());
        services.registerService(new OpsConsoleAggregatorService());
        services.registerService(new OpsConsoleUploaderService());
        services.initialiseServices();
        return services;
    }

    /**
     * Polls up to 100 times, 100 ms apart (about ten seconds). Once count files exist it waits 200
     * ms more and lists again, so files written just after the first look are included and the
     * list may hold more than count. On timeout it throws AssertionError.
     */
    private static List<File> waitForFiles(File out, String suffix, int count) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            File[] files = out.listFiles((dir, name) -> name.endsWith(suffix));
            if (files.length >= count) {
                Thread.sleep(200);
                return Arrays.asList(out.listFiles((dir, name) -> name.endsWith(suffix)));
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + suffix + " files in " + out);
    }

    /**
     * Joins the files as UTF-8 text in the order given; listFiles guarantees no order, so callers
     * only check what the text contains.
     */
    private static String read(List<File> files) throws Exception {
        StringBuilder text = new StringBuilder();
        for (File file : files) {
            text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    @Test
    public void collectsAggregatesAndUploadsTheDefinedStatistics() throws Exception {
        File out = tmp.newFolder();
        FrameworkServicesManager services = services(out);
        StatisticsManagerService manager = ServiceFinder.get(services, StatisticsManagerService.class);
        manager.setStatisticCollectionEnabled(true);
        // With collection enabled, logging in starts the collection that writes the .ops files
        // waited for below.
        manager.performLogin(null);

        // The process statistics are collected as CPU<pid> and MEM<pid>, but after aggregation
        // they are uploaded as CPUUSAGE and MEMUSAGE.
        long pid = ProcessHandle.current().pid();
        String collected = read(waitForFiles(out, ".ops", 2));
        for (String name : new String[] {"FXTVERSION", "FXTMEMUSE", "FXTMKTDDLY", "CPU" + pid, "MEM" + pid}) {
            assertTrue(name + " in " + collected, collected.contains("\"" + name + "\""));
        }
        // Keys each statistic by its name, which is the form that aggregate expects.
        Map<String, IStatistic> statMap = ServiceFinder.get(services, OpsConsoleMetaDataService.class).getStatistics().stream()
                .collect(Collectors.toMap(IStatistic::getName, s -> s));
        ServiceFinder.get(services, IStatisticsAggregatorService.class).aggregate(manager, statMap);
        assertEquals(0, out.listFiles((dir, name) -> name.endsWith(".ops")).length);
        // Aggregation deletes every .ops file and leaves one .aops file with the combined values.
        assertEquals(1, out.listFiles((dir, name) -> name.endsWith(".aops")).length);

        ServiceFinder.get(services, IStatisticsUploadService.class).uploadStatistics(manager.getStatisticsHttpClient());
        // A successful upload deletes the .aops file.
        assertEquals(0, out.listFiles((dir, name) -> name.endsWith(".aops")).length);
        StatsService stats = server.get("stats");
        JsonObject upload = stats.getUploads().get(0);
        assertEquals("alice", upload.get("user").getAsString());
        assertEquals("install-42", upload.get("installGUID").getAsString());
        assertEquals(Set.of("FXTVERSION", "FXTMEMUSE", "FXTMKTDDLY", "CPUUSAGE", "MEMUSAGE"), upload.getAsJsonObject("stats").keySet());
        // The run has saved a daily time in alice's preferences under "1.statistics".
        assertTrue(stats.getPreferences("alice").get("1.statistics").contains("lastDailyTime"));

        // An .aops file holding only {} is refused by the service, and a refused file stays in the
        // folder.
        Files.write(new File(out, "bad.aops").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        ServiceFinder.get(services, IStatisticsUploadService.class).uploadStatistics(manager.getStatisticsHttpClient());
        assertTrue("refused by the service, kept", new File(out, "bad.aops").exists());
    }

    @Test
    public void collectsOnlyMandatoryStatisticsWhenCollectionIsOff() throws Exception {
        File out = tmp.newFolder();
        StatisticsManagerService manager = ServiceFinder.get(services(out), StatisticsManagerService.class);
        manager.setStatisticCollectionEnabled(false);
        manager.performLogin(null);

        List<File> files = waitForFiles(out, ".ops", 1);
        // Gives any later file time to appear, so the count of one shows that nothing beyond the
        // mandatory statistic is collected.
        Thread.sleep(500);
        assertEquals(1, out.listFiles((dir, name) -> name.endsWith(".ops")).length);
        assertEquals("{\"name\":\"FXTVERSION\",\"value\":\"Dev build\"}", read(files).trim());
    }

    @Test
    public void newIntervalsRunWithTheIntervalsTheyDivideOrMultiply() throws Exception {
        final List<String> messages = new CopyOnWriteArrayList<String>();
        // Captures each rendered message from the manager's logger; a CopyOnWriteArrayList lets
        // the loop below iterate the list even if another thread is still logging.
        Logger.getLogger(StatisticsManagerService.class).addAppender(new AppenderSkeleton() {
            @Override
            protected void append(LoggingEvent event) {
                messages.add(event.getRenderedMessage());
            }

            @Override
            public void close() {
            }

            @Override
            public boolean requiresLayout() {
                return false;
            }
        });
        StatisticsManagerService manager = ServiceFinder.get(services(tmp.newFolder()), StatisticsManagerService.class);
        System.setProperty("statistics.dailyDelay", "20");
        try {
            // Waits until the clock is at second 50 or earlier, which leaves at least ten seconds
            // before the minute changes while the run times are set.
            while (LocalTime.now().getSecond() > 50) {
                Thread.sleep(500);
            }
            List<IStatistic> list = new ArrayList<IStatistic>();
            // Added in this order, each as a mandatory statistic whose testInterval gives its
            // length in minutes.
            for (int interval : new int[] {60, 15, 120, 7, 4}) {
                list.add(new StatisticImpl(OpsConsoleMetaData.fromJSON("{\"testSchema\":[{\"testName\":\"T" + interval
                        + "\",\"testSource\":\"Test\",\"mandatory\":true,\"testInterval\":" + interval + "}]}").getTestSchema().get(0)));
            }
            manager.onStatisticMetaDataReceived(null, list);
        } finally {
            System.setProperty("statistics.dailyDelay", "0");
        }
        Map<Integer, Long> runTimes = new HashMap<Integer, Long>();
        // Whole-message match; a later message for the same interval replaces the earlier one in
        // the map.
        Pattern scheduled = Pattern.compile("New statistic (\\d+) minute interval run time (\\d+)");
        for (String message : messages) {
            Matcher matcher = scheduled.matcher(message);
            if (matcher.matches()) {
                runTimes.put(Integer.valueOf(matcher.group(1)), Long.valueOf(matcher.group(2)));
            }
        }
        // Worked example: if the 60-minute run is logged as 1000, the test expects 985 for 15,
        // 1000 for both 120 and 7, and 980 for 4.
        long first = runTimes.get(60);
        assertEquals("stepped back to the earliest run from now", first - 15, (long) runTimes.get(15));
        assertEquals("with the run of its divisor", first, (long) runTimes.get(120));
        assertEquals("no divisor nor multiple: after the delay", first, (long) runTimes.get(7));
        assertEquals("with the run of its multiple 60, now", first - 20, (long) runTimes.get(4));
    }
}
