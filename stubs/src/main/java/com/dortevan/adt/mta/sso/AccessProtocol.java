// Stand-in for the single sign-on SDK: signs in the configured user without a password.
package com.dortevan.adt.mta.sso;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.HttpContext;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Signs in the user it is configured for, with no password; the profile, tokens and cpurl
 * addresses come from the sign-on service at the configured address, the user's preferences from
 * the preference store at its address. A service reached through the sign-on service knows the
 * user by the {@value #AAA_USER_COOKIE} cookie.
 */
public class AccessProtocol implements IAccessProtocol {

    public static final String AAA_USER_COOKIE = "AAAUser";

    private final String userName;
    private final String serviceUrl;
    private final String preferencesUrl;
    private volatile ILoginProfile loginProfile;

    public AccessProtocol(String userName, String serviceUrl, String preferencesUrl) {
        this.userName = userName;
        this.serviceUrl = serviceUrl;
        this.preferencesUrl = preferencesUrl;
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
        if (!cpurl.startsWith("cpurl:")) {
            return URI.create(cpurl);
        }
        String url = get("/sso/cpurl", "url", cpurl);
        return url == null ? null : URI.create(url);
    }

    @Override
    public UserInfo getUserInfo() {
        return new UserInfo(userName);
    }

    @Override
    public void configureAAAServiceConnection(URI uri, HttpContext context) {
        BasicCookieStore cookies = new BasicCookieStore();
        BasicClientCookie cookie = new BasicClientCookie(AAA_USER_COOKIE, URLEncoder.encode(userName, StandardCharsets.UTF_8));
        cookie.setDomain(uri.getHost());
        cookie.setPath("/");
        cookies.addCookie(cookie);
        context.setAttribute(HttpClientContext.COOKIE_STORE, cookies);
    }

    @Override
    public List<SSOPreference> getPreferences() {
        List<SSOPreference> preferences = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(store("GET", null, null)).getAsJsonObject().entrySet()) {
            preferences.add(new SSOPreference(e.getKey(), e.getValue().getAsString()));
        }
        return preferences;
    }

    @Override
    public void savePreference(SSOPreference preference) {
        store("PUT", preference.getKey(), preference.getValue());
    }

    @Override
    public void deletePreference(String key) {
        store("DELETE", key, null);
    }

    /**
     * Sends a request about the user's preferences, or one of them, to the preference store.
     *
     * @return the store's answer
     * @throws SSOSystemException with the store's reason when it refuses, or when it cannot be reached
     */
    private String store(String method, String key, String value) {
        String url = preferencesUrl + "?user=" + URLEncoder.encode(userName, StandardCharsets.UTF_8)
                + (key == null ? "" : "&key=" + URLEncoder.encode(key, StandardCharsets.UTF_8));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (value != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(value.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            try (InputStream in = status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream()) {
                String answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new SSOSystemException(answer);
                }
                return answer;
            }
        } catch (IOException e) {
            throw new SSOSystemException("Preference store not reachable: " + e.getMessage(), e);
        }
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
