package com.ibm.imc.core.runtime.exceptions;

import com.ibm.imc.core.runtime.messages.UserMessage;

import java.util.Locale;

/**
 * Base class to be extended by any class that is reporting an Exception.  So this would be used
 * by any checked exceptions that occur within our framework.  For unchecked exceptions see
 * <code>IMCRuntimeException</code>.
 * 
 * @see IMCRuntimeException
 * 
 */
public class IMCException extends Exception {

	/**
	 * Null when built with the default or Throwable-only constructor.
	 */
	private UserMessage m_message = null;
			
	/**
	 * Default constructor
	 */
	public IMCException() {	
	}
	
	/**
	 * Constructor that takes a <code>UserMessage</code> which represents the meaningful
	 * information around the exception.
	 * 
	 * @param msg
	 */
	public IMCException(UserMessage msg) {
		m_message = msg;		
	}
	
	/**
	 * Constructor that takes a <code>UserMessage</code> and a <code>Throwable</code> (which
	 * is typically an <code>Exception</code>).
	 * @param msg
	 * @param cause
	 */
	public IMCException(UserMessage msg, Throwable cause) {
		// The cause is kept for chaining, but its text never shows in getMessage, which reads only
		// the UserMessage.
		super(cause);
		m_message = msg;
	}	
	
	/**
	 * Constructor that takes a <code>Throwable</code> (which is typically an
	 * <code>Exception</code>).
	 * @param cause
	 */
	public IMCException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Gets the English <code>String</code> message that represents the message of this
	 * <code>IMCException</code>.
	 * @return String message - English
	 */
	public String getMessage() {
			// Overridden so getMessage always equals getEnglishMessage; without a UserMessage this
			// is the empty string.
			return this.getEnglishMessage();
	}
	/**
	 * Gets the English <code>String</code> message that represents the message of this
	 * <code>IMCException</code>.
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
	 * <code>IMCException</code>, as rendered by its <code>UserMessage</code>.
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
	 * <code>IMCException</code>, rendered in the language of the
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
