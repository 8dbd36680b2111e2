/*
 * Runs the application's statistics collection. At startup it decides whether collection is on by
 * weighing a saved preference against an install properties file, purges old .ops and .aops files
 * once, and builds a pooled HTTP client. At login it asks every metadata provider for statistics
 * and files each one under its interval in minutes, aligning the run times with intervals already
 * known. One Task per due minute, keyed in taskList, reschedules its intervals and passes their
 * statistics to the generator services that handle them. Separate fixed-delay jobs run aggregators
 * over statMap and upload services through the HTTP client, and the static collection flag is
 * persisted and pushed to listeners on every change.
 */
package com.selnono.adt.mta.statistics;

import com.mibevo.gui.desktop.api.MibeVoEnviroment;
import com.selnono.adt.framework.services.common.IUPPreferencePersisterService;
import com.selnono.adt.mta.statistics.aggregator.IStatisticsAggregatorService;
import com.selnono.adt.mta.statistics.config.IStatisticsMetaDataProviderListener;
import com.selnono.adt.mta.statistics.config.IStatisticsMetadataProvider;
import com.selnono.adt.mta.statistics.generator.IStatisticsGeneratorService;
import com.selnono.adt.mta.statistics.http.utils.HttpClientUtils;
import com.selnono.adt.mta.statistics.uploader.IStatisticsUploadService;
import com.selnono.adt.mta.ui.services.common.ServiceFinder;
import com.selnono.adt.utilities.calendar.CalendarUtilities;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.exceptions.ValidationException;
import com.selnono.adt.utilities.preferences.IUPPreferencePersister;
import com.selnono.adt.utilities.services.logging.ADTLogger;
import com.selnono.adt.utilities.services.threads.DaemonThreadFactory;
import com.dortevan.adt.mta.sso.ILoginProfile;
import com.dortevan.adt.mta.sso.ServiceType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

public class StatisticsManagerService extends AStatisticsService implements IStatisticsService, IStatisticsManagerService, IStatisticsMetaDataProviderListener {
   /**
    * Holds the install properties file content together with that file's modification time in
    * milliseconds; lastModified stays 0 when no file was loaded, so any saved preference timestamp
    * counts as newer in initialise.
    */
   private class InstallProperties {
      private final Properties properties;
      private long lastModified;

      public InstallProperties() {
         properties = new Properties();
         lastModified = 0;
      }

      public long getLastModified() {
         return lastModified;
      }

      public void load(final InputStream inStream, final long lastModified) throws IOException {
         properties.load(inStream);
         this.lastModified = lastModified;
      }

      public String getProperty(final String key, final String defaultValue) {
         return properties.getProperty(key, defaultValue);
      }

      /**
       * Returns the live Properties instance rather than a copy, so callers of
       * getInstallProperties see and share the same object that initialise read from.
       */
      public Properties getProperties() {
         return properties;
      }

   }

   /**
    * Values of the "collectStatistics" install property; any value other than "1" is treated as
    * disabled.
    */
   private static final String COLLECT_STATS_ENABLED = "1";
   private static final String COLLECT_STATS_DISABLED = "0";

   /**
    * Static, so the flag is shared by every instance of the service; it is read by performLogin,
    * onStatisticMetaDataReceived and isStatisticCollectionEnabled.
    */
   private static boolean collectStatistics = true;
   private static final ADTLogger ENVIRONMENT_LOGGER = ADTLogger.getLogger("environment.mta.statistcs");

   private static final ADTLogger LOGGER = ADTLogger.getLogger(StatisticsManagerService.class);
   private static final SimpleDateFormat LOGGER_DATE_FORMAT_UTC = new SimpleDateFormat("yyyy-MM-dd HH:mm 'UTC'");
   static {
      LOGGER_DATE_FORMAT_UTC.setTimeZone(TimeZone.getTimeZone("UTC"));
   }

   /**
    * SimpleDateFormat is not thread-safe and this formatter is called from several scheduler
    * threads, so every use goes through this lock.
    */
   private static String formatUtc(final Date date) {
      synchronized (LOGGER_DATE_FORMAT_UTC) {
         return LOGGER_DATE_FORMAT_UTC.format(date);
      }
   }

   /**
    * One pool serves the cleanup job, the aggregation and upload jobs and all interval Tasks, so
    * shutting it down in doDestroyService stops all of them.
    */
   private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4, new DaemonThreadFactory("StatisticManager Scheduler"));

   private IUPPreferencePersisterService preferencePersisterService;
   private IUPPreferencePersister preferencePersister;
   private final StatisticsPreference statisticsPreference = new StatisticsPreference();
   private InstallProperties installProperties;
   private HttpClient client;

   /**
    * Interval length in minutes mapped to its schedule; it is sorted so getNewIntervalRunTime can
    * use lastKey and walk the keys in order.
    */
   private final SortedMap<Integer, IntervalInfo> intervalMap = new TreeMap<Integer, IntervalInfo>();
   private final Map<String, IStatistic> statMap = new HashMap<String, IStatistic>();
   /**
    * Run time in minutes since the epoch mapped to the intervals due at that minute; the key's
    * presence means a Task for that minute is already scheduled.
    */
   private final Map<Long, List<IntervalInfo>> taskList = new HashMap<Long, List<IntervalInfo>>();

   private final List<IStatisticsServiceListener> listeners = new ArrayList<IStatisticsServiceListener>();

   @Override
   public void initialise() throws SystemException {

      // The cleanup is queued first and runs on the executor, so it does not depend on the
      // preference or HTTP setup below succeeding.
      scheduleCleanupJob();

      preferencePersisterService = ServiceFinder.get(getServicesManager(), IUPPreferencePersisterService.class);
      preferencePersister = preferencePersisterService.getPreferencePersister();

      installProperties = loadInstallProperties();

      // Stays disabled if loading the preference throws.
      String collectStats = COLLECT_STATS_DISABLED;
      try {
         preferencePersister.loadPreference(statisticsPreference);
         final Date prefLastModifiedTime = statisticsPreference.getLastModified();
         // The newer source wins. A preference saved after the install file was last written
         // decides the setting; otherwise the install property does. A missing collectStatistics
         // value in the preference counts as disabled.
         if (null != prefLastModifiedTime && prefLastModifiedTime.getTime() > installProperties.lastModified) {
            if (null != statisticsPreference.getCollectStatistics() && statisticsPreference.getCollectStatistics()) {
               collectStats = COLLECT_STATS_ENABLED;
            }
         } else {
            collectStats = installProperties.getProperty("collectStatistics", COLLECT_STATS_DISABLED);
         }
      } catch (final SystemException | ValidationException ex) {
         LOGGER.error("Exception retreiving last modified time", ex);
      }

      // A command-line COLLECT_STATS parameter overrides both sources. The call also re-saves the
      // preference with the current time, so on later startups the preference wins unless the
      // install file is modified afterwards.
      doEnableStatisticCollection(StatisticsManagerApplicationParameters.COLLECT_STATS.isParameterProvided() ? StatisticsManagerApplicationParameters.COLLECT_STATS
            .getValue() : COLLECT_STATS_ENABLED.equals(collectStats));

      initialiseHttpClient();
   }

   private void scheduleCleanupJob() {
      executor.schedule(new Runnable() {
         @Override
         public void run() {
            final String path = StatisticsManagerApplicationParameters.STAT_OUTPUT_PATH.isParameterProvided() ? StatisticsManagerApplicationParameters.STAT_OUTPUT_PATH.getValue() : MibeVoEnviroment
                  .getInstance().getLogDirectory();
            LOGGER.info(String.format("Cleaning files older than %d days from: %s", StatisticsManagerApplicationParameters.STAT_FILE_TTL.getValue(), path));
            // Files with either extension are purged with the same time-to-live in days.
            doDeleteFilesFromDirectory(path, "*.ops", StatisticsManagerApplicationParameters.STAT_FILE_TTL.getValue());
            doDeleteFilesFromDirectory(path, "*.aops", StatisticsManagerApplicationParameters.STAT_FILE_TTL.getValue());
         }
      }, 0, TimeUnit.MINUTES);
   }

   private void doDeleteFilesFromDirectory(final String path, final String glob, final int daysToLive) {
      LOGGER.info(String.format("Searching for %s files older than %d days from: %s", glob, daysToLive, path));
      try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(Paths.get(path), glob)) {
         boolean noFilesFound = true;
         for (final Path file : directoryStream) {
            noFilesFound = false;
            try {
               boolean fileIsFromThisPeriod = false;
               // The long literal 24l makes the product long before it can overflow. For 30 days
               // the result is 2,592,000,000 ms, which is above the int maximum of 2,147,483,647.
               final long timeToLiveInMillis = daysToLive * 24l * 60 * 60 * 1000;

               final FileTime lastModifiedTime = Files.getLastModifiedTime(file, LinkOption.NOFOLLOW_LINKS);
               final FileTime periodStart = FileTime.fromMillis(new Date().getTime() - timeToLiveInMillis);
               // A file is kept only if it was modified strictly after the cutoff; a file whose
               // time equals the cutoff exactly is deleted.
               if (lastModifiedTime.compareTo(periodStart) > 0) {
                  fileIsFromThisPeriod = true;
               }

               if (!fileIsFromThisPeriod) {
                  LOGGER.info(String.format("Deleting: %s", file));
                  Files.delete(file);
               }
            } catch (final IOException ex) {
               LOGGER.info(String.format("Unable to delete: %s", file));
               ex.printStackTrace();
            }
         }
         if (noFilesFound) {
            LOGGER.info(String.format("No %s files to delete from: %s", glob, path));
         }
      } catch (final IOException ex) {
         LOGGER.info(String.format("Unable to read files from: %s", path));
         ex.printStackTrace();
      }
   }

   private void initialiseHttpClient() {
      // Pool sizes come from application parameters; HttpClientUtils then adds gzip,
      // authentication and proxy handling to the client built on this manager.
      final PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager();
      connectionManager.setDefaultMaxPerRoute(StatisticsManagerApplicationParameters.HTTP_MAX_CONNECTIONS_PER_ROUTE.getValue());
      connectionManager.setMaxTotal(StatisticsManagerApplicationParameters.HTTP_MAX_CONNECTIONS.getValue());

      final HttpClientUtils utils = new HttpClientUtils();
      utils.setupConnectionManager(connectionManager);
      final DefaultHttpClient client = new DefaultHttpClient(connectionManager);
      utils.addGzipCompressionSupport(client);
      utils.setupAuthenticator(client);
      utils.setupProxy(client);
      this.client = client;
   }

   @Override
   public final HttpClient getStatisticsHttpClient() {
      return client;
   }

   @Override
   protected void doDestroyService() throws SystemException {
      // shutdownNow cancels pending interval Tasks and periodic jobs, and interrupts running ones,
      // before the HTTP connections are closed.
      executor.shutdownNow();
      if (null != client) {
         client.getConnectionManager().shutdown();
      }
   }

   @Override
   public void performLogin(final ILoginProfile loginProfile) {
      // Only logs. Mandatory statistics are still added in onStatisticMetaDataReceived when
      // collection is off.
      if (!collectStatistics) {
         LOGGER.warning("Statistics collection disabled.");
      }

      // The daily interval is restored before metadata is requested, so addStatistic reuses its
      // entry and getNewIntervalRunTime can align other intervals to it.
      initialiseDailyStatsGeneration();

      final List<IStatisticsMetadataProvider> metadataServicesList = getServicesManager().getServicesList(getServiceDescription(), IStatisticsMetadataProvider.class);
      for (final IStatisticsMetadataProvider provider : metadataServicesList) {
         // The service registers as a listener and also requests metadata directly; both paths end
         // in onStatisticMetaDataReceived.
         provider.addStatisticsMetadataListener(this);
         provider.requestMetadata(this);
      }

      initialisePeriodicAggregation();
      initialisePeriodicStatsUpload();
   }

   @Override
   public void updatedProfile(final ServiceType serviceType, final ILoginProfile loginProfile) {
   }

   /**
    * Restores the daily interval only when the last daily run happened on the current GMT day and
    * its next time is still ahead. Otherwise it does nothing, and the daily interval is created
    * fresh by addStatistic.
    */
   private void initialiseDailyStatsGeneration() {
      Date lastDailyTime = null;
      try {
         preferencePersister.loadPreference(statisticsPreference);
         lastDailyTime = statisticsPreference.getLastDailyTime();
      } catch (final SystemException | ValidationException ex) {
         LOGGER.error("Exception retreiving daily stat collection time", ex);
      }
      if (null != lastDailyTime) {
         if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("Previous daily stat time: %s(%s)", lastDailyTime, formatUtc(lastDailyTime)));
         }
         // The current year and day are read before setTime replaces the calendar's time with the
         // last daily time.
         final Calendar cal = CalendarUtilities.getGMTCalendar();
         final int currYear = cal.get(Calendar.YEAR);
         final int currDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
         cal.setTime(lastDailyTime);
         final int lastDailyYear = cal.get(Calendar.YEAR);
         final int lastDailyDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
         LOGGER.info(String.format("Previous daily stat day: %d of %d", lastDailyDayOfYear, lastDailyYear));
         LOGGER.info(String.format("Currently day: %d of %d", currDayOfYear, currYear));
         if (currDayOfYear != lastDailyDayOfYear || currYear != lastDailyYear) {
            LOGGER.info("No previous daily stats logged today, so a new time will be scheduled.");
         } else {
            final Integer interval = StatisticsManagerApplicationParameters.STAT_INTERVAL.isParameterProvided() ? StatisticsManagerApplicationParameters.STAT_INTERVAL.getValue()
                  : StatisticsManagerApplicationParameters.STAT_DAILY_INTERVAL.getValue();
            // Both times are in minutes since the epoch. With a last run at 08:00 and an interval
            // of 1440, the next run is 08:00 the following day. If that moment has already passed,
            // nothing is scheduled here.
            final long nextDailyTimeInMins = TimeUnit.MILLISECONDS.toMinutes(lastDailyTime.getTime()) + interval;
            if (nextDailyTimeInMins > TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis())) {
               final IntervalInfo intervalInfo = new IntervalInfo(interval);
               intervalInfo.setNextRunTime(nextDailyTimeInMins);
               intervalMap.put(interval, intervalInfo);
               scheduleInterval(intervalInfo);
            }
         }
      } else {
         LOGGER.info("No previous daily stat time recorded, so a new time will be scheduled.");
      }
   }

   private void initialisePeriodicAggregation() {
      // Aggregator services are looked up on every run, so services registered later are included.
      executor.scheduleWithFixedDelay(new Runnable() {
         @Override
         public void run() {
            final List<IStatisticsAggregatorService> aggregatorServicesList = getServicesManager().getServicesList(getServiceDescription(), IStatisticsAggregatorService.class);
            for (final IStatisticsAggregatorService aggregator : aggregatorServicesList) {
               try {
                  aggregator.aggregate(StatisticsManagerService.this, statMap);
               } catch (final RuntimeException ex) {
                  LOGGER.error(String.format("Exception thrown from agregator service: %s", aggregator.getServiceProperties().getDescription()), ex);
               }
            }
         }
      }, StatisticsManagerApplicationParameters.STAT_SCAN_DELAY.getValue(), StatisticsManagerApplicationParameters.STAT_SCAN_PERIOD.getValue(), TimeUnit.MINUTES);
      LOGGER.info(String.format("Statistic aggregation scheduled for %d minute period", StatisticsManagerApplicationParameters.STAT_SCAN_PERIOD.getValue()));
   }

   private void initialisePeriodicStatsUpload() {
      executor.scheduleWithFixedDelay(new Runnable() {
         @Override
         public void run() {
            final List<IStatisticsUploadService> uploadServicesList = getServicesManager().getServicesList(getServiceDescription(), IStatisticsUploadService.class);
            for (final IStatisticsUploadService uploadService : uploadServicesList) {
               try {
                  // Every upload service shares the pooled client built in initialiseHttpClient.
                  uploadService.uploadStatistics(getStatisticsHttpClient());
               } catch (final RuntimeException ex) {
                  LOGGER.error(String.format("Exception thrown from upload service: %s", uploadService.getServiceProperties().getDescription()), ex);
               }
            }
         }
      }, StatisticsManagerApplicationParameters.STAT_UPLOAD_DELAY.getValue(), StatisticsManagerApplicationParameters.STAT_UPLOAD_PERIOD.getValue(), TimeUnit.MINUTES);
      LOGGER.info(String.format("Statistic upload scheduled for %d minute period", StatisticsManagerApplicationParameters.STAT_UPLOAD_PERIOD.getValue()));
   }

   @Override
   public synchronized void onStatisticMetaDataReceived(final IStatisticsMetadataProvider metaDataService, final List<IStatistic> list) {
      for (final IStatistic stat : list) {
         LOGGER.info(String.format("Statistic metadata received for %s", stat.getName()));
         // When collection is disabled, only mandatory statistics are added.
         if (collectStatistics || stat.isMandatory()) {
            addStatistic(stat);
         }
      }
   }

   /**
    * Interval length and next run time are both in minutes; nextRunTime counts from the epoch.
    */
   private class IntervalInfo {
      private final int interval;
      private long nextRunTime;
      private final List<IStatistic> stats;

      public IntervalInfo(final int interval) {
         stats = new ArrayList<IStatistic>();
         this.interval = interval;
      }

      public void addStat(final IStatistic stat) {
         stats.add(stat);
      }

      public List<IStatistic> getStats() {
         // Returns a read-only view of the live list, not a copy.
         return Collections.unmodifiableList(stats);
      }

      public Integer getInterval() {
         return interval;
      }

      public void setNextRunTime(final long nextRunTime) {
         this.nextRunTime = nextRunTime;
      }

      public long getNextRunTime() {
         return nextRunTime;
      }

   }

   private void addStatistic(final IStatistic stat) {
      // A provided STAT_INTERVAL forces every statistic into that single interval.
      final Integer interval = StatisticsManagerApplicationParameters.STAT_INTERVAL.isParameterProvided() ? StatisticsManagerApplicationParameters.STAT_INTERVAL.getValue() : stat.getInterval();
      // Only the first statistic of an interval creates and schedules the interval's entry; later
      // ones join the existing schedule.
      if (!intervalMap.containsKey(interval)) {
         final IntervalInfo intervalInfo = new IntervalInfo(interval);
         intervalInfo.setNextRunTime(getNewIntervalRunTime(interval));
         intervalMap.put(interval, intervalInfo);
         scheduleInterval(intervalInfo);
      }
      intervalMap.get(interval).addStat(stat);
      // Keyed by name, so a later statistic with the same name replaces the earlier one in the map
      // given to aggregators.
      statMap.put(stat.getName(), stat);
      LOGGER.info(String.format("Statistic %s added to interval %d", stat.getName(), interval));
   }

   /**
    * Picks a first run time for a new interval so it coincides with an existing compatible
    * interval, falling back to now plus STAT_DAILY_DELAY.
    */
   private long getNewIntervalRunTime(final Integer newInterval) {
      final long currTimeInMins = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
      long nextRunTime = 0;
      if (!intervalMap.isEmpty()) {
         // For an interval at least as long as the longest known one, it searches from the largest
         // key down for a divisor and adopts that interval's next run time. With 15 and 60 known,
         // a new 120 takes the run time of 60.
         if (newInterval >= intervalMap.lastKey()) {
            final Integer[] intervals = intervalMap.keySet().toArray(new Integer[0]);
            for (int idx = intervals.length - 1; idx >= 0; idx--) {
               if (newInterval % intervals[idx] == 0) {
                  nextRunTime = intervalMap.get(intervals[idx]).getNextRunTime();
                  break;
               }
            }
         } else {
            // For a shorter interval, it takes the smallest existing multiple of it and steps back
            // toward now. With the current time at 1000, a 1440 interval due at 2000 and a new
            // interval of 60, (2000-1000)/60 is 16, 16*60 is 960, and the first run is 1040.
            for (final Integer interval : intervalMap.keySet()) {
               if (interval % newInterval == 0) {
                  final long nextRunTimeOfLowestMultiple = intervalMap.get(interval).getNextRunTime();
                  /* step back by whole multiples of the new interval to the earliest run time not before the current time */
                  nextRunTime = nextRunTimeOfLowestMultiple - ((nextRunTimeOfLowestMultiple - currTimeInMins) / newInterval * newInterval);
                  break;
               }
            }
         }
      }
      // Zero here means no compatible interval was found.
      if (0 == nextRunTime) {
         nextRunTime = currTimeInMins + StatisticsManagerApplicationParameters.STAT_DAILY_DELAY.getValue();
      }

      // A borrowed run time that is already past is moved forward by one interval. With 990
      // borrowed, now at 1000 and interval 60, the step-back in the branch above truncates
      // (-10)/60 to 0, and this line yields 1050.
      if (nextRunTime < TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis())) {
         nextRunTime += newInterval;
      }

      LOGGER.info(String.format("New statistic %d minute interval run time %d", newInterval, nextRunTime));

      return nextRunTime;
   }

   /**
    * Runs every interval due at one minute; it is created only by scheduleInterval, one per
    * distinct run time.
    */
   private class Task implements Runnable {
      private final Long runTime;
      private final String runDate;

      private Task(final Long runTime) {
         this.runTime = runTime;
         runDate = formatUtc(new Date(TimeUnit.MINUTES.toMillis(runTime)));
      }

      @Override
      public void run() {
         // A run due now waits for the metadata delivery that scheduled it, so it takes every statistic due.
         synchronized (StatisticsManagerService.this) {
         }
         final List<IStatisticsGeneratorService> generatorServicesList = getServicesManager().getServicesList(getServiceDescription(), IStatisticsGeneratorService.class);
         final Map<IStatisticsGeneratorService, List<IStatistic>> statsToGenerate = new HashMap<IStatisticsGeneratorService, List<IStatistic>>();
         LOGGER.debug(String.format("Executing statistics job for run time %d (%s)", runTime, runDate));
         final List<IntervalInfo> intervalInfoList;
         synchronized (taskList) {
            // Removing the entry claims all intervals due at this minute. If scheduleInterval
            // later uses the same minute again, it finds no key and schedules a new Task.
            intervalInfoList = taskList.remove(runTime);
         }
         for (final IntervalInfo intervalInfo : intervalInfoList) {
            final Date currentTime = new Date();
            final Integer dailyInterval = StatisticsManagerApplicationParameters.STAT_INTERVAL.isParameterProvided() ? StatisticsManagerApplicationParameters.STAT_INTERVAL.getValue()
                  : StatisticsManagerApplicationParameters.STAT_DAILY_INTERVAL.getValue();
            // A run of the daily interval records the current time, so
            // initialiseDailyStatsGeneration can resume the schedule after a restart.
            if (dailyInterval.equals(intervalInfo.getInterval())) {
               if (LOGGER.isInfoEnabled()) {
                  LOGGER.info(String.format("Saving last daily stat time: %s(%s)", currentTime, formatUtc(currentTime)));
               }
               statisticsPreference.setLastDailyTime(currentTime);
               try {
                  preferencePersister.savePreference(statisticsPreference);
               } catch (final SystemException | ValidationException ex) {
                  LOGGER.error("Exception saving daily stat collection time", ex);
               }
            }
            // The next run counts from the actual execution time, not from the planned one, so any
            // lateness carries into later runs.
            intervalInfo.setNextRunTime(TimeUnit.MILLISECONDS.toMinutes(currentTime.getTime()) + intervalInfo.getInterval());
            // Rescheduling happens before any generator is called, so an exception from
            // collectStats does not stop future runs of these intervals.
            scheduleInterval(intervalInfo);
            for (final IStatistic stat : intervalInfo.getStats()) {
               boolean statisticGeneratorAvailable = false;
               // A statistic is passed to every generator that handles it, not only the first one.
               for (final IStatisticsGeneratorService generator : generatorServicesList) {
                  if (generator.handlesStatistic(stat)) {
                     statisticGeneratorAvailable = true;
                     List<IStatistic> pending = statsToGenerate.get(generator);
                     if (null == pending) {
                        pending = new ArrayList<IStatistic>();
                        statsToGenerate.put(generator, pending);
                     }
                     pending.add(stat);
                  }
               }
               if (!statisticGeneratorAvailable) {
                  LOGGER.warning(String.format("No statistics handler defined for due statistic %s %s", stat.getCategory(), stat.getName()));
               }
            }
         }
         // Statistics are batched so each generator gets a single collectStats call for this run.
         for (final IStatisticsGeneratorService generator : statsToGenerate.keySet()) {
            final List<IStatistic> statsList = statsToGenerate.get(generator);
            if (null != statsList && statsList.size() > 0) {
               LOGGER.debug(String.format("Collecting statistics using %s at %d (%s)", generator.toString(), runTime, runDate));
               generator.collectStats(statsList, null);
            }
         }

      }
   }

   private void scheduleInterval(final IntervalInfo intervalInfo) {
      final long nextRunTime = intervalInfo.getNextRunTime();
      // The delay is zero or negative when the run time is already past; the executor then runs
      // the Task right away.
      final long delayInMins = nextRunTime - TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
      if (LOGGER.isInfoEnabled()) {
         LOGGER.info(String.format("Scheduling %d minute interval to run at %d (%s) in %d minute(s) time", intervalInfo.getInterval(), nextRunTime,
               formatUtc(new Date(TimeUnit.MINUTES.toMillis(nextRunTime))), delayInMins));
      }
      synchronized (taskList) {
         // Intervals due at the same minute share one Task. For example, 15- and 60-minute
         // intervals both due at the same minute are handled by a single run.
         if (!taskList.containsKey(nextRunTime)) {
            taskList.put(nextRunTime, new ArrayList<IntervalInfo>());
            executor.schedule(new Task(nextRunTime), delayInMins, TimeUnit.MINUTES);
         }
         taskList.get(nextRunTime).add(intervalInfo);
      }
      final Integer dailyInterval = StatisticsManagerApplicationParameters.STAT_INTERVAL.isParameterProvided() ? StatisticsManagerApplicationParameters.STAT_INTERVAL.getValue()
            : StatisticsManagerApplicationParameters.STAT_DAILY_INTERVAL.getValue();
      if (dailyInterval.equals(intervalInfo.getInterval()) && LOGGER.isInfoEnabled()) {
         final String nextDailyTime = formatUtc(new Date(TimeUnit.MINUTES.toMillis(nextRunTime)));
         LOGGER.info(String.format("Next daily stat time: %d(%s)", nextRunTime, nextDailyTime));
      }
   }

   private InstallProperties loadInstallProperties() {
      final InstallProperties properties = new InstallProperties();
      String filePath = MibeVoEnviroment.getInstance().getProgramDirectory();
      final String fileName = StatisticsManagerApplicationParameters.INSTALL_PROPERTIES_FILENAME.getValue();
      File propertiesFile = new File(filePath, fileName);
      // The file is looked for first in the program directory, then in its parent directory.
      if (!propertiesFile.exists() || !propertiesFile.canRead()) {
         LOGGER.warning("Cannot load local install properties from program directory %1$s: Attempting parent directory", propertiesFile.getAbsolutePath());
         final File programDirectory = new File(filePath);
         propertiesFile = new File(programDirectory.getParent(), fileName);
      }
      // When neither location is readable, an empty holder with lastModified 0 is returned instead
      // of failing.
      if (!propertiesFile.exists() || !propertiesFile.canRead()) {
         LOGGER.warning("Cannot load local install properties from %1$s: file doesn't exist or cannot be read", propertiesFile.getAbsolutePath());
      } else {
         try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(propertiesFile))) {
            LOGGER.info("Loading local install properties from program directory %1$s", propertiesFile.getAbsolutePath());
            // File.lastModified gives milliseconds, the same unit as the preference Date compared
            // in initialise.
            properties.load(in, propertiesFile.lastModified());
         } catch (final IOException ioe) {
            LOGGER.warning("Couldn't read local install properties: %1$s", ioe.getMessage());
         }
      }
      return properties;
   }

   @Override
   public Properties getInstallProperties() {
      // Loads the properties lazily if called before initialise has set them.
      if (null == installProperties) {
         installProperties = loadInstallProperties();
      }
      return installProperties.getProperties();
   }

   /**
    * Sets the shared flag, saves it in the preference with the current time as its modification
    * stamp, and notifies listeners. Statistics already added are neither removed nor added; only
    * later metadata deliveries see the new flag.
    */
   private void doEnableStatisticCollection(final boolean collectStatistics) {
      StatisticsManagerService.collectStatistics = collectStatistics;

      final Date currentTime = new Date();

      // This stamp is what initialise compares against the install file's modification time on the
      // next startup.
      statisticsPreference.setLastModified(currentTime);
      statisticsPreference.setCollectStatistics(collectStatistics);

      try {
         preferencePersister.savePreference(statisticsPreference);
      } catch (final SystemException | ValidationException ex) {
         LOGGER.error("Exception saving last modified time", ex);
      }

      if (!StatisticsManagerService.collectStatistics) {
         ENVIRONMENT_LOGGER.info("Statistics collection disabled.");
         LOGGER.warning("Statistics collection disabled.");
      }

      // Listeners receive one notification per call, even when the value has not changed.
      if (StatisticsManagerService.collectStatistics) {
         for (final IStatisticsServiceListener listener : listeners) {
            listener.onStatisticCollectionEnabled();
         }
      } else {
         for (final IStatisticsServiceListener listener : listeners) {
            listener.onStatisticCollectionDisabled();
         }
      }
   }

   @Override
   public void addListener(final IStatisticsServiceListener listener) {
      listeners.add(listener);
   }

   @Override
   public void removeListener(final IStatisticsServiceListener listener) {
      listeners.remove(listener);
   }

   @Override
   public boolean isStatisticCollectionEnabled() {
      return collectStatistics;
   }

   @Override
   public void setStatisticCollectionEnabled(final boolean statisticCollectionEnabled) {
      doEnableStatisticCollection(statisticCollectionEnabled);
   }
}
