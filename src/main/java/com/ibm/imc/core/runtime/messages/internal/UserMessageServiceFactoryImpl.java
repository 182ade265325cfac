package com.ibm.imc.core.runtime.messages.internal;

import com.ibm.imc.core.runtime.messages.UserMessageService;
import com.ibm.imc.core.runtime.messages.UserMessageServiceFactory;

/**
 * Factory for obtaining user message service object.
 */
public class UserMessageServiceFactoryImpl extends UserMessageServiceFactory
{

	/** 
	 * Constructor.
	 * */
	public UserMessageServiceFactoryImpl()
	{
	}

	/**
	 * Get the user message service.
	 * @return user message service
	 */
	public UserMessageService getUserMessageService() 
	{
		// Each call returns a new service with empty caches, so the extension registry is read and
		// contributions are loaded afresh.
		return new UserMessageServiceImpl();
	}
}
