package com.ibm.imc.core.runtime.messages;

import java.util.Locale;

/**
 * This service provides a utility to obtain user messages, created from the
 * combination of an ID, parameters, and the text from the message text contribution.
 */
public interface UserMessageService
{
	/**
	 * Returns all the user message ids provided by this plug-in.
	 * @return String[] of all messageids in service
	 */
	public String[] getUserMessageIdList();
	
	/**
	 * retrieves an user message object for the message id.  Parameters 
	 * in the message format result are not populated.
	 * @param key - the message id to be used in resource bundle lookup.
	 * @return the user message.
	 */
	public UserMessage createUserMessage(String key);

	/**
	 * retrieves an user message object for the message id.  Populate parameters in the message format
	 * with the Object[] of values.
	 * @param key - the key to be used in resource bundle lookup.
	 * @param parameters - the parameters to merge with the text retrieved from the resource bundle.
	 * @return the user message.
	 */
	public UserMessage createUserMessage(String key, Object[] parameters);
	
	/**
	 * Get message text only.  This method is not recommended for new code.
	 * @param key
	 * @param locale
	 * @return string
	 */
	public String getMessageText(String messageProviderContributionId, String key, Locale locale);

	/**
	 * Create a user message object without looking up the string from the resource bundle.  This method can create a placeholder of sorts.
	 * <b>This method should be used very carefully and in special cases only.</b> 
	 * @param providerContributionId
	 * @param messageKey
	 * @param parameters
	 */
	public UserMessage createUserMessage(String providerContributionId, String messageKey, Object[] parameters);
}
