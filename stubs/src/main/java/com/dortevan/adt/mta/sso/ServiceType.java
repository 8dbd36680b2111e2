// Stand-in for the single sign-on SDK: the kinds of service a sign-on profile offers.
package com.dortevan.adt.mta.sso;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A kind of service, such as "AAA_Launcher". There is one instance a name, so types compare with ==.
 */
public final class ServiceType {

    private static final Map<String, ServiceType> TYPES = new ConcurrentHashMap<>();

    private final String name;

    private ServiceType(String name) {
        this.name = name;
    }

    public static ServiceType lookup(String name) {
        return TYPES.computeIfAbsent(name, ServiceType::new);
    }

    @Override
    public String toString() {
        return name;
    }
}
