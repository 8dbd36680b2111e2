// Stand-in for the single sign-on SDK: a failure of the sign-on service or of a service it reaches.
package com.dortevan.adt.mta.sso;

/**
 * The sign-on service, or a service reached through it, failed or refused a request.
 */
public class SSOSystemException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SSOSystemException(String message) {
        super(message);
    }

    public SSOSystemException(String message, Throwable cause) {
        super(message, cause);
    }
}
