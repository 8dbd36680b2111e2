/*
 * Turns the metadata service's HTTP answer into parsed statistic definitions, or into an
 * HttpResponseException that carries the status, reason and body.
 */
package com.selnono.adt.mta.statistics.config.handler;

import com.dortevan.fxt.statistics.opsconsole.json.OpsConsoleMetaData;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Reads the statistic definitions from the metadata service's answer.
 */
public class OpsConsoleMetadataResponseHandler implements ResponseHandler<OpsConsoleMetaData> {

    /**
     * @throws HttpResponseException when the service does not answer 200
     */
    @Override
    public OpsConsoleMetaData handleResponse(HttpResponse response) throws IOException {
        // The body is read before the status check so that a failed answer's text can go into the
        // exception message; with no entity, it stays null.
        final String body = null == response.getEntity() ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
        if (200 != response.getStatusLine().getStatusCode()) {
            throw new HttpResponseException(response.getStatusLine().getStatusCode(), response.getStatusLine().getReasonPhrase() + ": " + body);
        }
        // A 200 answer with no entity gives null rather than metadata, so callers must handle that
        // case.
        return null == body ? null : OpsConsoleMetaData.fromJSON(body);
    }
}
