// Stand-in for the single sign-on SDK: the profile that the sign-on service keeps for a user.
package com.dortevan.adt.mta.sso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

/**
 * The profile of a signed-in user, fetched from the sign-on service when first needed. While the
 * service cannot be reached the profile offers no services, entity or roles.
 */
final class LoginProfile implements ILoginProfile {

    /** The profile document of the sign-on service. */
    private static final class Document {
        String entity;
        Map<String, List<String>> roles;
        Map<String, List<String>> services;
    }

    private final String userName;
    private final AccessProtocol accessProtocol;
    private Document document;

    LoginProfile(String userName, AccessProtocol accessProtocol) {
        this.userName = userName;
        this.accessProtocol = accessProtocol;
    }

    private synchronized Document document() {
        if (document == null) {
            String body = accessProtocol.get("/sso/profile", "user", userName);
            if (body == null) {
                return new Document();
            }
            document = new Gson().fromJson(body, Document.class);
        }
        return document;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public IService[] getServices() {
        List<IService> services = new ArrayList<>();
        Map<String, List<String>> found = document().services;
        if (found != null) {
            for (Map.Entry<String, List<String>> e : found.entrySet()) {
                final ServiceType type = ServiceType.lookup(e.getKey());
                final IAccessURI[] uris = e.getValue().stream().map(uri -> (IAccessURI) () -> uri).toArray(IAccessURI[]::new);
                services.add(new IService() {
                    @Override
                    public ServiceType getServiceType() {
                        return type;
                    }

                    @Override
                    public IAccessURI[] getAccessURI() {
                        return uris;
                    }
                });
            }
        }
        return services.toArray(new IService[0]);
    }

    @Override
    public String getEntity() {
        return document().entity;
    }

    @Override
    public Map<String, List<String>> getRoles() {
        Map<String, List<String>> roles = document().roles;
        return roles == null ? Collections.emptyMap() : roles;
    }
}
