package com.selnono.adt.mta.statistics;

import java.util.Properties;

import org.apache.http.client.HttpClient;

/**
 * What the statistics manager shares with the other statistics services.
 */
public interface IStatisticsManagerService {

    /**
     * @return the HTTP client the statistics services talk to their servers with
     */
    HttpClient getStatisticsHttpClient();

    /**
     * @return the properties the installer wrote, such as the install "id"; empty when there are none
     */
    Properties getInstallProperties();
}
