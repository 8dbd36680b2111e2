/*
 * Checks how statistics are aggregated in two steps. First, each operator combines values by data
 * type, leaving out text that is not a number. Then the aggregator service reads the .ops files in
 * the output folder, combines the values of each statistic by its aggregate method and writes one
 * .aops file. The second test builds .ops files that contain the per-process CPU name, repeated
 * and unknown statistics, and one file dated an hour back, then checks which files are removed and
 * which values reach the result. The manager it passes returns empty install properties, so the
 * result carries no install id.
 */
package com.selnono.adt.mta.statistics.aggregator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dortevan.fxt.statistics.opsconsole.json.OpsConsoleMetaData;
import com.dortevan.fxt.statistics.opsconsole.json.OpsConsoleStatData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnono.adt.mta.statistics.IStatistic;
import com.selnono.adt.mta.statistics.IStatisticsManagerService;
import com.selnono.adt.mta.statistics.StatisticImpl;
import com.selnono.adt.utilities.applicationparameters.ParameterFetcherListener;
import com.selnono.adt.utilities.applicationparameters.standardproviders.SystemPropertiesApplicationParameterProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.client.HttpClient;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The aggregation of the collected values by each statistic's method.
 */
public class OpsConsoleAggregatorServiceTest {

	/**
	 * A per-test rule, so each test gets a new output folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every value gets the same name, "X"; the operators combine only the values.
	 */
	private static List<OpsConsoleStatData> values(String... values) {
		OpsConsoleStatData[] data = new OpsConsoleStatData[values.length];
		for (int i = 0; i < values.length; i++) {
			data[i] = new OpsConsoleStatData("X", values[i]);
		}
		return Arrays.asList(data);
	}

	@Test
	public void operatorsCombineTheNumbersByTheirType() {
		// 1+2+2 = 5 over 3 is about 1.67, and the long result is "2", so the average is rounded
		// rather than cut off.
		assertEquals("2", AggregatorOperatorAvg.getInstance().execute("long", values("1", "2", "2")));
		// "n/a" is left out, so the average is (1+2)/2 = 1.5.
		assertEquals("1.5", AggregatorOperatorAvg.getInstance().execute("double", values("1", "2", "n/a")));
		assertEquals("6.5", AggregatorOperatorSum.getInstance().execute("double", values("1.25", "5.25")));
		assertEquals("-3", AggregatorOperatorMin.getInstance().execute("int", values("4", "-3", "10")));
		// As a long, 9.6 counts as 10, which beats 4 and -3.
		assertEquals("10", AggregatorOperatorMax.getInstance().execute("long", values("4", "-3", "9.6")));
		try {
			// With no numeric value left, the operator throws UnsupportedOperationException.
			AggregatorOperatorMax.getInstance().execute("long", values("Dev build"));
			fail("no number to aggregate");
		} catch (UnsupportedOperationException expected) {
		}
	}

	@Test
	public void aggregatesTheFilesOfThePeriodWithoutAnInstallId() throws Exception {
		File out = tmp.newFolder();
		System.setProperty("statistics.outputPath", out.getPath());
		new ParameterFetcherListener(new SystemPropertiesApplicationParameterProvider()).init();
		long pid = ProcessHandle.current().pid();
		File a = new File(out, "a.ops");
		File b = new File(out, "b.ops");
		File old = new File(out, "old.ops");
		Files.write(a.toPath(), Arrays.asList(line("CPU" + pid, "10"), line("VERSION", "1.0"), line("VERSION", "1.1"), line("MEMO", "5")));
		Files.write(b.toPath(), Arrays.asList(line("CPU" + pid, "20"), line("MEMO", "7"), line("OTHER", "1")));
		Files.write(old.toPath(), Arrays.asList(line("VERSION", "0.9")));
		// Dated an hour back, this file is outside the period: it is kept, and its 0.9 does not
		// reach the result.
		Files.setLastModifiedTime(old.toPath(), FileTime.fromMillis(System.currentTimeMillis() - 3600000L));
		Map<String, IStatistic> statMap = new HashMap<String, IStatistic>();
		// The files hold CPU<pid> values, which are aggregated under CPUUSAGE: the average of 10
		// and 20 is 15.
		statMap.put("CPUUSAGE", statistic("CPUUSAGE", "avg", "double"));
		// With no method and no type, the last value wins: 1.1 from the file that also holds 1.0.
		statMap.put("VERSION", statistic("VERSION", null, null));
		// No operator is found for "median", so MEMO is left out of the result, and OTHER has no
		// entry in the map at all.
		statMap.put("MEMO", statistic("MEMO", "median", "long"));

		new OpsConsoleAggregatorService().aggregate(new IStatisticsManagerService() {
			@Override
			public HttpClient getStatisticsHttpClient() {
				return null;
			}

			@Override
			public Properties getInstallProperties() {
				return new Properties();
			}
		}, statMap);

		// Both files of the period are deleted once their values have been aggregated.
		assertFalse(a.exists() || b.exists());
		assertTrue("older than the period", old.exists());
		File[] aops = out.listFiles((dir, name) -> name.endsWith(".aops"));
		assertEquals(1, aops.length);
		JsonObject stats = JsonParser.parseString(new String(Files.readAllBytes(aops[0].toPath()), "UTF-8")).getAsJsonObject().getAsJsonObject("stats");
		assertEquals("15", stats.get("CPUUSAGE").getAsString());
		assertEquals("1.1", stats.get("VERSION").getAsString());
		assertEquals("unknown method and unknown statistic left out", 2, stats.size());
	}

	private static String line(String name, String value) {
		return new OpsConsoleStatData(name, value).toJSON();
	}

	private static IStatistic statistic(String name, String method, String type) {
		JsonObject test = new JsonObject();
		test.addProperty("testName", name);
		test.addProperty("aggregateMethod", method);
		test.addProperty("dataType", type);
		// Wraps the single test entry in a testSchema array and builds the statistic from the
		// first entry of the parsed metadata.
		return new StatisticImpl(OpsConsoleMetaData.fromJSON("{\"testSchema\":[" + test + "]}").getTestSchema().get(0));
	}
}
