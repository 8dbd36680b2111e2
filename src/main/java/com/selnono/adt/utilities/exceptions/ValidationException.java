package com.selnono.adt.utilities.exceptions;

/**
 * Exception carrying simple validation messages
 * 
 */
public class ValidationException extends Exception {

	/**
	 *  Exception type code
	 */
	private final IValidationExceptionType type;

	/**
	 * I18N message key
	 */
	private final String i18nMessage;

	/**
	 * The set of ignorable behaviours that will allow for this message to be ignored
	 */
	private final IIgnorableBehaviour[] ignorableBehaviours;

	/**
	 * The user data associated with this vetoable
	 */
	private final Object[] data;

	/**
	 * Sub interface to allow us to differentiate between various types of vetoable
	 *
	 */
	public interface IValidationExceptionType {
	}

	/**
	 * Enumeration of the exception types
	 */
	public static enum ValidationExceptionType implements IValidationExceptionType {

		/** General type */
		GENERAL
	}

	/**
	 * Create a new instance of the ValidationException.
	 * 
	 * @param message default message
	 * @param i18nMessage the resource bundle key for the message associated with the exception
	 */
	public ValidationException(String message, String i18nMessage) {
		// Defaults to GENERAL with no ignorable behaviours and no data.
		this(message, i18nMessage, null, ValidationExceptionType.GENERAL, null);
	}

	/**
	 * Create a new instance of the ValidationException.
	 * 
	 * @param message default message
	 * @param i18nMessage the resource bundle key for the message associated with the exception
	 * @param data the data associated with the message 
	 */
	public ValidationException(String message, String i18nMessage, Object[] data) {
		this(message, i18nMessage, null, ValidationExceptionType.GENERAL, data);
	}

	/**
	 * Create a new instance of the ValidationException.
	 * 
	 * @param message default message
	 * @param i18nMessage the resource bundle key for the message associated with the exception
	 * @param ignorableBehaviours ignorable behaviours associated with this exception
	 */
	public ValidationException(String message, String i18nMessage, IIgnorableBehaviour[] ignorableBehaviours) {
		this(message, i18nMessage, ignorableBehaviours, ValidationExceptionType.GENERAL, null);
	}

	/**
	 * Create a new instance of the ValidationException.
	 * 
	 * @param message default message
	 * @param i18nMessage the resource bundle key for the message associated with the exception
	 * @param ignorableBehaviours ignorable behaviours associated with this exception
	 * @param type the type of validation exception
	 */
	public ValidationException(
		String message,
		String i18nMessage,
		IIgnorableBehaviour[] ignorableBehaviours,
		IValidationExceptionType type) {
		this(message, i18nMessage, ignorableBehaviours, type, null);
	}

	/**
	 * Create a new instance of the ValidationException.
	 * 
	 * @param message default message
	 * @param i18nMessage the resource bundle key for the message associated with the exception
	 * @param ignorableBehaviours ignorable behaviours associated with this exception
	 * @param type the type of validation exception
	 * @param data the data associated with this message
	 */
	public ValidationException(
		String message,
		String i18nMessage,
		IIgnorableBehaviour[] ignorableBehaviours,
		IValidationExceptionType type,
		Object[] data) {
		super(message);
		this.type = type;
		this.i18nMessage = i18nMessage;
		// The data array is kept by reference, so later changes to it by the caller are seen
		// through getData.
		this.data = data;
		// Copies the behaviours array so later changes to the caller's array do not alter this
		// exception. Null stays null, and the count reports zero for both null and an empty array.
		if (null != ignorableBehaviours) {
			this.ignorableBehaviours = new IIgnorableBehaviour[ignorableBehaviours.length];
			System.arraycopy(ignorableBehaviours, 0, this.ignorableBehaviours, 0, ignorableBehaviours
					.length);
		} else {
			this.ignorableBehaviours = null;
		}
	}

	/**
	 * Return the key used to look up this message in the internationalisation files
	 * 
	 * @return the key used to look up this message in the internationalisation files
	 * @deprecated use getI18NMessage
	 */
	@Deprecated
	public String getI18NKey() {
		// Delegates so both accessors always return the same key.
		return getI18NMessage();
	}

	/**
	 * Return the key used to look up this message in the internationalisation files
	 * 
	 * @return the key used to look up this message in the internationalisation files
	 */
	public String getI18NMessage() {
		return i18nMessage;
	}

	/**
	 * Return an element from within the array of ignorable behaviours
	 * 
	 * @param index The index within the array of ignorable behaviours
	 * @return an element from within the array of ignorable behaviours
	 */
	public IIgnorableBehaviour getIIgnorableBehaviourAt(int index) {
		// Throws NullPointerException when no behaviours were given, and
		// ArrayIndexOutOfBoundsException outside 0 to count minus 1, so check
		// getIIgnorableBehaviourCount first.
		return ignorableBehaviours[index];
	}

	/**
	 * Return the number of ignorable behaviours set of this validation exception
	 * 
	 * @return the number of ignorable behaviours set of this validation exception
	 */
	public int getIIgnorableBehaviourCount() {
		// With no behaviours supplied, the count is 0 rather than an error.
		int count = 0;
		if (null != ignorableBehaviours) {
			count = ignorableBehaviours.length;
		}
		return count;
	}

	/**
	 * Return the type of validation exception
	 * 
	 * @return the type of validation exception
	 */
	public IValidationExceptionType getType() {
		return type;
	}

	/**
	 * Return the user data associated with this vetoable
	 * 
	 * @return the user data associated with this vetoable
	 */
	public Object[] getData() {
		// Returns the stored array itself, which may be null.
		return data;
	}
}
