package com.ibm.imc.core.runtime;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.core.runtime.Path;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Lays out plug-ins folders and starts the platform on them without a bundle context.
 */
public abstract class PlatformTestCase {
	protected static final String TEST = "com.ibm.imc.core.runtime.testplugin.";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Returns a new plug-ins folder holding a copy of the runtime's plug-in.
	 */
	protected File pluginsFolder() throws IOException {
		File plugins = temp.newFolder();
		File runtime = new File(plugins, "com.ibm.imc.core.runtime_1.0.0");
		runtime.mkdir();
		Files.copy(new File("plugins/com.ibm.imc.core.runtime_1.0.0/plugin.xml").toPath(), new File(runtime, "plugin.xml").toPath());
		return plugins;
	}

	/**
	 * Writes a plug-in folder whose plugin.xml has these attributes and body.
	 */
	protected File plugin(File plugins, String folder, String attributes, String body) throws IOException {
		File dir = new File(plugins, folder);
		dir.mkdir();
		FileWriter writer = new FileWriter(new File(dir, "plugin.xml"));
		writer.write("<?xml version=\"1.0\"?>\n<plugin " + attributes + ">" + body + "</plugin>");
		writer.close();
		return dir;
	}

	/**
	 * The runtime, test.a (a component plug-in with a point and a message provider), and test.b in
	 * versions 1.0.0 (requiring a missing plug-in) and 2.0.0 (extending test.a's point).
	 */
	protected File testPlugins() throws IOException {
		File plugins = pluginsFolder();
		File a = plugin(plugins, "test.a_1.0.0", "id=\"test.a\" version=\"1.0.0\" class=\"" + TEST + "TestComponentPlugin\"",
			"<requires><import plugin=\"com.ibm.imc.core.runtime\"/></requires>"
			+ "<extension-point id=\"disks\" name=\"Disks\"/>"
			+ "<extension id=\"test.messages\" point=\"com.ibm.imc.core.runtime.UserMessageProvider\"><provider class=\"" + TEST + "TestMessageProvider\"/></extension>");
		new File(a, "notes.txt").createNewFile();
		plugin(plugins, "test.b_1.0.0", "id=\"test.b\"", "<requires><import plugin=\"gone\"/></requires>");
		plugin(plugins, "test.b_2.0.0", "id=\"test.b\"",
			"<requires><import plugin=\"test.a\"/></requires>"
			+ "<extension id=\"local\" point=\"test.a.disks\"><disk kind=\"local\" class=\"" + TEST + "TestComponentPlugin\"><description>Local disk</description></disk>"
			+ "<disk kind=\"broken\" class=\"no.such.Class\"/></extension>");
		return plugins;
	}

	/**
	 * Starts a new platform on the folder.
	 */
	protected IMCPlatform start(File plugins) throws Exception {
		IMCPlatform platform = new IMCPlatform();
		platform.setPluginsPath(new Path(plugins.getAbsolutePath()));
		platform.setClassLoader(getClass().getClassLoader());
		platform.start(null);
		return platform;
	}

	/**
	 * Stops the platform a test left, so that the next test can make one.
	 */
	@After
	public void stopPlatform() throws Exception {
		if (IMCPlatform.getDefault() != null) {
			IMCPlatform.getDefault().stop(null);
		}
	}
}
