/*
 * Loads the message bundle once, when the class is first used, into the public props table, which
 * callers read directly.
 */
package com.mibevo.ems.ui.misc;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The numbered messages the EMS screens show, from the bundle ClientMessageFactory.properties.
 */
public final class ClientMessageFactory {

	private static final Logger logger = Logger.getLogger(ClientMessageFactory.class.getName());

	public static final Properties props = new Properties();

	static {
		// A missing resource gives a null stream, which load rejects with the NullPointerException
		// caught below. props then stays empty.
		try (InputStream in = ClientMessageFactory.class.getResourceAsStream("ClientMessageFactory.properties")) {
			props.load(in);
		} catch (IOException | NullPointerException e) {
			logger.error("The client messages cannot be read", e);
		}
	}

	private ClientMessageFactory() {
	}
}
