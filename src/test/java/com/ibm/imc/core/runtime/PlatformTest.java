/*
 * Each test builds a plug-ins folder through PlatformTestCase, starts an IMCPlatform on it with a
 * null bundle context, and checks the result through IMCPlatform's static look-ups and its
 * extension registry. The cases cover start and stop order, folders the start rejects, extensions
 * to undeclared points, registry queries, executable extensions, plug-in entries and %-prefixed
 * resource strings. Because those look-ups are static, each test depends on the base class's
 * @After stopping whatever platform it left.
 */
package com.ibm.imc.core.runtime;

import static org.junit.Assert.*;

import com.ibm.imc.core.runtime.internal.PluginInfo;
import com.ibm.imc.core.runtime.testplugin.TestComponentPlugin;

import java.io.File;
import java.util.Arrays;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PluginVersionIdentifier;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * The platform started without a bundle context: plug-in folders, registry and look-ups.
 */
public class PlatformTest extends PlatformTestCase {

	@Test
	public void startsAndStopsPluginsInDependencyOrder() throws Exception {
		// Cleared first so that an instance left by an earlier test cannot satisfy the check
		// further down.
		TestComponentPlugin.started = null;
		IMCPlatform platform = start(testPlugins());
		Bundle a = IMCPlatform.getBundle("test.a");
		Bundle b = IMCPlatform.getBundle("test.b");
		// testPlugins writes test.b as 1.0.0, which imports the absent plug-in gone, and as 2.0.0
		// taken from the folder suffix; the bundle registered under test.b is 2.0.0, and the cast
		// shows getBundle returns the platform's PluginInfo.
		assertEquals(new PluginVersionIdentifier("2.0.0"), ((PluginInfo)b).getVersion());
		// test.b's extension could only be added after test.a registered its point
		assertNotNull(IMCPlatform.getExtensionRegistry().getExtension("test.b.local"));
		// TestComponentPlugin is test.a's plug-in class, so a set field shows test.a's start ran.
		assertNotNull(TestComponentPlugin.started);
		assertEquals(Bundle.ACTIVE, a.getState());
		assertEquals(Bundle.ACTIVE, b.getState());
		platform.stop(null);
		// Stopping leaves the plug-ins RESOLVED rather than removed, so getBundle still finds them
		// afterwards.
		assertEquals(Bundle.RESOLVED, a.getState());
		assertEquals(Bundle.RESOLVED, IMCPlatform.getBundle(IMCPlatform.PLUGIN_ID).getState());
	}

	@Test
	public void startFailsOnBadPluginFolders() throws Exception {
		File plugins = pluginsFolder();
		// Neither a version attribute nor a _version suffix on the folder name, so the start must
		// fail.
		plugin(plugins, "noversion", "id=\"noversion\"", "");
		assertStartFails(plugins, "Plug-in noversion does not have a version number");

		plugins = pluginsFolder();
		// Unlike test.b, test.c has no other version, and its only one imports an absent plug-in.
		plugin(plugins, "test.c_1.0.0", "id=\"test.c\"", "<requires><import plugin=\"missing\"/></requires>");
		assertStartFails(plugins, "Plug-in missing does not exist");

		plugins = pluginsFolder();
		// test.x and test.y import each other, giving a two-plug-in cycle.
		plugin(plugins, "test.x_1.0.0", "id=\"test.x\"", "<requires><import plugin=\"test.y\"/></requires>");
		plugin(plugins, "test.y_1.0.0", "id=\"test.y\"", "<requires><import plugin=\"test.x\"/></requires>");
		assertStartFails(plugins, "cyclical dependency");

		// Rewrites test.y in the same folder and adds test.z, giving the three-plug-in cycle x to
		// y to z to x; assertStartFails has already stopped the previous platform.
		plugin(plugins, "test.y_1.0.0", "id=\"test.y\"", "<requires><import plugin=\"test.z\"/></requires>");
		plugin(plugins, "test.z_1.0.0", "id=\"test.z\"", "<requires><import plugin=\"test.x\"/></requires>");
		assertStartFails(plugins, "cyclical dependency");

		plugins = pluginsFolder();
		// A plug-in class that cannot be loaded fails the start with a checked BundleException,
		// not a RuntimeException, and test.e is left RESOLVED rather than ACTIVE.
		plugin(plugins, "test.e_1.0.0", "id=\"test.e\" class=\"no.such.Plugin\"", "");
		try {
			start(plugins);
			fail("started");
		} catch (BundleException e) {
			assertEquals(Bundle.RESOLVED, IMCPlatform.getBundle("test.e").getState());
		}
	}

	/**
	 * Expects the folder checks to throw a RuntimeException whose message contains the text, and
	 * shows the actual message if it does not; it stops the platform itself because the caller
	 * starts another one within the same test.
	 */
	private void assertStartFails(File plugins, String text) throws Exception {
		try {
			start(plugins);
			fail("started");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf(text) >= 0);
		}
		stopPlatform();
	}

	@Test
	public void extensionOfUnknownPointIsSkipped() throws Exception {
		File plugins = pluginsFolder();
		// No plug-in in this folder declares nowhere.point.
		plugin(plugins, "test.d_1.0.0", "id=\"test.d\"", "<extension id=\"lost\" point=\"nowhere.point\"/>");
		start(plugins);
		// The dangling extension is dropped without failing the start, so its qualified id
		// test.d.lost is not found.
		assertEquals(Bundle.ACTIVE, IMCPlatform.getBundle("test.d").getState());
		assertNull(IMCPlatform.getExtensionRegistry().getExtension("test.d.lost"));
		// Only the runtime and test.d are in the folder, so the single element comes from the
		// runtime's own contribution.
		assertEquals(1, IMCPlatform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.imc.core.runtime.UserMessageProvider").length);
	}

	@Test
	public void registryAnswersQueries() throws Exception {
		start(testPlugins());
		IExtensionRegistry registry = IMCPlatform.getExtensionRegistry();
		// A point id is the declaring plug-in id plus the simple id, and both forms of look-up
		// return the same object.
		assertSame(registry.getExtensionPoint("test.a.disks"), registry.getExtensionPoint("test.a", "disks"));
		assertEquals("Disks", registry.getExtensionPoint("test.a.disks").getLabel());
		assertEquals(1, registry.getExtensionPoints("test.a").length);
		// A namespace with no points gives null, not an empty array.
		assertNull(registry.getExtensionPoints("test.a.more"));
		// The runtime's UserMessageProvider point and test.a.disks.
		assertEquals(2, registry.getExtensionPoints().length);
		String[] namespaces = registry.getNamespaces();
		Arrays.sort(namespaces);
		// test.b contributes an extension but declares no point, and it is not among the
		// namespaces returned.
		assertEquals(Arrays.asList(new String[] {IMCPlatform.PLUGIN_ID, "test.a"}), Arrays.asList(namespaces));

		IExtension extension = registry.getExtension("test.a.disks", "test.b.local");
		assertSame(extension, registry.getExtensions("test.a")[0]);
		// The extension's namespace is its contributor test.b, not test.a, the plug-in that owns
		// the point.
		assertEquals("test.b", extension.getNamespace());
		assertNull(registry.getExtension("test.a.disks", "test.b.none"));

		// The arguments are the point's namespace, its simple id and the extension's unique id.
		IConfigurationElement[] disks = registry.getConfigurationElementsFor("test.a", "disks", "test.b.local");
		// The local and broken disk elements of test.b.local.
		assertEquals(2, registry.getConfigurationElementsFor("test.a.disks").length);
		assertEquals("disk", disks[0].getName());
		assertEquals("local", disks[0].getAttribute("kind"));
		// Sorted before comparing, so only the set of names is checked.
		String[] names = disks[0].getAttributeNames();
		Arrays.sort(names);
		assertEquals(Arrays.asList(new String[] {"class", "kind"}), Arrays.asList(names));
		assertEquals("Local disk", disks[0].getChildren("description")[0].getValue());
		assertEquals("Local disk", disks[0].getChildren("description")[0].getValueAsIs());
		assertTrue(disks[0].isValid());
		assertEquals(1, disks[0].getChildren().length);
		// The broken disk has no child elements and gives null rather than an empty array.
		assertNull(disks[1].getChildren());
		assertSame(extension, disks[0].getDeclaringExtension());
	}

	@Test
	public void createsExecutableExtensions() throws Exception {
		start(testPlugins());
		IConfigurationElement[] disks = IMCPlatform.getExtensionRegistry().getConfigurationElementsFor("test.a.disks");
		// createExecutableExtension builds the class named in the class attribute;
		// TestComponentPlugin implements IExecutableExtension, so its setInitializationData
		// records the element it came from.
		TestComponentPlugin created = (TestComponentPlugin)disks[0].createExecutableExtension("class");
		assertSame(disks[0], created.element);
		try {
			disks[1].createExecutableExtension("class");
			fail("created");
		} catch (CoreException e) {
			// The broken disk names no.such.Class, and the failure surfaces as a CoreException
			// with this message.
			assertEquals("Cannot create no.such.Class", e.getMessage());
		}
	}

	@Test
	public void findsEntriesAndResourceStrings() throws Exception {
		start(testPlugins());
		Bundle a = IMCPlatform.getBundle("test.a");
		// find resolves a path inside the plug-in's folder to a URL, and gives null for an absent
		// file.
		assertTrue(IMCPlatform.find(a, new Path("notes.txt")).getPath().endsWith("test.a_1.0.0/notes.txt"));
		assertNull(IMCPlatform.find(a, new Path("missing.txt")));
		assertNull(IMCPlatform.getBundle("test.none"));

		// A % prefix looks up the key for test.a, here title giving Disk Manager. Text after a
		// space is the default, used only for an unknown key, as with none giving Default. An
		// unknown key with no default comes back unchanged, and text without % is returned as is.
		assertEquals("Disk Manager", IMCPlatform.getResourceString(a, "%title"));
		assertEquals("Disk Manager", IMCPlatform.getResourceString(a, "%title Default"));
		assertEquals("Default", IMCPlatform.getResourceString(a, "%none Default"));
		assertEquals("%none", IMCPlatform.getResourceString(a, "%none"));
		assertEquals("plain", IMCPlatform.getResourceString(a, "plain"));
	}
}
