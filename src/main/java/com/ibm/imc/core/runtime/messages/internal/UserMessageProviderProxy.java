package com.ibm.imc.core.runtime.messages.internal;

import com.ibm.imc.core.runtime.messages.UserMessage;
import com.ibm.imc.core.runtime.messages.UserMessageProvider;

import java.util.Locale;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

/**
 * A proxy for user message providers, provided by 
 * extensions on the UserMessageProvider extension point.
 */
public class UserMessageProviderProxy implements UserMessageProvider
{
	private IConfigurationElement m_configElement;
	private UserMessageProvider m_userMessageProvider;
	private String m_contributionId;
	String m_proxiedPluginId;
	
	/**
	 * Constructor
	 * @param configElement The Eclipse configuration element
	 */
	public UserMessageProviderProxy(IConfigurationElement configElement)
	{
		m_configElement = configElement;
		IExtension parent = (IExtension)m_configElement.getParent();
		// The extension's simple identifier is the key the service stores this proxy under, and so
		// the contribution ID its messages carry.
		m_contributionId = parent.getSimpleIdentifier();
		m_userMessageProvider = null;
		
		m_proxiedPluginId = configElement.getDeclaringExtension().getNamespace();
	}
	
	/**
	 * Gets the user message provider.  Creates an instance if necessary.
	 * @return user message provider (may be null)
	 */
	private UserMessageProvider getUserMessageProvider()
	{
		UserMessageProvider result;
		// Created lazily under this object's lock, so the provider class loads only on first use
		// and only once per proxy.
		synchronized (this)
		{
			if (m_userMessageProvider == null)
			{
				try 
				{
					// On CoreException the provider stays null and creation is tried again on the
					// next call. A class that is not a UserMessageProvider throws
					// ClassCastException out of this method.
					m_userMessageProvider = 
						(UserMessageProvider)m_configElement.createExecutableExtension("class");
				} 
				catch (CoreException e) 
				{
				}
			}
			result = m_userMessageProvider;
		}
		return result;
	}

	/**
	 * Get the plug-in ID of the plug-in that holds
	 * the real user message provider.
	 * @return plug in id
	 */
	public String getProxiedPluginId()
	{
		return m_proxiedPluginId;
	}
	
	/**
	 * Gets the contribution ID for the provider contribution
	 * @return contribution ID
	 */
	public String getContributionId()
	{
		return m_contributionId;
	}

	/**
	 * Returns an array of the message ids in this provider.
	 * @return message Ids. 
	 */
	public String[] getUserMessageIdList()
	{
		// This and the other lookups return null when the provider cannot be created.
		String [] results = null;
		UserMessageProvider provider = getUserMessageProvider();
		if ( provider != null )	
		{
			results = provider.getUserMessageIdList();
		}	
		return results;			
	}
	
	/**
	 * retrieves an user message object for the message id.  Parameters 
	 * in the message format result are not populated.
	 * @param messageId - the message id to be used in resource bundle lookup.
	 * @return an user message object.
	 */
	public UserMessage getUserMessage(String messageId)
	{
		UserMessage result = null;
		UserMessageProvider provider = getUserMessageProvider();
		if ( provider != null )	
		{
			result = provider.getUserMessage(messageId);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.ibm.imc.core.runtime.messages.UserMessageProvider#getTextMessage(java.lang.String, java.util.Locale)
	 */
	public String getTextMessage(String key, Locale locale)
	{
		String result = null;
		UserMessageProvider provider = getUserMessageProvider();
		if ( provider != null )	
		{
			result = provider.getTextMessage(key, locale);
		}
		return result;
	}
}
