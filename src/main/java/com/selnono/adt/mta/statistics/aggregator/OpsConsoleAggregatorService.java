/*
 * Collects statistic samples from recent .ops files in the statistics output directory, reduces
 * each statistic to one value and writes them as one timestamped .aops JSON file, then deletes the
 * .ops files it read. aggregate first fills the user, install and machine ids, keeping them for
 * later calls; readAllOpsFiles then keeps only files changed within the scan period, and
 * readOpsFile parses one JSON record per line. Samples are grouped by name, matched to their
 * configuration and reduced by the configured operator, or by taking the last sample when no
 * operator is set. Read and write failures are logged, while a failure resolving the ids
 * propagates to the caller.
 */
package com.selnono.adt.mta.statistics.aggregator;

import com.mibevo.gui.container.fxt.FXTAccessProtocolFactory;
import com.mibevo.gui.desktop.api.MibeVoEnviroment;
import com.selnono.adt.framework.services.standard.impl.AService;
import com.selnono.adt.mta.statistics.IStatistic;
import com.selnono.adt.mta.statistics.IStatisticsManagerService;
import com.selnono.adt.mta.statistics.StatisticsManagerApplicationParameters;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.services.logging.ADTLogger;
import com.dortevan.adt.mta.sso.IAccessProtocol;
import com.dortevan.fxt.statistics.opsconsole.json.OpsConsoleAopsData;
import com.dortevan.fxt.statistics.opsconsole.json.OpsConsoleStatData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpsConsoleAggregatorService extends AService implements IStatisticsAggregatorService {

	
	private static final ADTLogger LOGGER = ADTLogger.getLogger(OpsConsoleAggregatorService.class);
	
	/**
	 * Each id is kept once non-empty; initialiseIds fills again any that is still null or empty on
	 * every aggregate call.
	 */
	private String UUID;
	private String installGUID;
	private String machineGUID;
	
	
	@Override
	public void initialise() throws SystemException {
	}


	@Override
	protected void doDestroyService() throws SystemException {
		
	}


	@Override
	public void aggregate(IStatisticsManagerService statisticsService, Map<String, IStatistic> statMap) {
		this.initialiseIds(statisticsService);

		OpsConsoleAopsData.Builder builder = new OpsConsoleAopsData.Builder();
		builder.withTimestamp(new Date());
		builder.withUUID(UUID);
		builder.withInstallGUID(installGUID);
		builder.withMachineGUID(machineGUID);
		
		try
		{

			List<Path> opsFilesRead = new ArrayList<Path>();
			
			// The parameter overrides the desktop log directory; the same directory is both read
			// and written.
			String path = StatisticsManagerApplicationParameters.STAT_OUTPUT_PATH.isParameterProvided()
					? StatisticsManagerApplicationParameters.STAT_OUTPUT_PATH.getValue()
							: MibeVoEnviroment.getInstance().getLogDirectory();
							
			LOGGER.info(String.format("Reading .ops files from: %s", path));
			
			List<OpsConsoleStatData> allStats = readAllOpsFiles(java.nio.file.Paths.get(path), opsFilesRead);
			// With no samples nothing is written and no file is deleted.
			if( 0 != allStats.size() ) {
				Map<String, List<OpsConsoleStatData>> statsResultsMap = new HashMap<String, List<OpsConsoleStatData>>();
				for(OpsConsoleStatData stat : allStats) {
					// Samples keep the order they were read in, which is directory iteration order
					// and then line order within each file.
					if( ! statsResultsMap.containsKey( stat.getName() ) ) {
						statsResultsMap.put( stat.getName(), new ArrayList<OpsConsoleStatData>() );
					}

					LOGGER.debug(String.format("Adding stat result for %s", stat.getName()));
					statsResultsMap.get( stat.getName() ).add( stat );
				}
				
				LOGGER.info("Aggregating results");
				
				for(Map.Entry<String, List<OpsConsoleStatData>> statResultsSet : statsResultsMap.entrySet()) {
					
					LOGGER.debug(String.format("Aggregating results for %s", statResultsSet.getKey()));
					
					// Per-process CPU and memory statistics are reported under fixed ids
					String statResultKey = statResultsSet.getKey();
					// Only names carrying this process's own pid are renamed, e.g. with pid 4242
					// "CPU4242" becomes "CPUUSAGE"; samples from other pids are looked up under
					// their own name.
					if( ( "CPU" + ProcessHandle.current().pid() ).equals( statResultKey ) ) {
						statResultKey = "CPUUSAGE";
					}
					else if( ( "MEM" + ProcessHandle.current().pid() ).equals( statResultKey ) ) {
						statResultKey = "MEMUSAGE";
					}
					
					IStatistic statConfig = statMap.get( statResultKey );
					
					// Statistics with no configuration entry are left out of the output.
					if( null == statConfig || null == statResultsSet.getValue() ) {
						continue;
					}
					
					// With no aggregate method set, the last sample in read order is reported
					// unchanged.
					if( null == statConfig.getAggregateMethod() ) {
						if( null != statResultsSet.getValue() && statResultsSet.getValue().size() > 0 ) {
							builder.withStat( statResultKey, statResultsSet.getValue().get( statResultsSet.getValue().size() - 1 ).getValue() );
						}
					
						continue;
					}
					
					try {
						IAggregatorOperator operator;
						
						switch( statConfig.getAggregateMethod() ) {
						case "avg":
							operator = AggregatorOperatorAvg.getInstance();
							break;
						
						case "sum":
							operator = AggregatorOperatorSum.getInstance();
							break;
							
						case "min":
							operator = AggregatorOperatorMin.getInstance();
							break;
							
						case "max":
							operator = AggregatorOperatorMax.getInstance();
							break;
						
						default:
							// Thrown so that the catch below logs it and skips only this statistic
							// while the others are still aggregated.
							throw new UnsupportedOperationException(String.format("OpsConsoleAggregatorService: Unsupported aggregation method %s for statistic %s", statConfig.getAggregateMethod(), statResultsSet.getKey() ) );
						
						}
						
						String aggregatedValue = operator.execute(statConfig.getType(), statResultsSet.getValue());
						
						builder.withStat( statResultKey, aggregatedValue );
					}
					catch( UnsupportedOperationException ex ) {
						LOGGER.error(String.format("Unsupported aggregation method %s for statistic %s", statConfig.getAggregateMethod(), statResultsSet.getKey() ) );
					}
					
				}
				
				try {
					
					LOGGER.info(String.format("Writing .aops file to: %s", path));
					
					String json = builder.create().toJSON();
					LOGGER.debug(String.format("Aggregated data: %s", json));
					
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
					// The yyyyMMddHHmmss pattern gives a 14-digit stamp, so two runs within one
					// second share a name and the later write replaces the earlier file.
					java.nio.file.Files.write(java.nio.file.Paths.get(path, "fxtclient_" + dateFormat.format(new Date()) + ".aops"), json.getBytes(Charset.defaultCharset()));
					
					
					// Files are deleted only after the .aops write succeeds, so a failed write
					// leaves them in place; a failed delete stops the remaining deletes.
					for(java.nio.file.Path file : opsFilesRead) {
						LOGGER.info(String.format("Deleting: %s", file));
						
						java.nio.file.Files.delete(file);
					}
					
				}
				catch( IOException ex ) {
					LOGGER.error("Exception occurred while recording aggregated Ops Console statistics", ex);
				}
				
			}
			else {
				LOGGER.info("No stats to aggregate");
			}
		} catch (SystemException | IOException ex) {
			LOGGER.error("Exception occurred while reading Ops Console statistics", ex);
		}
	}


	private void initialiseIds(IStatisticsManagerService statisticsService) {
		
		
		try {
			if( null == this.UUID || "".equals( this.UUID ) ) {
				// The SSO user lookup runs even when the UUID parameter is supplied, so a failing
				// lookup still aborts.
				IAccessProtocol ssoAPI = FXTAccessProtocolFactory.getInstance().create();
				String uuid = ssoAPI.getUserInfo().getUuid();
				
				this.UUID = StatisticsManagerApplicationParameters.UUID.isParameterProvided()
						? StatisticsManagerApplicationParameters.UUID.getValue() : uuid;
				LOGGER.info(String.format("UUID: %s", this.UUID));
			}
			
			if( null == this.installGUID || "".equals( this.installGUID ) ) {
				// Without the parameter, the install properties' "id" entry is used, trimmed, or
				// "" when it is absent, which leaves the id empty for another try next call.
				this.installGUID = StatisticsManagerApplicationParameters.INSTALL_GUID.isParameterProvided()
						? StatisticsManagerApplicationParameters.INSTALL_GUID.getValue() : statisticsService.getInstallProperties().getProperty("id", "").trim();
				LOGGER.info(String.format("Install GUID: %s", this.installGUID));
			}
			
			if( null == this.machineGUID || "".equals( this.machineGUID ) ) {
				// May be null when the lookup fails; it is tried again on the next call.
				this.machineGUID = getMachineGuid();
				LOGGER.info(String.format("Machine GUID: %s", this.machineGUID));
			}
		}
		catch( Exception ex ) {
			LOGGER.error("Unable to aggregate OpsConsole data without IDs", ex);
			// Rethrown after logging, so aggregate stops before reading any file, keeping
			// whichever ids were set before the failure.
			throw ex;
		}
	}


	private List<OpsConsoleStatData> readAllOpsFiles(java.nio.file.Path directory, List<Path> filesRead) throws IOException {
		List<OpsConsoleStatData> data = new ArrayList<OpsConsoleStatData>();
		
		try (DirectoryStream<java.nio.file.Path> directoryStream = java.nio.file.Files.newDirectoryStream(directory, "*.ops")) {
			
			boolean noOpsFilesFound = true;
			
			for(java.nio.file.Path file : directoryStream) {
				noOpsFilesFound = false;
				
				boolean fileIsFromThisPeriod = false;
				// STAT_SCAN_PERIOD is in minutes: 15 gives 15 × 60 × 1000 = 900000 ms, so only
				// files changed in the last 15 minutes are read; older files are neither read nor
				// deleted.
				long aggregationPeriodInMillis = StatisticsManagerApplicationParameters.STAT_SCAN_PERIOD.getValue() * 60L * 1000L;
				
				// With NOFOLLOW_LINKS a symbolic link is judged by its own timestamp, not its
				// target's.
				FileTime lastModifiedTime = Files.getLastModifiedTime(file, LinkOption.NOFOLLOW_LINKS);
				FileTime periodStart = FileTime.fromMillis( new Date().getTime() - aggregationPeriodInMillis );
				
				if( lastModifiedTime.compareTo(periodStart) >= 0 ) {
					fileIsFromThisPeriod = true;
				}
				else {
					LOGGER.info( String.format("%s ignored as timestamp %s is before period start at %s", file, lastModifiedTime, periodStart) );
				}
				
				if( fileIsFromThisPeriod ) {
					// A file that fails to read or parse throws out of the loop, so no later file
					// is read and aggregate writes nothing.
					data.addAll( readOpsFile(file) );
					
					filesRead.add(file);
				}
			}
			
			if( noOpsFilesFound ) {
				LOGGER.info(String.format("No .ops files found in %s", directory));
			}
		}
		
		return data;
	}


	private List<OpsConsoleStatData> readOpsFile(java.nio.file.Path file) throws IOException {
		List<OpsConsoleStatData> statsResults = new ArrayList<OpsConsoleStatData>();
		
		LOGGER.info(String.format("Reading: %s", file));
		
		// The whole file is read into memory, and every line, blank ones included, is handed to
		// the JSON parser.
		List<String> lines = java.nio.file.Files.readAllLines(file, Charset.defaultCharset());
		
		for(String line : lines) {
			LOGGER.debug(String.format("Statistic: %s", line));
			
			statsResults.add( OpsConsoleStatData.fromJSON( line ) );
		}
		
		return statsResults;
	}

	
	private String getMachineGuid() {
		String machineGuid = null;

		// Runs the wmic command with stderr merged into stdout; where it cannot start, the
		// IOException is logged and null is returned.
		ProcessBuilder builder = new ProcessBuilder().command("wmic", "csproduct", "get", "UUID").redirectErrorStream(true);

		try {
			Process process = builder.start();
			try (BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()))) {
				String line = null;

				// Skip output up to the "UUID" header line
				while (null != (line = br.readLine()) && ! "UUID".equals(line.trim())) {
					// NOOP
				}

				// Takes the first non-empty, trimmed line after the "UUID" header; if the output
				// ends first, the result stays null.
				while (null != (machineGuid = br.readLine())) {
					machineGuid = machineGuid.trim();
					if (!machineGuid.isEmpty()) {
						LOGGER.info(String.format("WMIC UUID [%s]", machineGuid));
						break;
					}
				}
			}

			// Waits only after the output has been read; the exit code is logged but not checked.
			LOGGER.info(String.format("WMIC exited with: %s", process.waitFor()));
		} catch (IOException | InterruptedException ex) {
			LOGGER.error("Exception in getMachineGuid()", ex);
		}

		if (null == machineGuid) {
			LOGGER.warning("Failed to get Machine ID using WMIC");
		}

		return machineGuid;
	}

}
