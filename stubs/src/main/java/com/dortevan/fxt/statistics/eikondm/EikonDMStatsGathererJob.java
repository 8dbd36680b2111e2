// Stand-in for the statistics gatherer's library, which runs an outside Windows program: the tests it knows are gathered here.
package com.dortevan.fxt.statistics.eikondm;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * Gathers statistics of this process into <code>eikondm_&lt;yyyyMMddHHmmss&gt;.ops</code> in the
 * output folder, one JSON line ({name, value}) a test: CPUUSAGE as <code>CPU&lt;pid&gt;</code> (CPU
 * load in percent), MEMUSAGE as <code>MEM&lt;pid&gt;</code> (committed memory in MB). The gatherer's
 * path is kept but not run.
 */
public final class EikonDMStatsGathererJob {

    private final String eikonDMPath;
    private final List<String> tests;
    private final String outputFolder;

    private EikonDMStatsGathererJob(Builder builder) {
        eikonDMPath = builder.eikonDMPath;
        tests = new ArrayList<>(builder.tests);
        outputFolder = builder.outputFolder;
    }

    /**
     * @throws StatsException for a test it does not know, or when the file cannot be written
     */
    public void run() throws StatsException {
        long pid = ProcessHandle.current().pid();
        List<String> lines = new ArrayList<>();
        for (String test : tests) {
            if ("CPUUSAGE".equals(test)) {
                double load = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getProcessCpuLoad();
                lines.add(line("CPU" + pid, String.format(java.util.Locale.ROOT, "%.1f", Math.max(0, load) * 100)));
            } else if ("MEMUSAGE".equals(test)) {
                long committed = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getCommitted()
                        + ManagementFactory.getMemoryMXBean().getNonHeapMemoryUsage().getCommitted();
                lines.add(line("MEM" + pid, String.valueOf(committed / (1024 * 1024))));
            } else {
                throw new StatsException("Unknown test " + test + " for " + eikonDMPath);
            }
        }
        String name = "eikondm_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".ops";
        try {
            Files.write(Paths.get(outputFolder, name), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new StatsException("Cannot write " + name + " in " + outputFolder, e);
        }
    }

    private static String line(String name, String value) {
        JsonObject line = new JsonObject();
        line.addProperty("name", name);
        line.addProperty("value", value);
        return line.toString();
    }

    public static final class Builder {

        private String eikonDMPath;
        private final List<String> tests = new ArrayList<>();
        private String outputFolder;

        public Builder withEikonDMPath(String eikonDMPath) {
            this.eikonDMPath = eikonDMPath;
            return this;
        }

        /** Adds a test to gather. */
        public Builder withTests(String test) {
            tests.add(test);
            return this;
        }

        public Builder withOutputFolder(String outputFolder) {
            this.outputFolder = outputFolder;
            return this;
        }

        /**
         * @throws StatsException when no test or no output folder is given
         */
        public EikonDMStatsGathererJob create() throws StatsException {
            if (tests.isEmpty() || outputFolder == null) {
                throw new StatsException("A job needs tests and an output folder");
            }
            return new EikonDMStatsGathererJob(this);
        }
    }
}
