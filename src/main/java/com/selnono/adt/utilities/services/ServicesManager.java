package com.selnono.adt.utilities.services;

import com.selnono.adt.utilities.exceptions.SystemException;
import com.selnono.adt.utilities.exceptions.ValidationException;
import com.selnono.adt.utilities.services.logging.ADTLogger;

import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Holds the handlers that report system and validation exceptions to the user. The default
 * handlers log the exception and show its message in a dialog, later on the event thread, so the
 * caller never waits for the user.
 */
public final class ServicesManager {
	private static final ADTLogger LOGGER = ADTLogger.getLogger(ServicesManager.class);

	public interface ISystemExceptionHandler {
		void handleSystemException(SystemException e);
	}

	public interface IValidationExceptionHandler {
		void handleValidationException(ValidationException e);
	}

	private static volatile ISystemExceptionHandler systemExceptionHandler = e -> {
		LOGGER.error(e.getMessage(), e);
		showMessage("Error", e.getMessage(), JOptionPane.ERROR_MESSAGE);
	};

	private static volatile IValidationExceptionHandler validationExceptionHandler = e -> {
		LOGGER.warning(e.getMessage());
		showMessage("Warning", e.getI18NMessage(), JOptionPane.WARNING_MESSAGE);
	};

	private ServicesManager() {
	}

	private static void showMessage(final String title, final String message, final int type) {
		SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(
				KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), message, title, type));
	}

	/**
	 * For exceptions that are expected and need no action.
	 */
	public static void ignoreException(Exception e) {
		LOGGER.debug("Ignored: " + e);
	}

	public static ISystemExceptionHandler getSystemExceptionHandler() {
		return systemExceptionHandler;
	}

	public static IValidationExceptionHandler getValidationExceptionHandler() {
		return validationExceptionHandler;
	}

	public static void setValidationExceptionHandler(IValidationExceptionHandler handler) {
		validationExceptionHandler = handler;
	}
}
