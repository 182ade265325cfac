package com.ibm.imc.core.runtime.messages.internal;

import com.ibm.imc.core.runtime.messages.UserMessage;
import com.ibm.imc.core.runtime.messages.UserMessageProvider;
import com.ibm.imc.core.runtime.messages.UserMessageService;
import com.ibm.imc.core.runtime.messages.UserMessageServiceFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class provides functionality to retrieve user messages from a resource bundle
 * for a contribution.
 */
public class MessagesMessageProvider implements UserMessageProvider
{
	/** Resource bundle name */
	private static final String RESOURCE_BUNDLE_NAME = "com.ibm.imc.core.runtime.messages.nls.com-ibm-imc-core-runtime-messages";	

	/** This provider's contribution name (for creating UserMessageImpls) */
	static final String PROVIDER_CONTRIBUTION_NAME = "com.ibm.imc.core.runtime.messages.internal.MessagesMessageProviderContribution";	
	
	/**
	 * Constructor.
	 *
	 */
	public MessagesMessageProvider() 
	{
	}
	
	/**
	 * Load a java.util.ResourceBundle.
	 * @param bundleName the name of the bundle
	 * @param locale the desired locale
	 * @return the loaded bundle
	 */
	private ResourceBundle loadBundle( String bundleName, Locale locale )
	{
		// getBundle throws MissingResourceException rather than returning null when no bundle
		// exists for the name, and that exception leaves this method. A missing locale falls back
		// through the default locale to the base bundle.
		return ResourceBundle.getBundle( bundleName, locale );
	}
	
	/**
	 * Get message text only.  This method is not recommended for new code.
	 * @param key
	 * @param locale
	 * @return string, or null if the bundle has no entry for the key
	 */
	public String getTextMessage(String key, Locale locale)
	{
		String lookedUpMessage = null;
		String resourceBundleName = getResourceBundleName();
		ResourceBundle bundle = loadBundle( resourceBundleName, locale );
		if (bundle != null)
		{
			try
			{
				// getString also searches parent bundles, so a key missing from a translation
				// yields the text of a more general locale.
				lookedUpMessage = bundle.getString( key );
			}
			catch (MissingResourceException e)
			{
				// no entry for this key; callers handle null
			}
		}
		return lookedUpMessage;		
	}
	
	public String [] getUserMessageIdList()
	{
		String [] results = null;
		String resourceBundleName = getResourceBundleName();
		// The English bundle defines which IDs exist, whatever the locale in use.
		ResourceBundle bundle = loadBundle( resourceBundleName, Locale.ENGLISH );
		
		if (bundle != null )
		{
			ArrayList list = new ArrayList();
			// getKeys includes the keys of parent bundles.
			Enumeration walker = bundle.getKeys(); 
			while (walker.hasMoreElements())
			{
				String key = (String)walker.nextElement();
				// Explanation and user action entries belong to a message ID and are not IDs
				// themselves.
				if (!(key.endsWith(UserMessageProvider.KEY_EXTENSION_EXPLANATION) || key.endsWith(UserMessageProvider.KEY_EXTENSION_USER_ACTION)))
					list.add(key);
			}
			results = new String[list.size()];
			list.toArray(results);				
		}
		return results;
	}
	
	public UserMessage getUserMessage(String key)
	{
		UserMessage result = null;		
		String resourceBundleName = getResourceBundleName();
		ResourceBundle bundle = loadBundle( resourceBundleName, Locale.ENGLISH );
		
		if (bundle != null )
		{
			UserMessageServiceFactory factory = UserMessageServiceFactory.getInstance();
			UserMessageService service = factory.getUserMessageService();
			String contributionId = getContributionId();
			// The key is not checked against the bundle. Any key of at least eight characters with
			// digits at indices 4 to 7 gives a message, whose texts are null if absent.
			result = service.createUserMessage(contributionId, key,  new Object[0] );
		}
		return result;
	}
	
	/**
	 * Gets the name of the resource bundle for this provider.  Subclasses can override this.
	 * @return resource bundle name
	 */
	protected String getResourceBundleName()
	{
		// A subclass that overrides this and getContributionId reuses the lookup logic for another
		// bundle.
		return RESOURCE_BUNDLE_NAME;	
	}

	/**
	 * Retrieve the contribution name for this user message provider.  This value will be plugged into any
	 * user messages issued.
	 * @return contribution ID
	 */
	protected String getContributionId()
	{
		return PROVIDER_CONTRIBUTION_NAME;
	}
}
