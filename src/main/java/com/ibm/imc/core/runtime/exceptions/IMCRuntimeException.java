package com.ibm.imc.core.runtime.exceptions;

import com.ibm.imc.core.runtime.messages.UserMessage;

import java.util.Locale;

/**
 * Base class to be extended by any class that is reporting an Exception.  This class is for 
 * reporting exceptions that typically are not caught by using general try/catch techniques.  If 
 * you think that an exception should be caught via try/catches within the code somewhere, then use
 * <code>IMCException</code>.
 * 
 * @see IMCException
 * 
 */

public class IMCRuntimeException extends RuntimeException {
	
	/**
	 * Null when built with the default or Throwable-only constructor.
	 */
	private UserMessage m_message = null;
	
	/**
	 * Default constructor
	 */
	public IMCRuntimeException() {	
	}
	
	/**
	 * Constructor that takes a <code>UserMessage</code> which represents the meaningful
	 * information around the exception.
	 * 
	 * @param msg
	 */
	public IMCRuntimeException(UserMessage msg) {
		this.m_message = msg;
	}
	
	/**
	 * Constructor that takes a <code>UserMessage</code> and a <code>Throwable</code> (which
	 * is typically an <code>Exception</code>).
	 * @param msg
	 * @param cause
	 */
	public IMCRuntimeException(UserMessage msg, Throwable cause) {
		// The cause is kept for chaining, but its text never shows in getMessage, which reads only
		// the UserMessage.
		super(cause);
		this.m_message = msg;
	}

	/**
	 * Constructor that takes a <code>Throwable</code> (which is typically an
	 * <code>Exception</code>).
	 * @param cause
	 */
	public IMCRuntimeException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Gets the English <code>String</code> message that represents the message of this
	 * <code>IMCRuntimeException</code>.
	 * @return String message - English
	 */
	public String getMessage() {
			// Overridden so getMessage always equals getEnglishMessage; without a UserMessage this
			// is the empty string.
			return this.getEnglishMessage();
	}
	/**
	 * Gets the English <code>String</code> message that represents the message of this
	 * <code>IMCRuntimeException</code>.
	 * @return String message - English
	 */
	public String getEnglishMessage() {
		String result = "";

		// Never returns null; an absent UserMessage gives "".
		if (this.m_message != null) {
			result = this.m_message.getEnglishMessage();
		}
		
		return result;
	}
	/**
	 * Returns the <code>UserMessage</code> object.  That object contains the meaningful
	 * information about this exception. 
	 * @return UserMessage - may be null if no meaningful information for this exception
	 */
	public UserMessage getUserMessage() {
		return this.m_message;
	}
	/**
	 * Returns the localized <code>String</code> message that represents the message of this
	 * <code>IMCRuntimeException</code>, as rendered by its <code>UserMessage</code>.
	 * @return String message - localized, or empty if there is no message
	 */
	public String getLocalizedMessage() {
		String result = "";

		if (this.m_message != null) {
			// Throwable.toString uses this method, so with no UserMessage it prints the class name
			// followed by ": " and nothing else.
			result = this.m_message.getLocalizedMessage();
		}
		
		return result;
	}
	/**
	 * Returns the localized <code>String</code> message that represents the message of this
	 * <code>IMCRuntimeException</code>, rendered in the language of the
	 * <code>Locale</code> passed in.
	 * @param localeToRenderMessageTo
	 * @return String message - localized, or empty if there is no message
	 */
	public String getLocalizedMessage(Locale localeToRenderMessageTo) {
		String result = "";

		if (this.m_message != null) {
			// The locale is passed straight through; rendering is left to the UserMessage.
			result = this.m_message.getLocalizedMessage(localeToRenderMessageTo);
		}
		
		return result;
	}
	
}
