package com.ibm.imc.core.runtime.testplugin;

import com.ibm.imc.core.runtime.IMCAbstractComponentPlugin;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.osgi.framework.BundleContext;

/**
 * A component plug-in of the test plug-ins, also created as an executable extension.
 */
public class TestComponentPlugin extends IMCAbstractComponentPlugin implements IExecutableExtension {
	/** The instance started last. */
	public static TestComponentPlugin started;
	/** The element this instance was created from, if any. */
	public IConfigurationElement element;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		started = this;
	}

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		element = config;
	}
}
