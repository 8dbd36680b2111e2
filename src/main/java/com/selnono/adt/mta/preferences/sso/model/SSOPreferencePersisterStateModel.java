/*
 * Builds a transition table in which each state and event class maps to a handler, and the handler
 * returns the next state. A start event gives STARTED, and initialising reads the preferences.
 * Their arrival or failure settles AVAILABLE or NOT_AVAILABLE. In AVAILABLE, load, save, delete,
 * export and import act on the cache and the service. In NOT_AVAILABLE those same five are
 * refused, while a flush reads again. Handlers report failures by setting an error on the event,
 * not by throwing. The one exception is readPreferences, which turns a ValidationException into a
 * SystemException.
 */
package com.selnono.adt.mta.preferences.sso.model;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonParseException;
import com.mibevo.gui.container.fxt.FXTAccessProtocolFactory;
import com.selnono.adt.mta.preferences.sso.SSOPreferencePersister;
import com.selnono.adt.mta.preferences.sso.SSOPreferencePersisterState;
import com.selnono.adt.mta.preferences.sso.event.ASSOPreferencePersisterEvent;
import com.selnono.adt.mta.preferences.sso.event.SSOPreferencePersisterDeletePreferenceEvent;
import com.selnono.adt.mta.preferences.sso.event.SSOPreferencePersisterExportPreferencesEvent;
import com.selnono.adt.mta.preferences.sso.event.SSOPreferencePersisterFlushPreferencesCacheEvent;
import com.selnono.adt.mta.preferences.sso.event.SSOPreferencePersisterImportPreferencesEvent;
import com.selnono.adt.mta.preferences.sso.event.SSOPreferencePersisterInitialisePreferencesEvent;
import com.selnono.adt.mta.preferences.sso.event.SSOPreferencePersisterLoadPreferenceEvent;
import com.selnono.adt.mta.preferences.sso.event.SSOPreferencePersisterPreferencesAvailableEvent;
import com.selnono.adt.mta.preferences.sso.event.SSOPreferencePersisterPreferencesNotAvailableEvent;
import com.selnono.adt.mta.preferences.sso.event.SSOPreferencePersisterSavePreferenceEvent;
import com.selnono.adt.mta.preferences.sso.event.SSOPreferencePersisterStartEvent;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.exceptions.ValidationException;
import com.selnono.adt.utilities.fsm.AFiniteStateMachineModel;
import com.selnono.adt.utilities.preferences.IUPPreference;
import com.selnono.adt.utilities.preferences.IUPPreferencePersisterEventListener;
import com.selnono.adt.utilities.services.logging.ADTLogger;
import com.dortevan.adt.mta.sso.IAccessProtocol;
import com.dortevan.adt.mta.sso.SSOPreference;
import com.dortevan.adt.mta.sso.SSOSystemException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The states of the SSO preference persister and what it does in each. The preferences are kept by
 * the single sign-on service, each under its versioned key with its fields as JSON; once read they
 * are held in the persister's value object, and each save or delete goes to the service at once.
 */
public final class SSOPreferencePersisterStateModel extends AFiniteStateMachineModel {

	private static final ADTLogger LOGGER = ADTLogger.getLogger(SSOPreferencePersisterStateModel.class);

	/**
	 * Machine states are strings, taken from the enum names, so they match
	 * SSOPreferencePersisterState.
	 */
	private static final String STARTED = SSOPreferencePersisterState.STARTED.name();
	private static final String INITIALISING = SSOPreferencePersisterState.INITIALISING.name();
	private static final String AVAILABLE = SSOPreferencePersisterState.AVAILABLE.name();
	private static final String NOT_AVAILABLE = SSOPreferencePersisterState.NOT_AVAILABLE.name();

	/** Dates are kept to the millisecond with their zone. */
	private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	/** Made after the state names, which its transitions use. */
	private static final SSOPreferencePersisterStateModel INSTANCE = new SSOPreferencePersisterStateModel();

	private SSOPreferencePersisterStateModel() {
		// A null state is the machine before it starts.
		addTransition(null, SSOPreferencePersisterStartEvent.class, event -> STARTED);
		addTransition(STARTED, SSOPreferencePersisterInitialisePreferencesEvent.class, this::readPreferences);
		// The result events are accepted in any of the three later states, not only INITIALISING.
		for (String state : new String[] { INITIALISING, AVAILABLE, NOT_AVAILABLE }) {
			addTransition(state, SSOPreferencePersisterPreferencesAvailableEvent.class, this::preferencesAvailable);
			addTransition(state, SSOPreferencePersisterPreferencesNotAvailableEvent.class, this::preferencesNotAvailable);
		}
		// A flush reads again from either settled state; it is not registered for STARTED or
		// INITIALISING.
		addTransition(AVAILABLE, SSOPreferencePersisterFlushPreferencesCacheEvent.class, this::readPreferences);
		addTransition(NOT_AVAILABLE, SSOPreferencePersisterFlushPreferencesCacheEvent.class, this::readPreferences);
		addTransition(AVAILABLE, SSOPreferencePersisterLoadPreferenceEvent.class, this::load);
		addTransition(AVAILABLE, SSOPreferencePersisterSavePreferenceEvent.class, this::save);
		addTransition(AVAILABLE, SSOPreferencePersisterDeletePreferenceEvent.class, this::delete);
		addTransition(AVAILABLE, SSOPreferencePersisterExportPreferencesEvent.class, this::export);
		addTransition(AVAILABLE, SSOPreferencePersisterImportPreferencesEvent.class, this::importPreferences);
		// In NOT_AVAILABLE each of these events gets an error and the state stays NOT_AVAILABLE.
		for (Class<? extends ASSOPreferencePersisterEvent> refused : Arrays.asList(SSOPreferencePersisterLoadPreferenceEvent.class,
				SSOPreferencePersisterSavePreferenceEvent.class, SSOPreferencePersisterDeletePreferenceEvent.class,
				SSOPreferencePersisterExportPreferencesEvent.class, SSOPreferencePersisterImportPreferencesEvent.class)) {
			addTransition(NOT_AVAILABLE, refused, this::refuse);
		}
	}

	public static SSOPreferencePersisterStateModel getInstance() {
		return INSTANCE;
	}

	/**
	 * Each call asks the factory for an access protocol.
	 */
	private static IAccessProtocol sso() {
		return FXTAccessProtocolFactory.getInstance().create();
	}

	/**
	 * Asks the single sign-on service for the user's preferences. Their arrival, or the failure,
	 * is the next event, handled once this one is done.
	 */
	private String readPreferences(ASSOPreferencePersisterEvent event) {
		// Stays null if the service throws, so a failure and a null result both lead to
		// not-available.
		List<SSOPreference> preferences = null;
		try {
			preferences = sso().getPreferences();
		} catch (SSOSystemException exception) {
			LOGGER.warning("Preferences not available: " + exception.getMessage());
		}
		try {
			if (null == preferences) {
				event.getPersister().preferencesNotAvailable();
			} else {
				event.getPersister().preferencesAvailable(preferences);
			}
		} catch (ValidationException exception) {
			// A ValidationException from the persister is rethrown as an internal SystemException.
			throw new SystemException("Internal Error", exception);
		}
		// The usual sequence is STARTED, then INITIALISING on this event, then AVAILABLE or
		// NOT_AVAILABLE on the result event.
		return INITIALISING;
	}

	private String preferencesAvailable(SSOPreferencePersisterPreferencesAvailableEvent event) {
		final Map<String, String> cache = event.getPersister().getPersisterVO().getPreferences();
		// Cleared first, so keys gone from the service leave the cache: a cache holding a and b,
		// with the service returning only a, ends with just a.
		cache.clear();
		for (SSOPreference preference : event.getPreferences()) {
			cache.put(preference.getKey(), preference.getValue());
		}
		LOGGER.info("%d preferences available", cache.size());
		// Listeners are called through the persister's callback.
		event.getPersister().callback(IUPPreferencePersisterEventListener::onPreferencesAvailable);
		return AVAILABLE;
	}

	private String preferencesNotAvailable(ASSOPreferencePersisterEvent event) {
		// Emptied, so no stale values remain while preferences are unavailable.
		event.getPersister().getPersisterVO().getPreferences().clear();
		event.getPersister().callback(IUPPreferencePersisterEventListener::onPreferencesNotAvailable);
		return NOT_AVAILABLE;
	}

	private String load(SSOPreferencePersisterLoadPreferenceEvent event) {
		final IUPPreference preference = event.getPreference();
		final String value = event.getPersister().getPersisterVO().getPreferences().get(event.getPersister().getPreferenceKey(preference));
		if (null != value) {
			try {
				// The InstanceCreator hands Gson the given preference, so its fields are filled in
				// place. Fields absent from the JSON keep their current values, and the returned
				// object is not needed. The same date format as save() lets load read what save
				// wrote.
				new GsonBuilder().setDateFormat(DATE_FORMAT).registerTypeAdapter(preference.getClass(), (InstanceCreator<IUPPreference>) type -> preference)
						.create().fromJson(value, preference.getClass());
			} catch (JsonParseException exception) {
				// The state stays AVAILABLE; only this event carries the error.
				event.setError(new ValidationException(String.format("Preference %s cannot be read: %s", preference.getName(), exception.getMessage()), "sso.preference.unreadable"));
			}
		}
		return AVAILABLE;
	}

	private String save(SSOPreferencePersisterSavePreferenceEvent event) {
		final String key = event.getPersister().getPreferenceKey(event.getPreference());
		// Serialises the preference's fields to JSON with the shared date format.
		store(event, key, new GsonBuilder().setDateFormat(DATE_FORMAT).create().toJson(event.getPreference()));
		return AVAILABLE;
	}

	private String delete(SSOPreferencePersisterDeletePreferenceEvent event) {
		final String key = event.getPersister().getPreferenceKey(event.getPreference());
		try {
			// The service deletes first; the cache entry is removed only on success, so a failure
			// leaves the cache unchanged.
			sso().deletePreference(key);
			event.getPersister().getPersisterVO().getPreferences().remove(key);
		} catch (SSOSystemException exception) {
			event.setError(new ValidationException(String.format("Preference %s not deleted: %s", key, exception.getMessage()), "sso.preference.notDeleted"));
		}
		return AVAILABLE;
	}

	private String export(SSOPreferencePersisterExportPreferencesEvent event) {
		// The TreeMap copy is sorted by key and detached from the live cache, so later saves do
		// not change what the listener receives.
		final Map<String, String> keyValues = new TreeMap<String, String>(event.getPersister().getPersisterVO().getPreferences());
		event.getPersister().callback(event.getListener(), listener -> listener.onExported(keyValues));
		return AVAILABLE;
	}

	/**
	 * Saves the preferences of the current version; those of another version are left out.
	 */
	private String importPreferences(SSOPreferencePersisterImportPreferencesEvent event) {
		// A key counts as this version's only if it starts with the key the persister gives an
		// empty name.
		final String versionPrefix = event.getPersister().getPreferenceKey("");
		final Map<String, String> imported = new TreeMap<String, String>();
		for (Map.Entry<String, String> keyValue : event.getKeyValues().entrySet()) {
			if (!keyValue.getKey().startsWith(versionPrefix)) {
				LOGGER.warning("Preference %s is not of this version: not imported", keyValue.getKey());
			} else if (store(event, keyValue.getKey(), keyValue.getValue())) {
				imported.put(keyValue.getKey(), keyValue.getValue());
			}
		}
		// The listener is called even when nothing was saved, with an empty map.
		event.getPersister().callback(event.getListener(), listener -> listener.onImported(imported));
		return AVAILABLE;
	}

	private String refuse(ASSOPreferencePersisterEvent event) {
		event.setError(new ValidationException("Preferences are not available", "sso.preferences.notAvailable"));
		return NOT_AVAILABLE;
	}

	/**
	 * Saves one preference with the single sign-on service, then in the cache; a refusal is
	 * recorded on the event.
	 *
	 * @return true when it is saved
	 */
	private static boolean store(ASSOPreferencePersisterEvent event, String key, String value) {
		// The service is called first, so the cache only holds values the service accepted.
		try {
			sso().savePreference(new SSOPreference(key, value));
			event.getPersister().getPersisterVO().getPreferences().put(key, value);
			return true;
		} catch (SSOSystemException exception) {
			event.setError(new ValidationException(String.format("Preference %s not saved: %s", key, exception.getMessage()), "sso.preference.notSaved"));
			return false;
		}
	}
}
