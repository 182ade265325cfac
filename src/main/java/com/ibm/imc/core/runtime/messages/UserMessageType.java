package com.ibm.imc.core.runtime.messages;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This class represents the type of message, as typically represented by the final
 * character of the message ID (IMCB0001E).
 */
public class UserMessageType implements Serializable
{
	private String m_name;
	private char m_letter;
	/**
	 * Must be declared before the constants below. Static fields initialize in textual order, and
	 * each constructor registers itself here, so a later declaration would leave the map null.
	 */
	private static HashMap m_charToTypeMap = new HashMap();

	/*
	 * List of class constants representing the three types, based on message ID letter.
	 */
	/**
     * Represents a Information message.
     */
    public static final UserMessageType INFO = new UserMessageType("Info", 'I');

    /**
     * Represents an Error message.
     */
    public static final UserMessageType ERROR = new UserMessageType("Error", 'E');

	/**
     * Represents a Warning message.
     */
    public static final UserMessageType WARNING = new UserMessageType("Warning", 'W');
    

	/**
	 * constructs a new message type with the given name and letter.
	 * 
	 * @param name the string name of the message type
	 * @param letter the char value of the message type
	 */
	private UserMessageType(String name, char letter)
	{
		m_name = name;
		m_letter = letter;
		// Each constant is registered under its letter. A second type with the same letter would
		// replace the first.
		m_charToTypeMap.put(new Character(letter), this);
	}

	/**
	 * Acquires a UserMessageType matching the piece of the message 
	 * ID corresponding to the type code.
	 * @param letter letter indicating type
	 * @return user message type
	 */
	public static UserMessageType getTypeFromLetter(char letter)
	{
		// Only 'I', 'E' and 'W' are registered. Any other letter, including lower case, returns
		// null.
		return (UserMessageType) m_charToTypeMap.get(new Character(letter));
	}

	/**
	 * Returns the character value of the message type.
	 * 
	 * @return char value of user message type.
	 */
	public char toChar()
	{
		return m_letter;
	}

	/**
	 * Returns a String representation of this Type.
	 * 
	 * @return The name of the Type as a String
	 */
	public String toString()
	{
		return m_name;
	}

	/**
	 * Resolves a deserialized type to the constant with the same letter, so that types read back
	 * compare equal by identity.
	 * 
	 * @return the class constant for this type's letter
	 */
	private Object readResolve()
	{
		return getTypeFromLetter(m_letter);
	}
}
