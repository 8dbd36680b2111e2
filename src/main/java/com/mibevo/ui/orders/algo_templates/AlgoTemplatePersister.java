/*
 * Keeps algo templates persisted as user preferences keyed "ALGO_TEMPLATE." plus the template
 * name. The constructor registers for the order port's reference-data-done event and builds the
 * preferences facade. When that event fires, restoreFromDB reads every matching preference value
 * back into the repository. Add, remove and rename events arriving through templatesChaged are
 * written back as asynchronous set or remove requests. Their completion callbacks only log.
 */
package com.mibevo.ui.orders.algo_templates;

import com.mibevo.core.applications.reference.BaseRefDataManagerFacade;
import com.mibevo.core.applications.reference.UserPreferencesManagerFacade;
import com.mibevo.core.referencedata.UserPreferences;
import com.mibevo.core.util.Supplier;
import com.mibevo.core.util.Suppliers;
import com.mibevo.port.GeneralOrderPortListenerAdapter;
import com.mibevo.port.OrderPortConnector;
import com.mibevo.port.OrderPortConnectorMessageSender;
import com.mibevo.port.OrderPortConnectorMessageSource;
import com.mibevo.port.OrderPortHelper;
import com.mibevo.referencedata.ReferenceData;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class AlgoTemplatePersister implements TemplateListener {
	
	/**
	 * Prefix that separates template entries from the user's other preferences, e.g.
	 * "ALGO_TEMPLATE.MyTemplate".
	 */
	private static final String TEMPLATE_USER_REFS_KEY = "ALGO_TEMPLATE.";

	AlgoTemplates repository;
	
	/**
	 * Static, so each new persister replaces the facade for all instances. If the constructor's
	 * try fails it stays at its previous value, null at first, and later store or remove calls
	 * throw into the catch in templatesChaged.
	 */
	private static volatile UserPreferencesManagerFacade userPreferencesManagerFacade = null;
	
	private static Logger logger = Logger.getLogger(AlgoTemplatePersister.class.getName());
	
	public AlgoTemplatePersister(AlgoTemplates repository) {
		this.repository = repository;
		
		try {
			OrderPortConnector connector = OrderPortHelper.getOrderPortConnector();
			connector.addGeneralListener(new GeneralOrderPortListenerAdapter() {
				public void onReferenceDataDone() {
					restoreFromDB();
				}
			});
			OrderPortConnectorMessageSender msgSender = new OrderPortConnectorMessageSender(connector);
			OrderPortConnectorMessageSource msgSource = new OrderPortConnectorMessageSource(connector);
			Supplier<String> supplier = Suppliers.ofInstance(connector.getName());
		    userPreferencesManagerFacade = new UserPreferencesManagerFacade(msgSender, msgSource, supplier);
		}catch(Exception ex) {
			logger.error("Failed to connect and restore from DB", ex);
		}
	   
	}

	
	public void restoreFromDB() {
		Set<String> allData = new HashSet<String>();
		allData = getUserPreferenceData();
		// Each entry is parsed on its own, so one bad value is logged and skipped while the rest
		// still load. Identical stored values collapse into one entry because they are collected
		// in a set.
		for(String data:allData) {
			try {
				logger.error("Restoring from DB: " + AlgoTemplates.AlgoTemplate.fromDBString(data));
				repository.addAlgoTemplate(AlgoTemplates.AlgoTemplate.fromDBString(data));
			}catch(Exception ex) {
				logger.error("Failed to restore template", ex);
			}
		}
	}
	
	public Set<String> getUserPreferenceData()
	{
		Set<String> userPrefsDataSet = new HashSet<>();
		Set<UserPreferences.UserPreferencesObj> userPrefs  = UserPreferences.instance().getPrefsForUser(ReferenceData.getUserName(ReferenceData.getSuperUserEntity()));
		// A null result, null entries and null keys are all skipped, giving an empty set rather
		// than an error.
		if (userPrefs != null)
		{
			Iterator<UserPreferences.UserPreferencesObj> userPref = userPrefs.iterator();
			while(userPref.hasNext())
			{
				UserPreferences.UserPreferencesObj prefObj = userPref.next();
				if(prefObj != null)
				{
					String prefKey = prefObj.getPrefKey();
					if (prefKey != null && prefKey.startsWith(TEMPLATE_USER_REFS_KEY))
					{
						userPrefsDataSet.add(prefObj.getPrefValue());
					}
				}
			}
		}
		return userPrefsDataSet;
		
	}


	@Override
	public void templatesChaged(TemplateEventIntf event) {
		try {
			// Event types other than these three are ignored.
			switch (event.getEvent()) {
			case USER_ADD:
				storeAlgo(event.getAlgoTemplate());
				break;
			case USER_REMOVE:
				removeAlgo(event.getAlgoTemplate().getTemplateName());
				break;
			case RENAME:
				// A rename deletes the preference under the old name before writing under the new
				// one. The two requests are sent independently, and neither waits for the other's
				// callback.
				removeAlgo(event.getOldName());
				storeAlgo(event.getAlgoTemplate());
				break;
			}
		}catch(Exception ex) {
			logger.error("Failed to store algo", ex);
		}
	}
	private void storeAlgo(TemplateInf template) {
		String userName = ReferenceData.getUserName(ReferenceData.getSuperUserEntity());
		// The cast assumes every template is an AlgoTemplates.AlgoTemplate. Any other
		// implementation throws, and the catch in templatesChaged logs it.
		userPreferencesManagerFacade.setUserPreference(userName, getKey(template.getTemplateName()), ((AlgoTemplates.AlgoTemplate)template).toDBString(),
				new BaseRefDataManagerFacade.CompletionListener() 
			{	
					@Override
					public void onSuccess(String requestId) {
						logger.info("Suscess persisting Algo Templates");	
					
					}		
					@Override
					public void onFailure(String requestId) {
						// Failure is only logged. The in-memory repository keeps the change even
						// though the stored preference did not.
						logger.error("Failed persisting Algo Templates");  
						
					}
				});
	}

	private String getKey(String name) {
		return TEMPLATE_USER_REFS_KEY + name;
	}
	private void removeAlgo(String templateName) {
		String userName = ReferenceData.getUserName(ReferenceData.getSuperUserEntity());
		userPreferencesManagerFacade.removeUserPreference(userName, getKey(templateName), 
				new BaseRefDataManagerFacade.CompletionListener()
			{
					@Override
					public void onSuccess(String requestId) {
						logger.info("Suscess persisting Algo Templates");					
					}		
					@Override
					public void onFailure(String requestId) {
						logger.error("Failed persisting Algo Templates");              
					}
				});
	}
	
	

}
