package com.ibm.imc.core.runtime;

import com.ibm.imc.core.runtime.internal.BundleManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.osgi.service.datalocation.Location;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The <code>IMCPlatform</code> class represents the IBM Management Console
 * platform.  It mirrors some of the functionality of the 
 * <code>org.eclipse.core.runtime.Platform</code> class; when started without a
 * bundle context it serves that functionality from its own bundle manager
 * instead of the Eclipse plug-in layer.
 * 
 * @see Platform
 */
public class IMCPlatform extends Plugin  {
	private IPath pluginsPath = null;
	private ClassLoader applicationClassLoader = null;
	private static IMCPlatform plugin = null;
	private static URL configurationLocation = null;
	private static URL installLocation = null;
	private static BundleManager bundleManager = null;
	
	public static final String PLUGIN_ID = "com.ibm.imc.core.runtime";

	/**
	 * Constructs a new platform.
	 */
	public IMCPlatform() {
		// Only one platform may exist at a time; a second construction throws until stop clears
		// the static reference.
		if (IMCPlatform.plugin != null) {
			throw new RuntimeException();
		} else {
			IMCPlatform.plugin = this;
		}
	}
	
	/**
	 * Overridden to handle a null BundleContext.
	 */
	public void start(BundleContext context) throws Exception {
		if (context == null) {
			// setPluginsPath and setClassLoader must be called before a null-context start,
			// because their values are handed to the manager here.
			bundleManager = new BundleManager(pluginsPath, this.applicationClassLoader);
			bundleManager.start();
		} else {
			bundleManager = null;
			super.start(context);
		}
	}
	
	/**
	 * Overridden to handle a null BundleContext.
	 */
	public void stop(BundleContext context) throws Exception {
		if (context == null) {
			// Must follow start with a null context, which is what creates bundleManager.
			bundleManager.stop();
		} else {
			super.stop(context);
		}
		// Cleared on both paths so a new platform can be constructed after stop. bundleManager
		// stays set until a start with a context, so the static methods keep taking the bundle
		// manager branch.
		IMCPlatform.plugin = null;
	}
	
	public static IMCPlatform getDefault() {
		return plugin;
	}

	/*
	 * ========================================================================
	 * Methods that mirror functionality found in org.eclipse.core.runtime.Platform
	 * ========================================================================
	 */
	/**
	 * Returns the extension registry for this platform.
	 * 
	 * @see IExtensionRegistry
	 * @return the extension registry for this platform
	 */
	public static IExtensionRegistry getExtensionRegistry() {
		// A non-null bundleManager marks running without a bundle context; every static method
		// below branches on it the same way.
		if (bundleManager != null) {
			return bundleManager.getExtensionRegistry();
		} else {
		return Platform.getExtensionRegistry();
	}
	}
	
	/*
	 * ========================================================================
	 * Methods that are unique to IBM Management Console
	 * ========================================================================
	 */
	/**
	 * Sets the class loader for this platform.
	 *
	 * @param l the application class loader for this platform.
	 */
	public void setClassLoader(ClassLoader l) {
		applicationClassLoader = l;
	}
	
	/**
	 * Set the location of all plugin directories.
	 */
	public void setPluginsPath(IPath path) {
		pluginsPath = path;
	}

	/**
	 * Sets the installation location of the product.
	 * @param location the installation location of the product.
	 */
	public void setInstallLocation(IPath location) {
		String path = location.toFile().getAbsolutePath();
		try {
			installLocation = new URL(new StringBuffer("file://").append(path).toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Sets the configuration location of the product.
	 * @param location the configuration location of the product.
	 */
	public void setConfigurationLocation(IPath location) {
		String path = location.toFile().getAbsolutePath();
		try {
			// Same URL form as setInstallLocation; only the value set here is returned by
			// getConfigurationLocation with a bundle manager.
			configurationLocation = new URL(new StringBuffer("file://").append(path).toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}	

	/*
	 * ====================================================
	 * Various methods that mirror functionality found in Eclipse's Platform but aren't found in IBM Management Console's
	 * ====================================================
	 */
	/**
	 * Same as <code>Platform.asLocalURL(URL url)</code>
	 * @throws IOException
	 */
	public static URL asLocalURL(URL url) throws IOException {
		if (bundleManager != null) {
			// With a bundle manager the URL is returned unchanged, with no conversion.
			return url;
		} else {
			return Platform.asLocalURL(url);
		}

	}
	
	/**
	 * Same as <code>Platform.find(Bundle bundle, IPath path)</code>
	 */
	public static URL find(Bundle bundle, IPath path) {
		if (bundleManager != null) {
			// Resolves the path straight against the bundle's entries.
			return bundle.getEntry(path.toString());
		} else {
			return Platform.find(bundle, path);
		}


	}
	
	/**
	 * Same as <code>Platform.getBundle(String symbolicName)</code>
	 */
	public static Bundle getBundle(String symbolicName) {
		if (bundleManager != null) {
			return bundleManager.getBundle(symbolicName);
		} else {
			return Platform.getBundle(symbolicName);
		}

	}
	
	/**
	 * Same as <code>Platform.getConfigurationLocation()</code>
	 */
	public static URL getConfigurationLocation() {
		if (bundleManager != null) {
			// Returns whatever setConfigurationLocation stored, or null if it was never called.
			return configurationLocation;
		} else {
			Location loc = Platform.getConfigurationLocation();
			if (loc != null) {
				return loc.getURL();
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Same as <code>Platform.getInstallLocation()</code>
	 */
	public static URL getInstallLocation() {
		if (bundleManager != null) {
			return installLocation;
		} else {
			Location loc = Platform.getInstallLocation();
			if (loc != null) {
				return loc.getURL();
			} else {
				return null;
			}
		}

	}	
	
	/**
	 * Same as <code>Platform.getResourceBundle(Bundle bundle)</code>
	 * @throws MissingResourceException
	 */
	public static ResourceBundle getResourceBundle(Bundle bundle) throws MissingResourceException {
		if (bundleManager != null) {
			// The bundle argument is ignored; the base name "plugin" is loaded through
			// ResourceBundle.getBundle from the class path.
			return ResourceBundle.getBundle("plugin");
		} else {
		return Platform.getResourceBundle(bundle);
	}
	}
	
	/**
	 * Same as <code>Platform.getResourceString(Bundle bundle, String value)</code>
	 */
	public static String getResourceString(Bundle bundle, String value) {
		if (bundleManager != null) {
			ResourceBundle rb = IMCPlatform.getResourceBundle(bundle);
			return getResourceString(value, rb);
		} else {
			return Platform.getResourceString(bundle, value);
		}
	}	


	
	/**
	 * Same as <code>Platform.getResourceString(Bundle bundle, String value, ResourceBundle resourceBundle)</code>
	 */
	public static String getResourceString(Bundle bundle, String value, ResourceBundle resourceBundle) {
		if (bundleManager != null) {
			return getResourceString(value, resourceBundle);
		} else {
			return Platform.getResourceString(bundle, value, resourceBundle);
	}
	}
	
	/**
	 * @see <code>Platform.getResourceString(String key, ResourceBundle resources)</code>
	 */
	private static String getResourceString(String key, ResourceBundle resources) {
		// Keys not starting with '%' are returned as they are. An empty key throws
		// StringIndexOutOfBoundsException from charAt(0).
		if (key.charAt(0) != '%') {
			return key;
		} else {
			String realKey = null;
			String defaultValue = null;
			// "%title Default" gives realKey "title" and default "Default"; "%title" gives realKey
			// "title" with no default.
			int endKey = key.indexOf(' ');
			if (endKey == -1) {
				realKey = key.substring(1);
			} else {
				realKey = key.substring(1, endKey);
				defaultValue = key.substring(endKey + 1).trim();
			}
			try {
			return resources.getString(realKey);
			} catch (MissingResourceException mre) {
				// With no default, or a blank one, control falls through and the original key, '%'
				// included, is returned.
				if (defaultValue != null && defaultValue.length() > 0) {
					return defaultValue;
				}					
			}
		}
		return key;
	}		
	
	/**
	 * Same as <code>Platform.resolve(URL url)</code>
	 * @throws IOException
	 */
	public static URL resolve(URL url) throws IOException {
		if (bundleManager != null) {
			// With a bundle manager the URL is returned unchanged.
			return url;
		} else {
			return Platform.resolve(url);
		}
	}


}
