/*
 * Adapts the preference-persister interface onto a shared finite state machine: each operation
 * wraps its arguments in an event and hands it, with this instance's client, to the singleton
 * machine, which runs the transition for the current state. After the machine returns, any
 * ValidationException a handler stored on the event is rethrown to the caller, and initialise,
 * export and import turn it into a SystemException. Listener notifications are queued on an
 * executor from the factory, so they run off the caller's thread. Only initialise fires the start
 * event, and it does so before the initialise event.
 */
package com.selnono.adt.mta.preferences.sso;

import com.selnono.adt.mta.preferences.IMTAPreferencePersister;
import com.selnono.adt.mta.preferences.IMTAPreferencePersisterImportExportListener;
import com.selnono.adt.mta.preferences.PreferencesApplicationParameters;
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
import com.selnono.adt.mta.preferences.sso.model.SSOPreferencePersisterStateModel;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.exceptions.ValidationException;
import com.selnono.adt.utilities.fsm.AFiniteStateMachine;
import com.selnono.adt.utilities.fsm.FiniteStateMachineClient;
import com.selnono.adt.utilities.preferences.IUPPreference;
import com.selnono.adt.utilities.preferences.IUPPreferencePersisterEventListener;
import com.selnono.adt.utilities.services.logging.ADTLogger;
import com.dortevan.adt.mta.sso.SSOPreference;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;

public class SSOPreferencePersister implements IMTAPreferencePersister {

	public static final ADTLogger LOGGER = ADTLogger.getLogger(SSOPreferencePersister.class);
	
	/**
	 * Action run once for each registered persister listener by the single-argument callback
	 * method.
	 */
	public interface ISSOPreferencePersisterCallback<L extends IUPPreferencePersisterEventListener> {
		public void callback(L listener);
	}
	
	
	/**
	 * Action run against one import/export listener by the two-argument callback method.
	 */
	public interface ISSOExportablePreferencePersisterCallback<L extends IMTAPreferencePersisterImportExportListener> {
		public void callback(L listener);
	}
	
	
	/**
	 * Copy-on-write, so the executor thread can iterate while listeners are added or removed on
	 * other threads; being a set, adding the same listener twice keeps one entry.
	 */
	private final Set<IUPPreferencePersisterEventListener> listeners = new CopyOnWriteArraySet<IUPPreferencePersisterEventListener>();
	
	
	/**
	 * Taken from the factory singleton when the instance is built; every listener callback is
	 * queued here instead of running on the thread that fired the event.
	 */
	private final ExecutorService callbackExecutor = SSOPreferencePersisterFactory.getInstance().getCallbackExecutor();
	
	private final SSOPreferencePersisterVO persisterVO;

	
	/**
	 * Identifies this instance to the shared state machine, which holds its current state name
	 * under the singleton state model.
	 */
	private final FiniteStateMachineClient client;




	
	public SSOPreferencePersister() {
		LOGGER.debug("SSOPreferencePersister()");
		
		this.persisterVO = new SSOPreferencePersisterVO();
		
		// No event is fired here; the machine only receives the start event when initialise runs.
		this.client = new FiniteStateMachineClient(SSOPreferencePersisterStateModel.getInstance(), this.getClass().getName());
	}
	
	
	@Override
	public void initialise() throws SystemException {
		this.startStateMachine();
		
		try
		{
			this.fireEvent(new SSOPreferencePersisterInitialisePreferencesEvent(this));
		}
		catch( ValidationException exception )
		{
			// initialise declares only SystemException, so a validation failure during startup is
			// reported as an internal error.
			throw new SystemException("Internal Error", exception);
		}
			
	}
	
	
	@Override
	public void loadPreference(IUPPreference preference) throws SystemException, ValidationException {
		LOGGER.debug("loadPreference: %s", preference);
		
		this.fireEvent(new SSOPreferencePersisterLoadPreferenceEvent(this, preference));
	}
	
	
	@Override
	public void savePreference(IUPPreference preference) throws SystemException, ValidationException {
		LOGGER.debug("savePreference: %s", preference);
		
		this.fireEvent(new SSOPreferencePersisterSavePreferenceEvent(this, preference));
	}
	
	
	@Override
	public void deletePreference(IUPPreference preference) throws SystemException, ValidationException {
		LOGGER.debug("deletePreference: %s", preference);
		
		this.fireEvent(new SSOPreferencePersisterDeletePreferenceEvent(this, preference));
	}

	
	@Override
	public void addPreferencePersisterEventListener(IUPPreferencePersisterEventListener listener) {
		this.listeners.add(listener);
	}
	
	
	@Override
	public boolean removePreferencePersisterEventListener(IUPPreferencePersisterEventListener listener) {
		return this.listeners.remove(listener);
	}
	
	

	/**
	 * Maps the client's current state name to the enum constant, giving null before any state is
	 * set; valueOf throws IllegalArgumentException for a name that matches no constant.
	 */
	public SSOPreferencePersisterState getState() {
		final String stateName = this.client.getCurrentStateName();
		return null == stateName ? null : SSOPreferencePersisterState.valueOf(stateName);
	}
	
	
	public SSOPreferencePersisterVO getPersisterVO() {
		return this.persisterVO;
	}
	
	
	/**
	 * Queues one task and returns before any listener runs; the task visits the listeners present
	 * when iteration starts, each in its own try, so one listener throwing does not stop the rest.
	 */
	public void callback(final ISSOPreferencePersisterCallback<IUPPreferencePersisterEventListener> callback) {
		this.callbackExecutor.execute(new Runnable() {
			@Override
			public void run() {
				for( final IUPPreferencePersisterEventListener listener : listeners ) {
					try {
						callback.callback(listener);
					}
					catch( final Exception exception ) {
						LOGGER.error("Exception in IUPPreferencePersisterEventListener callback", exception);
					}
				}
			}
				
		});
	}

	
	/**
	 * Targets the single listener passed in, not the registered set; an exception it throws is
	 * logged and goes no further.
	 */
	public void callback(final IMTAPreferencePersisterImportExportListener listener, final ISSOExportablePreferencePersisterCallback<IMTAPreferencePersisterImportExportListener> callback) {
		this.callbackExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					callback.callback(listener);
				}
				catch( final Exception exception ) {
					LOGGER.error("Exception in ISSOPreferencePersisterImportExportListener callback", exception);
				}
			}
				
		});
	}

	
	public String getPreferenceKey(IUPPreference preference) {
		return this.getPreferenceKey(preference.getName());
	}
	
	
	/**
	 * Prefixes the name with the configured preference version, e.g. version "2" and name "theme"
	 * give "2.theme", so the same name gives different keys under different versions.
	 */
	public String getPreferenceKey(String preferenceName) {
		return String.format("%s.%s", PreferencesApplicationParameters.PREFERENCE_VERSION.getValue(), preferenceName);
	}

	
	/**
	 * Delivers the user's stored preferences to the machine as an available event; the state
	 * handlers decide what is done with the list.
	 */
	public void preferencesAvailable(List<SSOPreference> userPreferences) throws SystemException, ValidationException {
		LOGGER.debug("preferencesAvailable");
		
		this.fireEvent(new SSOPreferencePersisterPreferencesAvailableEvent(this, userPreferences));
	}
	
	
	
	@Override
	public void flushPreferencesCache() throws SystemException, ValidationException {
		LOGGER.debug("flushPreferencesCache");
		
		this.fireEvent(new SSOPreferencePersisterFlushPreferencesCacheEvent(this));
	}

	
	public void preferencesNotAvailable() throws SystemException, ValidationException {
		LOGGER.debug("preferencesNotAvailable");
		
		this.fireEvent(new SSOPreferencePersisterPreferencesNotAvailableEvent(this));
	}

	
	private void startStateMachine() {
		try
		{
			this.fireEvent(new SSOPreferencePersisterStartEvent(this));
		}
		catch( ValidationException exception )
		{
			throw new SystemException("Internal Error", exception);
		}
	}
	
	
	/**
	 * The machine reports handler failures by recording them on the event rather than throwing, so
	 * the error is read back after the transition; without this check a failed load or save would
	 * return normally.
	 */
	private void fireEvent(ASSOPreferencePersisterEvent event) throws SystemException, ValidationException {
		AFiniteStateMachine.getInstance().fireEvent(client, event);
		
		final ValidationException error = event.getError();
		if( null != error )
		{
			throw error;
		}
	}

	

	@Override
	public void exportPreferences(IMTAPreferencePersisterImportExportListener exportListener) throws SystemException {
		LOGGER.debug("export preferences");
		
		try
		{
			this.fireEvent(new SSOPreferencePersisterExportPreferencesEvent(this, exportListener));
		}
		catch( ValidationException exception )
		{
			throw new SystemException("Internal Error", exception);
		}
	}

	
	@Override
	public void importPreferences(Map<String, String> keyValues, IMTAPreferencePersisterImportExportListener importListener) throws SystemException {
		LOGGER.debug("import preferences: %s", keyValues);
		
		try
		{
			this.fireEvent(new SSOPreferencePersisterImportPreferencesEvent(this, keyValues, importListener));
		}
		catch( ValidationException exception )
		{
			throw new SystemException("Internal Error", exception);
		}
	}
	
	
	/**
	 * Maps the versioned preference key to the concrete class; ConcurrentHashMap rejects null keys
	 * and values.
	 */
	private final Map<String, Class<? extends IUPPreference>> preferenceClasses = new ConcurrentHashMap<String, Class<? extends IUPPreference>>();
	
	
	@Override
	public void registerPreferenceClass(IUPPreference preferenceInstance)
	{
		try
		{
			// Keyed through getPreferenceKey, so lookups need the versioned key, not the bare
			// name; any failure, such as a null instance, is logged and the class stays
			// unregistered.
			preferenceClasses.put(getPreferenceKey(preferenceInstance), preferenceInstance.getClass());
		}
		catch( Exception e )
		{
			LOGGER.warning("Error registering preference class", e);
		}
	}
	
	
	public Class<? extends IUPPreference> lookupPreferenceClass(String name)
	{
		// Expects the full versioned key; returns null for an unregistered key, and
		// ConcurrentHashMap.get throws NullPointerException on a null name.
		return preferenceClasses.get(name);
	}


}
