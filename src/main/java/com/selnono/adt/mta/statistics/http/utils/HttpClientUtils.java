package com.selnono.adt.mta.statistics.http.utils;

import com.mibevo.gui.container.fxt.FXTApplicationParameters;
import com.mibevo.gui.security.EncryptionDecryptionHelper;
import com.mibevo.gui.utilities.ProxyConstants;
import com.selnono.adt.utilities.services.logging.ADTLogger;

import java.net.ProxySelector;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

/**
 * Sets up the statistics HTTP client: the JVM's TLS settings, gzip answers, and the program's proxy
 * with its credentials.
 */
@SuppressWarnings("deprecation")
public class HttpClientUtils {

    private static final ADTLogger LOGGER = ADTLogger.getLogger(HttpClientUtils.class);

    /**
     * Makes https connections use the JVM's key and trust stores.
     */
    public void setupConnectionManager(PoolingClientConnectionManager connectionManager) {
        connectionManager.getSchemeRegistry().register(new Scheme("https", 443, SSLSocketFactory.getSystemSocketFactory()));
    }

    /**
     * Asks for gzipped answers and unzips them.
     */
    public void addGzipCompressionSupport(DefaultHttpClient client) {
        client.addRequestInterceptor((request, context) -> {
            if (!request.containsHeader("Accept-Encoding")) {
                request.addHeader("Accept-Encoding", "gzip");
            }
        });
        client.addResponseInterceptor((response, context) -> {
            final HttpEntity entity = response.getEntity();
            final Header encoding = null == entity ? null : entity.getContentEncoding();
            if (null != encoding) {
                for (HeaderElement element : encoding.getElements()) {
                    if ("gzip".equalsIgnoreCase(element.getName())) {
                        response.setEntity(new GzipDecompressingEntity(entity));
                        return;
                    }
                }
            }
        });
    }

    /**
     * Gives the proxy the user's proxy credentials from the application parameters, when there are
     * any.
     */
    public void setupAuthenticator(DefaultHttpClient client) {
        final String userName = ProxyConstants.getDecodedProxyUserName(FXTApplicationParameters.KEY_PROXY_USERNAME.getValue());
        final char[][] credentials = EncryptionDecryptionHelper.decryptProxyCredentials(FXTApplicationParameters.KEY_PROXY_AUTH.getValue(), userName);
        final String password = null != credentials ? new String(credentials[1]) : FXTApplicationParameters.KEY_PROXY_PASSWORD.getValue();
        if (null != userName && null != password) {
            LOGGER.info("Proxy credentials set for %s", userName);
            client.getCredentialsProvider().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(userName, password));
        }
    }

    /**
     * Routes the requests through the proxy the JVM is set to use for their address.
     */
    public void setupProxy(DefaultHttpClient client) {
        client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
    }
}
