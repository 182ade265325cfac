package com.ibm.imc.core.runtime;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * A parent class for component plugins.
 * It overrides the start and stop methods to restrict their execution only when 
 * the bundle context is NOT null.
 * 
 */
public abstract class IMCAbstractComponentPlugin extends Plugin {
	/**
	 * Constructor for IMCAbstractComponentPlugin
	 */
	public IMCAbstractComponentPlugin() {
		super();
	}

	/**
	 * @see org.eclipse.core.runtime.Plugin#start(BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		// Without a context nothing runs, so a plug-in used outside OSGi never reaches the Plugin
		// start logic.
		if (context != null)
			super.start(context);
	}

	/**
	 * @see org.eclipse.core.runtime.Plugin#stop(BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Null context is skipped here as in start.
		if (context != null)
			super.stop(context);
	}


}
