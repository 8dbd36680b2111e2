/*
 * Checks the SSO preference persister against the stats service of a StandInServer, for the user
 * bob, whom system properties name. Setup starts the server, points fxt.stats.url at its port and
 * loads the system properties into the application parameters. The one test drives a single
 * persister through initialise, load, save, delete, import and export, and reads bob's preference
 * map on the server directly to see what was stored. It then stops the server and flushes to see
 * the state fall to NOT_AVAILABLE, restarts on the same port and flushes again to see AVAILABLE
 * come back. State changes reach the test as words that a listener queues and the test polls with
 * a timeout.
 */
package com.selnono.adt.mta.preferences.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnono.adt.mta.preferences.IMTAPreferencePersisterImportExportListener;
import com.selnono.adt.utilities.applicationparameters.ParameterFetcherListener;
import com.selnono.adt.utilities.applicationparameters.standardproviders.SystemPropertiesApplicationParameterProvider;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.exceptions.ValidationException;
import com.selnono.adt.utilities.preferences.IUPPreference;
import com.selnono.adt.utilities.preferences.IUPPreferencePersisterEventListener;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.StandInServer;
import stubs.stats.StatsService;

/**
 * The persister's states and the preferences it keeps in the stand-in's store for bob.
 */
public class SSOPreferencePersisterTest {

	private static StandInServer server;
	/**
	 * Kept so the restart near the end of the test can bring the stats service back on the same
	 * port, which fxt.stats.url still names.
	 */
	private static int port;

	/** A preference of the test. */
	static class Layout implements IUPPreference {
		/**
		 * The only field; the stored value is its JSON form, such as {"text":"wide"}.
		 */
		String text;

		@Override
		public String getName() {
			// Stored under the key "1.layout", as the assertions on the server's map show.
			return "layout";
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		server = StandInServer.start(Map.of());
		port = server.get("stats").getPort();
		// Both properties are set before init, so the system-properties provider given to the
		// listener can supply them.
		System.setProperty("fxt.stats.url", "http://127.0.0.1:" + port);
		System.setProperty("fxt.sso.user", "bob");
		new ParameterFetcherListener(new SystemPropertiesApplicationParameterProvider()).init();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	private static Map<String, String> store() {
		// The live map the server keeps for bob, so the test can write to it and read from it
		// directly.
		return server.<StatsService>get("stats").getPreferences("bob");
	}

	private static Layout layout(String text) {
		Layout layout = new Layout();
		layout.text = text;
		return layout;
	}

	@Test
	public void keepsThePreferencesInTheStoreAndRefusesWhatItCannotSave() throws Exception {
		// Seeded before the persister is built, so that the later load finds a value that the
		// persister never saved itself.
		store().put("1.layout", "{\"text\":\"saved before\"}");
		SSOPreferencePersister persister = new SSOPreferencePersister();
		BlockingQueue<String> told = new ArrayBlockingQueue<String>(10);
		persister.addPreferencePersisterEventListener(new IUPPreferencePersisterEventListener() {
			@Override
			public void onPreferencesAvailable() {
				told.add("available");
			}

			@Override
			public void onPreferencesNotAvailable() {
				told.add("not available");
			}
		});
		assertNull(persister.getState());
		persister.initialise();
		assertEquals(SSOPreferencePersisterState.AVAILABLE, persister.getState());
		// Listener calls may come from another thread, so the queue is polled for up to five
		// seconds instead of read at once.
		assertEquals("available", told.poll(5, TimeUnit.SECONDS));

		Layout loaded = new Layout();
		persister.loadPreference(loaded);
		assertEquals("saved before", loaded.text);
		persister.savePreference(layout("wide"));
		assertEquals("{\"text\":\"wide\"}", store().get("1.layout"));
		try {
			// Three thousand characters plus the JSON wrapping exceed the 2048 limit named in the
			// message, so the save must throw ValidationException.
			persister.savePreference(layout("x".repeat(3000)));
			fail("longer than the store keeps");
		} catch (ValidationException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains("longer than 2048"));
		}
		persister.deletePreference(loaded);
		assertFalse(store().containsKey("1.layout"));

		BlockingQueue<Map<String, String>> results = new ArrayBlockingQueue<Map<String, String>>(2);
		IMTAPreferencePersisterImportExportListener listener = new IMTAPreferencePersisterImportExportListener() {
			@Override
			public void onExported(Map<String, String> keyValues) {
				results.add(keyValues);
			}

			@Override
			public void onImported(Map<String, String> keyValues) {
				results.add(keyValues);
			}
		};
		// Of the two keys given, only "1.layout" reaches the listener and the store; the
		// "0.layout" entry is neither reported nor kept.
		persister.importPreferences(Map.of("1.layout", "{\"text\":\"imported\"}", "0.layout", "{}"), listener);
		assertEquals(Map.of("1.layout", "{\"text\":\"imported\"}"), results.poll(5, TimeUnit.SECONDS));
		assertEquals("{\"text\":\"imported\"}", store().get("1.layout"));
		persister.exportPreferences(listener);
		assertEquals(Map.of("1.layout", "{\"text\":\"imported\"}"), results.poll(5, TimeUnit.SECONDS));

		server.stop();
		// The flush is what finds the server gone: the state becomes NOT_AVAILABLE and the
		// listener hears "not available".
		persister.flushPreferencesCache();
		assertEquals(SSOPreferencePersisterState.NOT_AVAILABLE, persister.getState());
		assertEquals("not available", told.poll(5, TimeUnit.SECONDS));
		try {
			// Loading now fails with ValidationException, while exporting fails with
			// SystemException.
			persister.loadPreference(loaded);
			fail("nothing to load from");
		} catch (ValidationException expected) {
		}
		try {
			persister.exportPreferences(listener);
			fail("nothing to export");
		} catch (SystemException expected) {
		}
		// The restart uses the old port, and another flush is needed before the persister reports
		// AVAILABLE again.
		server = StandInServer.start(Map.of("stats", port));
		persister.flushPreferencesCache();
		assertEquals(SSOPreferencePersisterState.AVAILABLE, persister.getState());
	}
}
