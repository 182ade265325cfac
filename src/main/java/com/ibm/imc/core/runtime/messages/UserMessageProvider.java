package com.ibm.imc.core.runtime.messages;

import java.util.Locale;

/**
 * Contract to define a class that provides user messages.
 * <p>This plug-in defines an extension point for contributing new user message providers.</p>
 */
public interface UserMessageProvider
{
    /**
     * Suffixes appended to a message key to form the keys of its user action and explanation
     * texts, e.g. IMCB0011.useraction. Keys ending in either are not message IDs.
     */
    public static final String KEY_EXTENSION_USER_ACTION = ".useraction";
    public static final String KEY_EXTENSION_EXPLANATION =".explanation";
	
	/**
	 * returns all the user message ids provided by this plug-in.
	 * @return user message ids
	 */
	public String[] getUserMessageIdList();
	
	/**
	 * retrieves an user message object for the message id.  Parameters 
	 * in the message format result are not populated.
	 * @param key - the message id to be used in resource bundle lookup.
	 * @return the user message.
	 */
	public UserMessage getUserMessage(String key);
	
	/**
	 * Get message text only.
	 * This method is not recommended for new code.
	 * @param key
	 * @param locale
	 */
	public String getTextMessage(String key, Locale locale);
}
