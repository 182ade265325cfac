package com.ibm.imc.core.runtime.exceptions;

import com.ibm.imc.core.runtime.messages.UserMessage;

/**
 * Exception class to be thrown when a validation fails somewhere.
 * 
 */

public class IMCValidationException extends IMCRuntimeException {

	/**
	 * Default constructor
	 */
	public IMCValidationException() {
		// Adds no behaviour; all messages come from the UserMessage held by IMCRuntimeException.
		super();
	}

	/**
	 * Takes the UserMessage describing the failed validation, with no cause.
	 */
	public IMCValidationException(UserMessage msg) {
		super(msg);
	}
	
	/**
	 * Constructor that takes a <code>UserMessage</code> and a <code>Throwable</code> (which
	 * is typically an <code>Exception</code>).
	 * @param msg
	 * @param cause
	 */
	public IMCValidationException(UserMessage msg, Throwable cause) {
		super(msg, cause);
	}

	/**
	 * Constructor that takes a <code>Throwable</code> (which is typically an
	 * <code>Exception</code>).
	 * @param cause
	 */
	public IMCValidationException(Throwable cause) {
		super(cause);
	}
}
