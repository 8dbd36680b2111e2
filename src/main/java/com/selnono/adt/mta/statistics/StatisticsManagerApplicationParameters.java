package com.selnono.adt.mta.statistics;

import com.mibevo.gui.container.fxt.FXTApplicationParameters;
import com.selnono.adt.utilities.applicationparameters.IParameterFetcher;
import com.selnono.adt.utilities.applicationparameters.ParameterFetcherFactory;
import com.selnono.adt.utilities.applicationparameters.standardproviders.ResourceBundleParameterProvider;
import com.selnono.adt.utilities.applicationparameters.standardtypes.BooleanApplicationParameter;
import com.selnono.adt.utilities.applicationparameters.standardtypes.IntegerApplicationParameter;
import com.selnono.adt.utilities.applicationparameters.standardtypes.StringApplicationParameter;

/**
 * Application parameters of the statistics services; the defaults stand here. Times are in
 * minutes unless named otherwise.
 */
public final class StatisticsManagerApplicationParameters {
    private static final IParameterFetcher FETCHER = ParameterFetcherFactory.getInstance().createParameterFetcher(new ResourceBundleParameterProvider(null));

    /** Collect statistics or not, whatever the user's setting and the installer said */
    public static final BooleanApplicationParameter COLLECT_STATS = new BooleanApplicationParameter(FETCHER, "statistics.collect", true);

    /** Folder of the statistics files; the log folder when not given */
    public static final StringApplicationParameter STAT_OUTPUT_PATH = new StringApplicationParameter(FETCHER, "statistics.outputPath");

    /** The file the installer writes into the program folder */
    public static final StringApplicationParameter INSTALL_PROPERTIES_FILENAME = new StringApplicationParameter(FETCHER, "statistics.installProperties", "install.properties");

    /** The user's id in the uploads, instead of the single sign-on one */
    public static final StringApplicationParameter UUID = new StringApplicationParameter(FETCHER, "statistics.uuid");

    /** The install id in the uploads, instead of the installer's one */
    public static final StringApplicationParameter INSTALL_GUID = new StringApplicationParameter(FETCHER, "statistics.installGuid");

    /** Where the statistic definitions are asked for: a cpurl or a web address */
    public static final StringApplicationParameter STAT_CONFIG_URI = new StringApplicationParameter(FETCHER, "statistics.configUri", FXTApplicationParameters.STATS_URL.getValue() + "/stats/metadata");

    /** Where the aggregated statistics are uploaded: a cpurl or a web address */
    public static final StringApplicationParameter STAT_UPLOAD_URI = new StringApplicationParameter(FETCHER, "statistics.uploadUri", FXTApplicationParameters.STATS_URL.getValue() + "/stats/upload");

    /** The statistics gatherer; EikonDM/EikonDM.exe in the binary folder when not given */
    public static final StringApplicationParameter STAT_EIKONDM_PATH = new StringApplicationParameter(FETCHER, "statistics.eikonDMPath");

    /** Days that statistics files are kept */
    public static final IntegerApplicationParameter STAT_FILE_TTL = new IntegerApplicationParameter(FETCHER, "statistics.fileTTL", 7);

    public static final IntegerApplicationParameter HTTP_MAX_CONNECTIONS_PER_ROUTE = new IntegerApplicationParameter(FETCHER, "statistics.http.maxConnectionsPerRoute", 2);

    public static final IntegerApplicationParameter HTTP_MAX_CONNECTIONS = new IntegerApplicationParameter(FETCHER, "statistics.http.maxConnections", 10);

    /** When given, the interval of every statistic, the daily ones included */
    public static final IntegerApplicationParameter STAT_INTERVAL = new IntegerApplicationParameter(FETCHER, "statistics.interval", 60);

    /** The interval of the daily statistics */
    public static final IntegerApplicationParameter STAT_DAILY_INTERVAL = new IntegerApplicationParameter(FETCHER, "statistics.dailyInterval", 1440);

    /** Delay of the first run of an interval that no other interval lines up with */
    public static final IntegerApplicationParameter STAT_DAILY_DELAY = new IntegerApplicationParameter(FETCHER, "statistics.dailyDelay", 5);

    /** Delay of the first aggregation */
    public static final IntegerApplicationParameter STAT_SCAN_DELAY = new IntegerApplicationParameter(FETCHER, "statistics.scanDelay", 15);

    /** Time between aggregations; an aggregation reads the files of this last period */
    public static final IntegerApplicationParameter STAT_SCAN_PERIOD = new IntegerApplicationParameter(FETCHER, "statistics.scanPeriod", 15);

    /** Delay of the first upload */
    public static final IntegerApplicationParameter STAT_UPLOAD_DELAY = new IntegerApplicationParameter(FETCHER, "statistics.uploadDelay", 20);

    /** Time between uploads */
    public static final IntegerApplicationParameter STAT_UPLOAD_PERIOD = new IntegerApplicationParameter(FETCHER, "statistics.uploadPeriod", 60);

    private StatisticsManagerApplicationParameters() {
    }
}
