package com.selnono.adt.utilities.exceptions;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Sub-class of RuntimeException to take a cause.
 *
 */
public class SystemException extends RuntimeException {

	/**
	 * Type safe enum style class for system exception
	 * types.
	 *
	 */
	public static final class SystemExceptionType implements Serializable {

		/**
		 * Must stay declared before CRITICAL: static fields initialise in textual order, and the
		 * constructor registers into this table, so moving it below would make class
		 * initialisation fail with a NullPointerException.
		 */
		private static final Hashtable HASH =
			new Hashtable();

		/**
		 * Critical errors.
		 */
		public static final SystemExceptionType CRITICAL =
			new SystemExceptionType("Critical");

		/**
		 * The name of the system exception type
		 */
		private final String name;

		/**
		 * Create a new instance of the SystemExceptionType class
		 * 
		 * @param name The name of the system exception type
		 */
		private SystemExceptionType(String name) {
			this.name = name;
			// Each instance is registered under its name at construction, so a later type with the
			// same name would replace the earlier one for lookups.
			HASH.put(name, this);
		}

		/**
		 * Return the name of the severity type
		 * 
		 * @return the name of the severity type
		 */
		public final String getName() {
			return name;
		}

		/**
		 * Returns the name of the severity type
		 */
		@Override
		public String toString() {
			return name;
		}

		/**
		 * Return an instance of this class from its name
		 *
		 * @param systemExceptionType The name of the severity type
		 * @return an instance of the SystemExcpetionType class with the required name
		 */
		public static final SystemExceptionType getSystemExceptionTypeFromName(String systemExceptionType) {
			SystemExceptionType type = null;
			// The null check is needed because Hashtable rejects null keys; a null name and an
			// unregistered name both give null.
			if (null != systemExceptionType) {
				type = ((SystemExceptionType) HASH.get(systemExceptionType));
			}
			return type;
		}
	}

	/**
	 * The system exception type for this exception
	 */
	private final SystemExceptionType severity;

	/**
	 * The cause of this exception
	 */
	private final Throwable cause;

	/**
	 * Create a new instance of the SystemException class
	 * 
	 * @param message The useful (?) message
	 */
	public SystemException(String message) {
		// Defaults to CRITICAL with no cause.
		this(message, null, SystemExceptionType.CRITICAL);
	}

	/**
	 * Create a new instance of the SystemException class
	 * 
	 * @param message The useful (?) message
	 * @param severity The severity of the system exception
	 */
	public SystemException(String message, SystemExceptionType severity) {
		this(message, null, severity);
	}

	/**
	 * Create a new instance of the SystemException class
	 * 
	 * @param message The useful (?) message
	 * @param cause The cause of the system exception
	 */
	public SystemException(String message, Throwable cause) {
		this(message, cause, SystemExceptionType.CRITICAL);
	}

	/**
	 * Create a new instance of the SystemException class
	 * 
	 * @param message The useful (?) message
	 * @param cause The cause of the system exception
	 * @param severity The severity of the system exception
	 */
	public SystemException(String message, Throwable cause, SystemExceptionType severity) {
		super(message);
		this.severity = severity;
		// A null severity is stored as given; only the shorter constructors supply CRITICAL.
		this.cause = cause;
	}

	/**
	 * Return the throwable that caused this system exception
	 * 
	 * @return the throwable that caused this system exception
	 */
	@Override
	public final Throwable getCause() {
		return cause;
	}

	/**
	 * Retrun the severity of this exception
	 * 
	 * @return the severity of this exception
	 */
	public SystemExceptionType getSeverity() {
		return severity;
	}

	/**
	 * The stack dump includes the cause once, through getCause()
	 */
	@Override
	public void printStackTrace(PrintStream stream) {
		// Holding the stream's lock keeps this trace and its cause's trace together, not
		// interleaved with output from other threads on the same stream.
		synchronized (stream) {
			super.printStackTrace(stream);
		}
	}

	/**
	 * The stack dump includes the cause once, through getCause()
	 */
	@Override
	public void printStackTrace(PrintWriter writer) {
		// Same locking as the PrintStream overload, here on the writer.
		synchronized (writer) {
			super.printStackTrace(writer);
		}
	}
}
