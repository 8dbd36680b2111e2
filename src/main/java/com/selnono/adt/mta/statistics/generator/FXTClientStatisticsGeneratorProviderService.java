/*
 * Collects three in-process client figures for the FXTClient source: build version, current market
 * data processing delay and used heap memory. Each requested statistic whose name matches one of
 * these produces a result. The results are turned into JSON strings and written one per line to a
 * file in the output folder, whose name carries a timestamp and the process id.
 */
package com.selnono.adt.mta.statistics.generator;

import com.mibevo.gui.container.BuildVersion;
import com.mibevo.gui.desktop.api.MibeVoEnviroment;
import com.mibevo.liquidity.client.processors.ResponseProcessor;
import com.mibevo.liquidity.client.processors.Timepoints;
import com.selnono.adt.framework.services.standard.impl.AService;
import com.selnono.adt.mta.statistics.IStatistic;
import com.selnono.adt.mta.statistics.StatisticsManagerApplicationParameters;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.services.logging.ADTLogger;
import com.dortevan.fxt.statistics.opsconsole.json.OpsConsoleStatData;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class FXTClientStatisticsGeneratorProviderService extends AService implements IStatisticsGeneratorService {

    private static final ADTLogger LOGGER = ADTLogger.getLogger( FXTClientStatisticsGeneratorProviderService.class );
    private static final String[] SUPPORTED_SOURCES = new String[] { "FXTClient" };
    private static final String STATNAME_FXTVERSION = "FXTVERSION";
    private static final String STATNAME_FXTMKTDDLY = "FXTMKTDDLY";
    private static final String STATNAME_FXTMEMUSE = "FXTMEMUSE";
    private static final String[] SUPPORTED_STATS = new String[] { STATNAME_FXTVERSION, STATNAME_FXTMKTDDLY, STATNAME_FXTMEMUSE };
    /**
     * Bytes per megabyte, used to turn heap bytes into whole megabytes.
     */
    private static final long MEGABYTE = 1024L * 1024L;

    @Override
    public void initialise() throws SystemException {
    }

    @Override
    public boolean handlesStatistic(IStatistic statistic) {
        //Supported sources & stats by this generator
        if(Arrays.stream(SUPPORTED_SOURCES).anyMatch(statistic.getSource()::equalsIgnoreCase) &&
                Arrays.asList(SUPPORTED_STATS).contains(statistic.getName())) {
            return true;
        }

        return false;
    }

    @Override
    public void collectStats(List<IStatistic> statsList, IStatisticResultListener listener) {


        List<OpsConsoleStatData> statsResults = new ArrayList<OpsConsoleStatData>();
        List<String> statsResultsJson = new ArrayList<String>();

        for(IStatistic stat : statsList) {

            // There is no default case, so names other than the three constants add no result.
            switch (stat.getName()) {
                case STATNAME_FXTVERSION:
                    String version = BuildVersion.getBuildVersion();
                    // A null build version is reported as "Dev build".
                    statsResults.add(new OpsConsoleStatData(stat.getName(), version == null ? "Dev build" : version));
                    break;
                case STATNAME_FXTMKTDDLY:
                    final Timepoints mibevoMarketDataTimepoints = ResponseProcessor.getProcessingDelays();
                    final int mibevoProcessingTimeIdx = mibevoMarketDataTimepoints.getIdxCurrentProcessingTime();
                    // The array has length index + 1 so that the index is its last slot; for an
                    // index of 4 the array holds 5 values and element 4 is read after
                    // populateProcessingTimes writes into it.
                    final long[] mibevoProcessingTimes = new long[mibevoProcessingTimeIdx + 1];
                    mibevoMarketDataTimepoints.populateProcessingTimes(mibevoProcessingTimes);
                    final long currentProcessingTime = mibevoProcessingTimes[mibevoProcessingTimeIdx];
                    statsResults.add(new OpsConsoleStatData(stat.getName(), Long.toString(currentProcessingTime)));
                    break;
                case STATNAME_FXTMEMUSE:
                    final Runtime runtime = Runtime.getRuntime();
                    // Current heap size minus free space, divided as a long and so truncated;
                    // 1,572,864 bytes gives 1.
                    final long usedMB = (runtime.totalMemory() - runtime.freeMemory()) / MEGABYTE;
                    statsResults.add(new OpsConsoleStatData(stat.getName(), Long.toString(usedMB)));
                    break;
            }

        }

        for(OpsConsoleStatData statsResult : statsResults) {
            // Files.write puts each string on its own line, one line per result.
            statsResultsJson.add(statsResult.toJSON());
        }

        try {
          // A new formatter per call, so no formatter instance is shared between calls.
          SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
          final String path = StatisticsManagerApplicationParameters.STAT_OUTPUT_PATH.isParameterProvided() ? StatisticsManagerApplicationParameters.STAT_OUTPUT_PATH.getValue() : MibeVoEnviroment.getInstance().getLogDirectory();
          // The name follows fxtclient_<yyyyMMddHHmmss>_<pid>.ops, and the pid keeps the names of
          // processes writing in the same second apart. Default write options create or overwrite
          // the file, which is still written when there are no results.
          Files.write(Paths.get(path, "fxtclient_" + dateFormat.format(new Date()) + "_" + String.valueOf( ProcessHandle.current().pid() ) + ".ops"), statsResultsJson, Charset.defaultCharset());
        } catch(IOException ex) {
            // A write failure is only logged, so the results of this run are lost without reaching
            // the caller.
            LOGGER.error("Exception occurred while collecting statistics using FXTClientStatisticsGeneratorProviderService", ex);
        }
    }

    @Override
    protected void doDestroyService() throws SystemException {
    }

}
