package com.ibm.imc.core.runtime.messages.internal;

import com.ibm.imc.core.runtime.IMCPlatform;
import com.ibm.imc.core.runtime.messages.UserMessage;
import com.ibm.imc.core.runtime.messages.UserMessageProvider;
import com.ibm.imc.core.runtime.messages.UserMessageService;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;

/**
 * Looks up messages across all providers contributed to the UserMessageProvider extension point.
 * The provider map and the message index are built lazily and kept per instance.
 */
public class UserMessageServiceImpl implements UserMessageService
{
	/**
	 * Maps message ID to contribution ID, filled as contributions load. A contribution in
	 * m_contributionLoaded has had all its IDs added.
	 */
	private TreeMap m_messageIdToContributionIdIndex;
	private TreeMap  /* contribution ID -> UserMessageProviderProxy */ m_contributionLoaded;
	private TreeMap  /* contribution ID -> UserMessageProviderProxy, loaded lazily */ m_userMessageProviders;

	/**
	 * Constructor
	 */
	public UserMessageServiceImpl()
	{
		m_contributionLoaded = new TreeMap();
		m_messageIdToContributionIdIndex = new TreeMap();
	}

	/**
	 * Processes UserMessageProvider contributions
	 * and builds a proxy for each of them
	 * @throws Exception
	 */	
	private void processUserMessageProviderExtensionPoint() throws Exception
	{
		IExtensionRegistry  er = IMCPlatform.getExtensionRegistry();
		// getExtensionPoint returns null if the point is not declared. The resulting exception is
		// caught by the caller.
		IExtensionPoint ep = er.getExtensionPoint(IMCPlatform.PLUGIN_ID,"UserMessageProvider");
		IExtension[] extensions = ep.getExtensions();
		m_userMessageProviders  = new TreeMap();
		for (int i = 0; i < extensions.length; i++)
		{
			IConfigurationElement[] ces = extensions[i].getConfigurationElements();
			for (int j = 0; j < ces.length; j++)
			{
				UserMessageProviderProxy proxy = new UserMessageProviderProxy(ces[j]);
				// A second element with the same contribution ID replaces the first.
				m_userMessageProviders.put(proxy.getContributionId(), proxy);
			}
	   	 }
	}

	/**
	 * Fetches the map of UserMessageProvider proxy objects.  There is one object per
	 * contribution.
	 * 
	 * @return map of user message provider proxy objects
	 */
	public TreeMap getUserMessageProviderProxyMap()
	{
		if (m_userMessageProviders == null)
		{
			try
			{
				processUserMessageProviderExtensionPoint();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Falls back to an empty map, so callers never get null. A failed read is not retried
			// on this instance.
			if (m_userMessageProviders == null)
			{
				m_userMessageProviders = new TreeMap();
			}
		}
		return m_userMessageProviders;
	}

	/**
	 * Returns an array of the message ids in all providers.
	 * @return message Ids. 
	 */
	public String[] getUserMessageIdList()
	{
		TreeMap map = getUserMessageProviderProxyMap();
		Collection values = map.values();
		
		for (Iterator walker = values.iterator(); walker.hasNext();)
		{
			UserMessageProviderProxy contribution = (UserMessageProviderProxy)walker.next();
			loadContribution(contribution);
		}

		// TreeMap keeps the IDs sorted, and an ID present in several contributions appears once.
		Set messageIds = m_messageIdToContributionIdIndex.keySet();
		
		String[] completeKeyList = new String[messageIds.size()];
		messageIds.toArray(completeKeyList);
		
		return completeKeyList;
	}

	/**
	 * retrieves an user message object for the message id.  Parameters 
	 * in the message format result are not populated.
	 * @param messageKey - the message id to be used in resource bundle lookup.
	 * @return the user message.
	 */
	public UserMessage createUserMessage(String messageKey)
	{
		return createUserMessage(messageKey, new Object[0]);
	}

	/**
	 * Get message text only.  This method is not recommended for new code.
	 * @param providerId
	 * @param key
	 * @param locale
	 * @return string
	 */
	public String getMessageText(String providerId, String key, Locale locale)
	{
		String result = null;
		TreeMap map = getUserMessageProviderProxyMap();
		// Keyed by contribution ID; an unknown ID gives null.
		UserMessageProvider contribution = (UserMessageProvider)map.get(providerId);
		if (contribution != null)
		{
			result = contribution.getTextMessage(key, locale);
		}
		return result;
	}


	/**
	 * retrieves an user message object for the message id.  Populate parameters in the message format
	 * with the Object[] of values.
	 * @param messageKey - the key to be used in resource bundle lookup.
	 * @param parameters - the parameters to merge with the text retrieved from the resource bundle.
	 * @return a user message object.
	 */
	public UserMessage createUserMessage(String messageKey, Object[] parameters)
	{
		UserMessage result = null;
		
		// This could take a while at first.
		TreeMap map = getUserMessageProviderProxyMap();
		Collection values = map.values();
		Iterator walker = values.iterator();
		
		// Contributions load one at a time in contribution-ID order, stopping at the first that
		// makes the key known. Returns null if none does.
		while (walker.hasNext() && result == null)
		{
			UserMessageProviderProxy contribution = (UserMessageProviderProxy)walker.next();
			loadContribution(contribution);
			
			// The index holds the contribution loaded last for a key. With a key in several
			// contributions, the result can depend on what earlier calls loaded.
			String contributionId = (String)m_messageIdToContributionIdIndex.get(messageKey);
			if (contributionId != null)
			{
				result = new UserMessageImpl(contributionId, messageKey, parameters);
			}
		}
		
		return result;
	}

	/**
	 * Load a provider by obtaining the keys, and registering the keys
	 * in a central repository.
	 */
	private void loadContribution(UserMessageProviderProxy contribution)
	{
		String contributionId = contribution.getContributionId();

		boolean isAlreadyLoaded = m_contributionLoaded.containsKey(contribution.getContributionId());
		if (isAlreadyLoaded)
		{
			// Already loaded
		}
		else
		{
			String[] messagesInContribution = contribution.getUserMessageIdList();			
			// A provider that could not be created returns null and contributes no IDs.
			for (int i=0; messagesInContribution != null && i<messagesInContribution.length; i++)
			{
				String aMessageId = messagesInContribution[i];
				m_messageIdToContributionIdIndex.put(aMessageId, contributionId);
			}

			// Marked loaded even when it gave no IDs, so this instance does not ask it again.
			m_contributionLoaded.put(contribution.getContributionId(), contribution);
		}
	}

	/**
	 * Create a user message object without looking up the string from the resource bundle.  This method can create a placeholder of sorts.
	 * <b>This method should be used very carefully and in special cases only.</b> 
	 * @param providerContributionId
	 * @param messageKey
	 * @param parameters
	 */
	public UserMessage createUserMessage(String providerContributionId, String messageKey, Object[] parameters)
	{
		// Neither the key nor the contribution ID is checked. Texts of an unknown pair come back
		// null.
		return new UserMessageImpl(providerContributionId, messageKey, parameters);
	}
}
