import com.ibm.imc.core.runtime.IMCPlatform;
import com.ibm.imc.core.runtime.exceptions.IMCException;
import com.ibm.imc.core.runtime.messages.UserMessage;
import com.ibm.imc.core.runtime.messages.UserMessageServiceFactory;
import com.ibm.imc.core.runtime.messages.internal.MessagesMessageFactory;

import java.util.Locale;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Path;

/**
 * Example of an application that embeds the platform without OSGi: it starts the platform on a
 * plug-ins folder, prints the extension points with their extensions, prints one user message and
 * stops the platform.
 * <p>Usage: <code>Example &lt;plugins folder&gt; [message key [parameter ...]]</code>; the key
 * defaults to IMCX0001.</p>
 */
public class Example {

	/**
	 * Runs the example.
	 * @param args the plug-ins folder, then an optional message key and its parameters
	 * @throws Exception if the platform cannot start or stop
	 */
	public static void main(String[] args) throws Exception {
		IMCPlatform platform = new IMCPlatform();
		platform.setPluginsPath(new Path(args[0]));
		platform.setClassLoader(Example.class.getClassLoader());
		platform.start(null);

		IExtensionPoint[] points = IMCPlatform.getExtensionRegistry().getExtensionPoints();
		for (int i = 0; points != null && i < points.length; i++) {
			System.out.println("Extension point " + points[i].getUniqueIdentifier());
			IExtension[] extensions = points[i].getExtensions();
			for (int j = 0; extensions != null && j < extensions.length; j++) {
				System.out.println("   extension " + extensions[j].getUniqueIdentifier() + " on " + extensions[j].getExtensionPointUniqueIdentifier());
			}
		}

		String key = args.length > 1 ? args[1] : "IMCX0001";
		Object[] parameters = new Object[Math.max(0, args.length - 2)];
		System.arraycopy(args, Math.min(2, args.length), parameters, 0, parameters.length);
		UserMessage message = UserMessageServiceFactory.getInstance().getUserMessageService().createUserMessage(key, parameters);
		if (message == null) {
			IMCException e = new IMCException(MessagesMessageFactory.getMessageNotFoundIMCX0001(key, Locale.getDefault().toString()));
			System.out.println("Exception: " + e.getMessage());
			message = e.getUserMessage();
		}
		System.out.println("Id: " + message.getId());
		System.out.println("Type: " + message.getType());
		System.out.println("Text: " + message.getLocalizedMessage());
		System.out.println("Explanation: " + message.getExplanation());
		System.out.println("User action: " + message.getUserAction());

		platform.stop(null);
	}
}
