// Stand-in for the single sign-on SDK: signs in the configured user without a password.
package com.dortevan.adt.mta.sso;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * Signs in the user it is configured for, with no password; the profile, tokens and cpurl
 * addresses come from the sign-on service at the configured address.
 */
public class AccessProtocol implements IAccessProtocol {

    private final String userName;
    private final String serviceUrl;
    private volatile ILoginProfile loginProfile;

    public AccessProtocol(String userName, String serviceUrl) {
        this.userName = userName;
        this.serviceUrl = serviceUrl;
    }

    @Override
    public synchronized ILoginProfile login() {
        if (loginProfile == null) {
            loginProfile = new LoginProfile(userName, this);
        }
        return loginProfile;
    }

    @Override
    public ILoginProfile getLoginProfile() {
        return loginProfile;
    }

    @Override
    public List<ITokenValue> getTokenFor(ServiceType serviceType) {
        final String token = get("/sso/token", "user", userName, "service", serviceType.toString());
        return token == null ? Collections.<ITokenValue>emptyList() : Collections.<ITokenValue>singletonList(() -> token);
    }

    @Override
    public URI resolveCpurl(String cpurl) {
        String url = get("/sso/cpurl", "url", cpurl);
        return url == null ? null : URI.create(url);
    }

    /**
     * Asks the sign-on service.
     *
     * @param namesAndValues the query's names and values, in turn
     * @return the answer, or null when the service refuses or cannot be reached
     */
    String get(String path, String... namesAndValues) {
        StringBuilder query = new StringBuilder(serviceUrl).append(path);
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            query.append(i == 0 ? '?' : '&').append(namesAndValues[i]).append('=')
                    .append(URLEncoder.encode(namesAndValues[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
