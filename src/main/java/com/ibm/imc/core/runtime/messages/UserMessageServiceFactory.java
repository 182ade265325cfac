package com.ibm.imc.core.runtime.messages;

/**
 * Factory for obtaining user message service object.
 */
public abstract class UserMessageServiceFactory
{
	private static volatile UserMessageServiceFactory instance = null;
	public static final String DEFAULT_FACTORY_CLASS = "com.ibm.imc.core.runtime.messages.internal.UserMessageServiceFactoryImpl";	

	/** 
	 * Constructor must be protected for singleton pattern.
	 * */
	protected UserMessageServiceFactory()
	{
	}

	/**
	 * Gets instance of singleton.
	 * @return singleton instance
	 */
	public static UserMessageServiceFactory getInstance()
	{
		// The null check and the creation run under one lock, so concurrent first calls create
		// only a single instance.
		synchronized (DEFAULT_FACTORY_CLASS)
		{
			if (instance == null)
			{
				try
				{
					// The class is loaded by name. If loading or instantiation fails, the
					// exception is dropped, null is returned, and the next call tries again.
					Class theClass = Class.forName(DEFAULT_FACTORY_CLASS);
					instance = (UserMessageServiceFactory)theClass.newInstance();
				}
				catch (Exception ex)
				{
				}
			}
		}
		return instance;
	}

	/**
	 * Get the user message service.
	 * @return user message service
	 */
	public abstract UserMessageService getUserMessageService();
}
