package com.mibevo.eikon;

/**
 * An Eikon page or browser could not be created.
 */
public class EikonException extends Exception {

    private static final long serialVersionUID = 1L;

    public EikonException(String message, Throwable cause) {
        super(message, cause);
    }
}
