package com.mibevo.core.options;

/**
 * An options order called out to a provider by phone instead of being quoted electronically.
 */
public class CalloutOrder extends OptionOrder {

    private static final long serialVersionUID = 1L;
}
