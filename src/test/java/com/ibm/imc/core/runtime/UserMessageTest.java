/*
 * Starts a platform on the test plug-ins and reaches the message service through
 * UserMessageServiceFactory, checking the ids it lists, messages created by id or by contribution
 * and id, their prefix, number, type and texts with arguments substituted, and the IMCX0001
 * not-found message. One test serializes messages, stops the platform and restarts it without
 * test.a's provider, so the texts read back can only come from the stream. The last test checks
 * that IMCException and IMCRuntimeException take their text from the UserMessage they carry.
 */
package com.ibm.imc.core.runtime;

import static org.junit.Assert.*;

import com.ibm.imc.core.runtime.exceptions.IMCException;
import com.ibm.imc.core.runtime.exceptions.IMCRuntimeException;
import com.ibm.imc.core.runtime.messages.UserMessage;
import com.ibm.imc.core.runtime.messages.UserMessageService;
import com.ibm.imc.core.runtime.messages.UserMessageServiceFactory;
import com.ibm.imc.core.runtime.messages.UserMessageType;
import com.ibm.imc.core.runtime.messages.internal.MessagesMessageFactory;
import com.ibm.imc.core.runtime.testplugin.TestMessageProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/**
 * User messages served through the providers contributed to the platform, and the exceptions
 * carrying them.
 */
public class UserMessageTest extends PlatformTestCase {
	/**
	 * Contribution id reported by the runtime's own provider, the one that serves IMCX0001.
	 */
	private static final String RUNTIME_CONTRIBUTION = "com.ibm.imc.core.runtime.messages.internal.MessagesMessageProviderContribution";

	private UserMessageService service() {
		return UserMessageServiceFactory.getInstance().getUserMessageService();
	}

	@Test
	public void createsMessagesFromEveryProvider() throws Exception {
		start(testPlugins());
		List ids = Arrays.asList(service().getUserMessageIdList());
		// The comparison is on list order, so the runtime's id must come before the test
		// provider's; TSTA1002 is not listed, yet it can be created below by naming its
		// contribution.
		assertEquals(Arrays.asList(new String[] {"IMCX0001", "TSTA0002"}), ids);

		// With the template checked further down, C: fills {0} and 95 fills {1}, giving Disk C: is
		// 95 percent full.
		UserMessage message = service().createUserMessage("TSTA0002", new Object[] {"C:", new Integer(95)});
		assertEquals("TSTA0002", message.getId());
		// The id TSTA0002 splits into the four-letter prefix TSTA and the number 2.
		assertEquals(2, message.getNumber());
		assertEquals("TSTA", message.getPrefix());
		assertEquals("TSTA1002", service().createUserMessage("test.messages", "TSTA1002", null).getId());
		assertSame(UserMessageType.WARNING, message.getType());
		assertEquals("test.messages", message.getContributionId());
		// The text opens with the id plus W, matching the WARNING type.
		assertEquals("TSTA0002W Disk C: is 95 percent full.", message.getEnglishMessage());
		assertEquals("The disk is almost full.", message.getEnglishExplanation());
		assertEquals("Free some space.", message.getEnglishUserAction());

		message = service().createUserMessage("IMCX0001", new Object[] {"ABCD0001", "de"});
		assertEquals(RUNTIME_CONTRIBUTION, message.getContributionId());
		assertSame(UserMessageType.ERROR, message.getType());
		// An unknown id gives null, not an IMCX0001 message.
		assertNull(service().createUserMessage("TSTA0099"));
		assertEquals("TSTA0002W Disk {0} is {1} percent full.", service().getMessageText("test.messages", "TSTA0002", Locale.ENGLISH));
		// An unknown contribution id gives null text.
		assertNull(service().getMessageText("unknown", "TSTA0002", Locale.ENGLISH));
		// A provider used directly, outside the service, returns the template with its
		// placeholders unfilled.
		assertEquals("TSTA0002W Disk {0} is {1} percent full.", new TestMessageProvider().getUserMessage("TSTA0002").getEnglishMessage());
	}

	@Test
	public void factoryGivesMessageNotFound() throws Exception {
		start(pluginsFolder());
		UserMessage message = MessagesMessageFactory.getMessageNotFoundIMCX0001("ABCD0001", "fr");
		// Both arguments land in the text, and the id is followed by E, just as TSTA0002's W goes
		// with WARNING.
		assertEquals("IMCX0001E The message ABCD0001 was not found for the locale fr.", message.getEnglishMessage());
		assertNotNull(message.getEnglishExplanation());
		assertNotNull(message.getEnglishUserAction());
	}

	@Test
	public void messageKeepsTextsAndTypeWhenReadBack() throws Exception {
		IMCPlatform platform = start(testPlugins());
		UserMessage message = service().createUserMessage("TSTA0002", new Object[] {"C:", new Integer(95)});
		assertSame(UserMessageType.WARNING, message.getType());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(message);
		// The stream also gets a message with null parameters and one with a null first argument,
		// so both must serialize; only the first object is read back.
		out.writeObject(service().createUserMessage("test.messages", "TSTA0002", null));
		out.writeObject(service().createUserMessage("TSTA0002", new Object[] {null, new Integer(95)}));
		out.close();
		platform.stop(null);

		// Restarted with the runtime only, so test.a's provider is gone, as the next check
		// confirms, and the texts below can only come from the serialized form.
		start(pluginsFolder());
		UserMessage read = (UserMessage)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertNull(service().getMessageText("test.messages", "TSTA0002", Locale.ENGLISH));
		assertEquals("TSTA0002W Disk C: is 95 percent full.", read.getEnglishMessage());
		assertEquals("The disk is almost full.", read.getEnglishExplanation());
		assertEquals("Free some space.", read.getEnglishUserAction());
		// assertSame: the type reads back as the same constant instance, not a copy.
		assertSame(UserMessageType.WARNING, read.getType());
	}

	@Test
	public void exceptionsCarryTheMessageText() throws Exception {
		start(testPlugins());
		// The string 80 fills {1} just as the Integer 95 did elsewhere.
		UserMessage message = service().createUserMessage("TSTA0002", new Object[] {"D:", "80"});
		String text = "TSTA0002W Disk D: is 80 percent full.";
		assertEquals(text, new IMCException(message).getMessage());
		// Asked for French, the exceptions still give the same English text here, with or without
		// a cause.
		assertEquals(text, new IMCException(message, new Exception("cause")).getLocalizedMessage(Locale.FRENCH));
		assertEquals(text, new IMCRuntimeException(message).getMessage());
		assertEquals(text, new IMCRuntimeException(message).getLocalizedMessage(Locale.FRENCH));
		// Without a UserMessage the text is empty, neither the cause's message nor null.
		assertEquals("", new IMCException(new Exception("cause")).getMessage());
		assertEquals("", new IMCRuntimeException().getLocalizedMessage(Locale.FRENCH));
	}
}
