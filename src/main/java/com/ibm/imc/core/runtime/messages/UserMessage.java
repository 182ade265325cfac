package com.ibm.imc.core.runtime.messages;

import java.util.Locale;

/**
 * This interface describes a user message, which consists of an ID,
 * the actual message text, optional parameters, and optional explanation text and user action text.
 * <p>This plug-in defines an extension point for contributing new user messages.</p>
 */
public interface UserMessage
{
	/**
	 * Returns the number portion of the message ID.
	 * 
	 * <p>For message ID <code>IMCB0011A</code>, this method will return the value
	 * <code>11</code>.</p>
	 * 
	 * @return message number
	 */
	public int getNumber();
	
	/**
	 * Returns the prefix portion of the message ID.
	 * <p>For message ID <code>IMCB0011A</code>, this method will return the value 'IMCB'.</p>
	 * @return message prefix
	 */
	public String getPrefix();
	
	/**
	 * Returns the message type, based on the type letter at position 8 of the
	 * English message text.
	 * <p>For an English message text starting with <code>IMCB0011E</code>, this method will return 
	 * <code>UserMessageType.ERROR</code>.</p>
     * 
	 * @return message type
	 */
	public UserMessageType getType();
	
	/**
     * Returns the message ID, built from the prefix and the number.
     * <p>For message ID <code>IMCB0011A</code>, this method will return 'IMCB0011'.</p>
     * 
     * @return message ID
	 */
	public String getId();
	
	/**
	 * Returns a String summary of the message.
	 * 
	 * @return String summary of the message
	 */
	public String toString();
	
	/**
	 * Returns the text of the message expressed in English.
	 * @return The response string in English.
	 */
	public String getEnglishMessage();

	/**
	 * Returns the text of the message expressed in the current Locale.
	 * @return The response string in the current Locale.
	 */
	public String getLocalizedMessage();
	
	/**
	 * Returns the text of the message expressed in the given
	 * Locale.
	 * @param locale the desired locale
	 * @return The response string in the given Locale.
	 */
	public String getLocalizedMessage(Locale locale);
	
	/**
	 * Returns the user action text expressed in the current Locale.
	 * @return The response string in the current Locale.
	 */
	public String getUserAction();
	
	/**
	 * Returns the user action text expressed in the given 
	 * Locale .
	 * @param locale the desired Locale
	 * @return The response string in the desired locale.
	 */
	public String getUserAction(Locale locale);
	
	/**
	 * Returns the user action text expressed in English.
	 * @return The response string in English.
	 */
	public String getEnglishUserAction();

	/**
	 * Returns the explanation text expressed in the current Locale.
	 * @return The response string in the current Locale.
	 */
	public String getExplanation();
	
	/**
	 * Returns the explanation text expressed in the desired Locale .
	 * @param locale the desired Locale
	 * @return The response string in the desired locale.
	 */
	public String getExplanation(Locale locale);
	
	/**
	 * Returns the explanation text expressed in English.
	 * @return The response string in English.
	 */
	public String getEnglishExplanation();

	/**
	 * Returns the contributionId which supplied this user message.
	 * 
	 * @return contribution ID
	 */
	public String getContributionId();
}
