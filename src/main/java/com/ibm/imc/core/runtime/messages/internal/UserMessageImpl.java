package com.ibm.imc.core.runtime.messages.internal;

import com.ibm.imc.core.runtime.messages.UserMessage;
import com.ibm.imc.core.runtime.messages.UserMessageProvider;
import com.ibm.imc.core.runtime.messages.UserMessageService;
import com.ibm.imc.core.runtime.messages.UserMessageServiceFactory;
import com.ibm.imc.core.runtime.messages.UserMessageType;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * This class implements the user message interface. A user message consists
 * of an ID or a key, the actual message text, optional parameters, and optional explanation text 
 * and user action text.
 */

/*
 * All strings come from the appropriate resource bundle, and are merged with parameters.
 * For example, with the English message
 *   IMCB0000 = Message {0}, {1}, and {2}. I really mean {0}
 * and the parameters { "One", "Two", "Three" },
 *   getEnglishMessage() returns "Message One, Two, and Three. I really mean One"
 */
public class UserMessageImpl implements UserMessage, Externalizable 
{
	/* message id. This is the key to the resource bundle. */
	private String 					m_key;
	
	/* optional parameters used to merge values */
	private Object[]				m_parameters;	

	/* type of message generated from message text - readonly */
	private UserMessageType			m_type;
	
	/* message id number */
	private int						m_number;

	/* message id prefix */
	private String					m_prefix;

	/* contributionId this user message was supplied by */
	private String					m_contributionId;

	/* English texts restored on deserialization, used when the lookup finds no English text */
	private String 					m_backupEnglishMessageText;
	/**
	 * Filled only by readExternal from the English texts written by writeExternal. They are used
	 * only for Locale.ENGLISH, and only when the lookup returns null.
	 */
	private String 					m_backupEnglishExplanationText;
	private String 					m_backupEnglishUserActionText;
	
	/**
	 * Creates an empty message, to be filled in by readExternal.
	 */
	public UserMessageImpl()
	{
	}
	
	/**
	 * Create a UserMessageImpl message with the message key and optional parameters.
	 * @param providerContributionId
	 * @param messageKey
	 * @param parameters
	 */
	public UserMessageImpl(String providerContributionId, String messageKey, Object[] parameters) 
	{
		m_backupEnglishMessageText = null;
		m_backupEnglishExplanationText = null;
		m_backupEnglishUserActionText = null;
		m_key 			= messageKey;
		m_parameters		= parameters;
		// The key must have at least eight characters; a shorter one throws
		// StringIndexOutOfBoundsException.
		m_prefix 		= messageKey.substring(0,4);
		// The type is derived lazily from the message text in getType
		m_type			= null;
		
		// Reads indices 4 to 7, e.g. "IMCB0011" gives "0011", so m_number is 11. Non-digits there
		// throw NumberFormatException.
		String numberSource = messageKey.substring(4,8);
		m_number 		= Integer.parseInt(numberSource);
		m_contributionId = providerContributionId;
	}

	/* (non-Javadoc)
	 * @see com.ibm.imc.core.runtime.messages.UserMessage#getNumber()
	 */
	public int getNumber()
	{
		return m_number;
	}

	/* (non-Javadoc)
	 * @see com.ibm.imc.core.runtime.messages.UserMessage#getPrefix()
	 */
	public String getPrefix() 
	{
		return m_prefix;
	}

	/* (non-Javadoc)
	 * @see com.ibm.imc.core.runtime.messages.UserMessage#getType()
	 */
	public UserMessageType getType() 
	{
		// A null result is not cached, so the lookup runs again on each call.
		if (m_type == null)
		{		
			String englishMessage = getEnglishMessage();
			// The English text is expected to begin with the ID and type letter, e.g. "IMCB0011E
			// ...", where index 8 is 'E'. Texts of nine characters or fewer give no type.
			if (englishMessage != null && englishMessage.length()>9) 
			{
				char letter = englishMessage.charAt(8); 
				m_type = UserMessageType.getTypeFromLetter(letter);
			}
		}	
		return m_type;
	}
	
	/**
	 * Returns the message ID as a String, built from the prefix and the
	 * number padded to four digits.
	 * For example:
	 *   <ul>
	 *   <li>IMCB0112
	 *   </ul>
	 */
	public String getId()
	{
		StringBuffer buff = new StringBuffer();
		buff.append(getPrefix());
		// e.g. 11 gives "0011" and the ID "IMCB0011". A number with more than four digits is kept
		// whole.
		String paddedNumber = padNumberWithLeadingZeros(m_number, 4);
		buff.append(paddedNumber);
		return buff.toString();
	}
	
	/**
	 * Returns an left-padded, 0 based string representation of the number
	 * given as parameter.
	 * 
	 * For example, 
	 * <ul>
	 * <li>Output from padNumberWithLeadingZeros(9, 5)  => '00009'
	 * <li>Output from padNumberWithLeadingZeros(11, 6) => '000011'
	 * </ul>
	 * @param number     the number to be padded 
	 * @param lengthRequired     length of the result.
	 * @return           the String representation of the input number, padded with 0s to get 
	 *                   to the desired length
	 */
	public String padNumberWithLeadingZeros(int number, int lengthRequired) 
	{
		StringBuffer buff = new StringBuffer();
		buff.append(number);
		// Zeros go in front until the length is reached. A number already that long is returned
		// unchanged, e.g. (123, 2) gives "123".
		while (buff.length() < lengthRequired) 
		{
			buff.insert(0, '0');
		}
		return buff.toString();
	}
	
	/**
	 * Converts UserMesage into string format.
	 */
	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		// Starts with Object.toString, the class name and identity hash code.
		buff.append(super.toString());
		buff.append(" - ");
		buff.append(" key:'");
		buff.append(m_key);
		buff.append("'");
		
		buff.append(" parameters:");
		if ( m_parameters != null )
		{
			for (int i = 0; i < m_parameters.length; i++ )
			{
				if (i>0) buff.append(",");
				buff.append(" param[");
				buff.append(i);
				buff.append("]=");
				Object thisParameter = m_parameters[i];
				if ( thisParameter == null ) 
				{
					buff.append("<null>");
				}
				else
				{
					buff.append(thisParameter);
				}
			}
		}
		else
		{
			buff.append("<null>");
		}
		
		return buff.toString();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.imc.core.runtime.messages.UserMessage#getEnglishMessage()
	 */
	public String getEnglishMessage() 
	{
		return getLocalizedMessage( Locale.ENGLISH );
	}

	/* (non-Javadoc)
	 * @see com.ibm.imc.core.runtime.messages.UserMessage#getLocalizedMessage()
	 */
	public String getLocalizedMessage() 
	{
		return getLocalizedMessage( Locale.getDefault() );
	}

	/* (non-Javadoc)
	 * @see com.ibm.imc.core.runtime.messages.UserMessage#getLocalizedMessage(java.util.Locale)
	 */
	public String getLocalizedMessage(Locale localeToRenderTo)
	{
		String result = null;
		
		String template = getMessageText(m_key, localeToRenderTo);
		// Comparison is by identity. The backup is used only when the Locale.ENGLISH constant
		// itself is passed, as the English getters do, not an equal locale built elsewhere.
		if (template == null && localeToRenderTo == Locale.ENGLISH)
		{
			template = m_backupEnglishMessageText;
		}
		if ( template == null ) 
		{
			result = null;
		}	
		else
		{
			// Placeholders beyond the parameter array, e.g. {0} with no parameters, stay as
			// written. MessageFormat treats single quotes as quoting, so a literal apostrophe in
			// the template must be doubled.
			result = MessageFormat.format(template, m_parameters);
		}
		
		
		return result;
	}
	
	/**
	 * obtains the messageText corresponding to the user message
	 * @param key the resource bundle key.
	 * @param localeToRenderTo the locale of the message.
	 * @return a string message corresponding to the message .
	 */
	private String getMessageText(String key, Locale localeToRenderTo)
	{
		// Use the service that knows the valid model providers (RBPs) and delegate the 
		// message look up to the desired service.
		UserMessageServiceFactory factory = UserMessageServiceFactory.getInstance();
		// A new service is obtained on each lookup, and the text comes from the provider
		// registered under m_contributionId. An unknown ID yields null.
		UserMessageService service = factory.getUserMessageService();
		return service.getMessageText(m_contributionId, key, localeToRenderTo);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.imc.core.runtime.messages.UserMessage#getUserAction()
	 */
	public String getUserAction()
	{
		return getUserAction(Locale.getDefault());
	}

	/* (non-Javadoc)
	 * @see com.ibm.imc.core.runtime.messages.UserMessage#getUserAction(java.util.Locale)
	 */
	public String getUserAction(Locale localeToRenderTo)
	{
		// e.g. key IMCB0011 looks up "IMCB0011.useraction". String.valueOf turns a null key into
		// "null" rather than throwing.
		String userActionKey = new StringBuffer(String.valueOf(m_key)).append(UserMessageProvider.KEY_EXTENSION_USER_ACTION).toString();
		String result = getMessageText(userActionKey, localeToRenderTo);
		if (result == null && localeToRenderTo == Locale.ENGLISH)
		{
			result = m_backupEnglishUserActionText;
		}		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.imc.core.runtime.messages.UserMessage#getEnglishUserAction()
	 */
	public String getEnglishUserAction()
	{
		return getUserAction( Locale.ENGLISH );
	}


	/* (non-Javadoc)
	 * @see com.ibm.imc.core.runtime.messages.UserMessage#getExplanation()
	 */
	public String getExplanation()
	{
		return getExplanation(Locale.getDefault());
	}

	/* (non-Javadoc)
	 * @see com.ibm.imc.core.runtime.messages.UserMessage#getExplanation(java.util.Locale)
	 */
	public String getExplanation(Locale localeToRenderTo)
	{
		String explanationKey = new StringBuffer(String.valueOf(m_key)).append(UserMessageProvider.KEY_EXTENSION_EXPLANATION).toString();
		String result = getMessageText(explanationKey, localeToRenderTo);
		if (result == null && localeToRenderTo == Locale.ENGLISH)
		{
			result = m_backupEnglishExplanationText;
		}		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.imc.core.runtime.messages.UserMessage#getEnglishExplanation()
	 */
	public String getEnglishExplanation()
	{
		return getExplanation( Locale.ENGLISH );
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException 
	{
		// The write order must match the read order in readExternal field for field.
		out.writeObject(m_key);
	
		out.writeObject(m_type);		
		out.writeInt(m_number);
		out.writeObject(m_prefix);
		out.writeObject(m_contributionId);
		

		// Parameters of types other than Integer, Long, Double, Float, String
		// and Date are turned into strings
		for (int i=0; m_parameters != null && i<m_parameters.length; i++)
		{
			Object thisParam = m_parameters[i];
			
			if (thisParam != null && !(thisParam.getClass() == Integer.class))
			{
				if (!(thisParam.getClass() == Long.class))
				{
					if (!(thisParam.getClass() == Double.class))
					{
						if (!(thisParam.getClass() == Float.class))
						{
							if (!(thisParam.getClass() == String.class))
							{
								if (!(thisParam.getClass() == java.util.Date.class))
								{
									thisParam = thisParam.toString();	
									m_parameters[i] = thisParam;
								}
							}
						}
					}
				}
			}
		
		}
	
		out.writeObject(m_parameters);
		
		// ----------------------------------
		// Add the English messages
		
		// messages
		String englishMessageText = getEnglishMessage();
		out.writeObject(englishMessageText);

		// explanations
		String englishExplanation = getEnglishExplanation();
		out.writeObject(englishExplanation);
		
		// user actions
		String englishUserAction = getEnglishUserAction();
		out.writeObject(englishUserAction);
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		m_key = (String) in.readObject();

		m_type = (UserMessageType)in.readObject();		
		m_number = in.readInt();
		m_prefix = (String)in.readObject();
		m_contributionId = (String)in.readObject();
		
		m_parameters = 
			(Object[])in.readObject();

		// messages
		m_backupEnglishMessageText =  
			(String)in.readObject();
		// explanations
		m_backupEnglishExplanationText =  
			(String)in.readObject();
		// user actions
		m_backupEnglishUserActionText = 
			(String)in.readObject();
	}

	/* (non-Javadoc)
	 * @see com.ibm.imc.core.runtime.messages.UserMessage#getContributionId()
	 */
	public String getContributionId() 
	{
		return m_contributionId;
	}
}
