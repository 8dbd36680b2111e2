/*
 * Fetches statistic definitions from a remote configuration endpoint, keeps those it can use,
 * caches them and pushes them to registered listeners. A call to requestMetadata resolves the
 * configured URL and prepares an HTTP context through the access protocol. It then posts a fixed
 * JSON body and parses the reply with the response handler. Tests are filtered by source, enabled
 * flag and interval, and the survivors replace the cache before each listener is notified. Any
 * exception is logged rather than thrown, and a failed or empty fetch leaves the cache untouched
 * and notifies no one.
 */
package com.selnono.adt.mta.statistics.config;

import com.mibevo.gui.container.fxt.FXTAccessProtocolFactory;
import com.selnono.adt.framework.services.standard.impl.AService;
import com.selnono.adt.mta.statistics.IStatistic;
import com.selnono.adt.mta.statistics.IStatisticsManagerService;
import com.selnono.adt.mta.statistics.StatisticImpl;
import com.selnono.adt.mta.statistics.StatisticsManagerApplicationParameters;
import com.selnono.adt.mta.statistics.config.handler.OpsConsoleMetadataResponseHandler;
import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.services.logging.ADTLogger;
import com.dortevan.adt.mta.sso.IAccessProtocol;
import com.dortevan.fxt.statistics.opsconsole.json.OpsConsoleMetaData;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class OpsConsoleMetaDataService extends AService implements IStatisticsMetadataProvider
{
    private static final ADTLogger LOGGER = ADTLogger.getLogger(OpsConsoleMetaDataService.class);

    /**
     * Copy-on-write, so a listener added while the notification loop runs does not disturb the
     * snapshot that loop is iterating.
     */
    private final List<IStatisticsMetaDataProviderListener> listeners = new CopyOnWriteArrayList<IStatisticsMetaDataProviderListener>();
    /**
     * Holds the statistics from the most recent successful fetch; each such fetch replaces the
     * whole content.
     */
    private final List<IStatistic> statistics = new CopyOnWriteArrayList<IStatistic>();
    @Override
    public void initialise() throws SystemException
    {}

    @Override
    protected void doDestroyService() throws SystemException
    {}

    @Override
    public void addStatisticsMetadataListener(IStatisticsMetaDataProviderListener listener)
    {
        // Membership uses equals, so registering the same listener twice still yields only one
        // notification per fetch.
        if(!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    @Override
    public void requestMetadata(IStatisticsManagerService statisticsService)
    {
        // A new access protocol is created for every request and handed down for URL resolution
        // and connection setup.
        doRetrieveStatConfiguration(statisticsService, FXTAccessProtocolFactory.getInstance().create());
    }

    private void doRetrieveStatConfiguration(IStatisticsManagerService statisticsService,
                                             IAccessProtocol ssoAPI)
    {
        try
        {
            LOGGER.info(String.format("Requesting OpsConsole metadata CP URL: %s", StatisticsManagerApplicationParameters.STAT_CONFIG_URI.getValue()));

            // The configured parameter may be a form that needs resolving; a null result ends the
            // request early with only a warning.
            final URI resolvedCPURL = ssoAPI.resolveCpurl(StatisticsManagerApplicationParameters.STAT_CONFIG_URI.getValue());

            if(null == resolvedCPURL)
            {
                LOGGER.warning(String.format("Unable to resolve opsconsole metadata URL: %s", StatisticsManagerApplicationParameters.STAT_CONFIG_URI.getValue()));
                return;
            }

            //prepare the http context for opsconsole
            final HttpContext context = new BasicHttpContext();
            // This fills the context that is later passed to execute, so it must run before the
            // request is sent.
            ssoAPI.configureAAAServiceConnection( resolvedCPURL, context);

            HttpPost httpPost = new HttpPost(resolvedCPURL);
            StringEntity stringEntity = new StringEntity("{product:\"fxt\"}");
            httpPost.setEntity(stringEntity);

            LOGGER.info(String.format("Requesting OpsConsole metadata from: %s", resolvedCPURL.toString()));
            // The handler converts the HTTP response into metadata; a null result, or one without
            // a test schema, falls to the warning branch below.
            final OpsConsoleMetaData  configMetaData = statisticsService.getStatisticsHttpClient().
                                                       execute(httpPost, new OpsConsoleMetadataResponseHandler(), context);

            if(null != configMetaData && null != configMetaData.getTestSchema())
            {
                //some information is available for the last update made to the source if required
                final long lastUpdated = configMetaData.getLastUpdated();

                final List<IStatistic> newStats = new ArrayList<IStatistic>();

                for(OpsConsoleMetaData.TestSchema test : configMetaData.getTestSchema())
                {
                    if(null == test ||
                       null == test.getTestSource())
                    {
                        // Null entries and tests without a source cannot be matched against a
                        // generator, so they are dropped.
                        continue;
                    }

                    //Note -> only support tests which are supported by the stat generators!
                    switch(test.getTestSource().toUpperCase(Locale.UK))
                    {
                        case "EIKONDM":
                        case "SYSTEMTEST":
                        case "FXTCLIENT":
                            if(!test.isEnabled())
                            {
                                LOGGER.debug("Test is disabled: " + test);
                                // Inside the switch, continue moves on to the next test, skipping
                                // the add below.
                                continue;
                            }
                            // A zero or negative interval is rejected, so every cached statistic
                            // has a positive interval.
                            if(test.getTestInterval() <= 0)
                            {
                                LOGGER.debug("Test interval is invalid: " + test);
                                continue;
                            }
                            newStats.add(new StatisticImpl(test));
                            break;
                        // Any other source is only logged, so such a test never reaches the cache
                        // or the listeners.
                        default:
                            LOGGER.debug("Not handling unsupported test: " + test);
                    }
                }

                statistics.clear();
                statistics.addAll(newStats);

                // Listeners receive a read-only view of this fetch's own list, which is not
                // changed by later fetches.
                final List<IStatistic> unmodifiableList = Collections.unmodifiableList(newStats);
                for(IStatisticsMetaDataProviderListener listener : listeners)
                {
                    LOGGER.info("Nofifying OpsConsole metadata listener");
                    listener.onStatisticMetaDataReceived(this, unmodifiableList);
                }
            }
            else
            {
                LOGGER.warning(String.format("No OpsConsole metadata returned from: %s", resolvedCPURL.toString()));
            }
        }
        catch(Exception exception)
        {
            // Logged with the cause and swallowed, so callers of requestMetadata never see a
            // failure.
            LOGGER.warning("Error accessing opsconsole stat config service: " + exception.getMessage(), exception);
        }
    }

    public List<IStatistic> getStatistics()
    {
        // The read-only view is backed by the live cache, so it reflects later refreshes.
        return Collections.unmodifiableList(statistics);
    }

}
