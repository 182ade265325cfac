/*
 * Runs the project's classes as real OSGi bundles inside Equinox, beside a component plug-in built
 * on disk for the test. The test writes an old-style plugin.xml and a copy of
 * TestComponentPlugin's class file into a temporary folder. It then launches Equinox with the core
 * runtime bundles, the project's classes and that folder, and finds the runtime and component
 * bundles by symbolic name. Every check goes through reflection on classes loaded by a bundle, so
 * the calls reach the bundle's copies of those classes and their static state, not the test's own.
 */
package com.ibm.imc.core.runtime;

import static org.junit.Assert.*;

import com.ibm.imc.core.runtime.testplugin.TestComponentPlugin;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Starts the project's classes as an Eclipse plug-in inside Equinox, beside a component plug-in.
 */
public class EclipsePluginTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Gives the directory or jar path a class was loaded from, taken from its code source; it is
	 * used to locate each bundle on the class path and the compiled test class to copy.
	 */
	private static String path(Class c) {
		return c.getProtectionDomain().getCodeSource().getLocation().getPath();
	}

	/**
	 * The reference:file: form makes Equinox use the bundle in place at that path instead of
	 * copying it.
	 */
	private static String location(Class c) {
		return "reference:file:" + path(c);
	}

	/**
	 * Loads the class by name through the bundle and invokes the public method matching the
	 * parameter types; a null target is passed for static methods, and the types pick the
	 * overload, as with getBundle() against getBundle(String).
	 */
	private static Object call(Bundle bundle, String className, String method, Object target, Class[] types, Object[] args) throws Exception {
		Method m = bundle.loadClass(className).getMethod(method, types);
		return m.invoke(target, args);
	}

	@Test
	public void runsAsEclipsePlugin() throws Exception {
		File component = temp.newFolder("test.component");
		FileWriter writer = new FileWriter(new File(component, "plugin.xml"));
		// Declares the component with the class that Equinox starts, and imports the IMC runtime
		// so that class can reach its superclass IMCAbstractComponentPlugin.
		writer.write("<?xml version=\"1.0\"?>\n<?eclipse version=\"3.0\"?>\n<plugin id=\"test.component\" name=\"Component\" version=\"1.0.0\" class=\""
			+ TestComponentPlugin.class.getName() + "\"><requires><import plugin=\"org.eclipse.core.runtime\"/>"
			+ "<import plugin=\"com.ibm.imc.core.runtime\"/></requires></plugin>");
		writer.close();
		// Package path of the class, e.g.
		// com/ibm/imc/core/runtime/testplugin/TestComponentPlugin.class, used both as the source
		// under the test classes and as the target under the component folder.
		String classFile = TestComponentPlugin.class.getName().replace('.', '/') + ".class";
		File target = new File(component, classFile);
		// Files.copy does not create missing parent directories, so the package folders are made
		// first.
		target.getParentFile().mkdirs();
		Files.copy(new File(path(TestComponentPlugin.class), classFile).toPath(), target.toPath());

		System.setProperty("osgi.java.profile", "jar:file:" + path(EclipseStarter.class) + "!/JavaSE-1.6.profile");
		// Each bundle is named by the location of a class it holds; @start marks the first bundle,
		// the IMC runtime and the component to be started at launch, while the others are only
		// installed.
		System.setProperty("osgi.bundles", location(IPath.class) + "@start," + location(Job.class) + ","
			+ location(IExtensionRegistry.class) + "," + location(IEclipsePreferences.class) + "," + location(IContentType.class) + ","
			+ location(Platform.class) + "," + location(IMCPlatform.class) + "@start,reference:file:" + component.getAbsolutePath() + "/@start");
		// A new empty configuration area on each run keeps Equinox from reusing bundle state saved
		// by an earlier launch.
		BundleContext context = EclipseStarter.startup(new String[] {"-configuration", temp.newFolder().getAbsolutePath()}, null);
		try {
			Bundle runtime = null;
			Bundle componentBundle = null;
			Bundle[] bundles = context.getBundles();
			for (int i = 0; i < bundles.length; i++) {
				// If a bundle is not found its variable stays null, and the later state checks
				// fail with a NullPointerException.
				if (IMCPlatform.PLUGIN_ID.equals(bundles[i].getSymbolicName())) runtime = bundles[i];
				if ("test.component".equals(bundles[i].getSymbolicName())) componentBundle = bundles[i];
			}
			assertEquals(Bundle.ACTIVE, runtime.getState());
			String platform = IMCPlatform.class.getName();
			Object plugin = call(runtime, platform, "getDefault", null, new Class[0], new Object[0]);
			// Both the instance getBundle and the static getBundle must hand back the framework's
			// own Bundle object for the runtime.
			assertSame(runtime, call(runtime, platform, "getBundle", plugin, new Class[0], new Object[0]));
			assertSame(runtime, call(runtime, platform, "getBundle", null, new Class[] {String.class}, new Object[] {IMCPlatform.PLUGIN_ID}));
			// The UserMessageProvider point lies in the runtime's namespace, so finding it shows
			// the runtime's declarations reached the registry.
			Object registry = call(runtime, platform, "getExtensionRegistry", null, new Class[0], new Object[0]);
			assertNotNull(call(runtime, IExtensionRegistry.class.getName(), "getExtensionPoint", registry, new Class[] {String.class},
				new Object[] {"com.ibm.imc.core.runtime.UserMessageProvider"}));
			// Builds the IMCX0001 message with the missing id and the locale as its two arguments;
			// the expected text shows both substituted.
			Object message = call(runtime, "com.ibm.imc.core.runtime.messages.internal.MessagesMessageFactory", "getMessageNotFoundIMCX0001",
				null, new Class[] {String.class, String.class}, new Object[] {"ABCD0001", "fr"});
			assertEquals("IMCX0001E The message ABCD0001 was not found for the locale fr.",
				call(runtime, "com.ibm.imc.core.runtime.messages.UserMessage", "getEnglishMessage", message, new Class[0], new Object[0]));

			assertEquals(Bundle.ACTIVE, componentBundle.getState());
			// Read through the component bundle's copy of the class, since it is that copy's start
			// which ran and set the field.
			Object started = componentBundle.loadClass(TestComponentPlugin.class.getName()).getField("started").get(null);
			// getBundle is called through Plugin as the runtime bundle loads it, the type that
			// declares the method.
			assertSame(componentBundle, call(runtime, "org.eclipse.core.runtime.Plugin", "getBundle", started, new Class[0], new Object[0]));
		} finally {
			// Shutting down in finally keeps a failed assertion from leaving the framework
			// running.
			EclipseStarter.shutdown();
		}
	}
}
