package com.ibm.imc.core.runtime.messages.internal;

import com.ibm.imc.core.runtime.messages.UserMessage;
import com.ibm.imc.core.runtime.messages.UserMessageService;
import com.ibm.imc.core.runtime.messages.UserMessageServiceFactory;

/**
 * Generated user message factory for messages plug in.
 */
public class MessagesMessageFactory
{

	/** The message group prefix for all messages using this factory */
	private static final String MESSAGE_GROUP_PREFIX = "IMCX0001";	

	/**
	 * Gets the user message for key IMCX0001.
	 * @param parameter1 the key that was not found
	 * @param parameter2 the locale name
	 * @return user message
	 */
	public static UserMessage getMessageNotFoundIMCX0001(java.lang.String parameter1,java.lang.String parameter2)
	{
		// The two parameters fill {0} and {1} of the IMCX0001 text.
		Object[] parameters = new Object[2];
		parameters[0]= parameter1;
		parameters[1]= parameter2;
		UserMessageServiceFactory factory = UserMessageServiceFactory.getInstance();
		UserMessageService service = factory.getUserMessageService();
		// Builds the message directly under this contribution ID, with no index lookup. Its texts
		// are later fetched with this ID, so it must match the ID the service stores the provider
		// under, or they come back null.
		return service.createUserMessage(MessagesMessageProvider.PROVIDER_CONTRIBUTION_NAME, MESSAGE_GROUP_PREFIX, parameters);
	}
}
