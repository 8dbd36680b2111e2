package com.selnono.adt.mta.statistics.uploader;

import com.selnono.adt.framework.services.IService;

import org.apache.http.client.HttpClient;

/**
 * Contract for services that push collected statistics to a remote server.
 */
public interface IStatisticsUploadService extends IService {

    /**
     * This method will upload statistics to a server.
     * 
     * @param httpClient the HTTP client to use.
     */
    void uploadStatistics(HttpClient httpClient);

}
