/*
 * Exposes one DOM element of an extension's XML as an Eclipse configuration element and keeps a
 * link to the extension that owns it. Attribute reading comes from the wrapper superclass,
 * namespace queries defer to the owning extension, and createExecutableExtension turns a
 * class-name attribute into a new object.
 */
package com.ibm.imc.core.runtime.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;

public class ConfigurationElement extends XMLElementWrapper implements
		IConfigurationElement {

	private IExtension parent;
	
	public ConfigurationElement(IExtension p, Element e) {
		super(e);	
		this.parent = p;
	}
	
	public Object createExecutableExtension(String propertyName)
			throws CoreException {
		String className = getAttribute(propertyName);
		if (className != null) {
			try {
				// The class is loaded through the class loader that loaded this object's class,
				// and newInstance needs an accessible no-argument constructor.
				Class clazz = getClass().getClassLoader().loadClass(className);
				if (clazz != null) {
					Object o = clazz.newInstance();
					// Only objects that implement IExecutableExtension get this callback, with
					// this element, the attribute name and no extra data.
					if (o instanceof IExecutableExtension) {
						((IExecutableExtension)o).setInitializationData(this, propertyName, null);
					}					
					return o;
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// A missing attribute, or a class that cannot be loaded or instantiated, throws after the
		// stack trace is printed.
		throw new CoreException(new Status(IStatus.ERROR, getNamespace(), 0, new StringBuffer("Cannot create ").append(className).toString(), null));
	}

	public IExtension getDeclaringExtension() {
		return this.parent;
	}

	public Object getParent() {
		return this.parent;
	}

	/**
	 * Both namespace getters report the owning extension's namespace, so a null parent fails here
	 * with a NullPointerException.
	 */
	public String getNamespace() {
		return this.parent.getNamespace();
	}

	public String getNamespaceIdentifier() {
		return this.parent.getNamespace();
	}

	public IContributor getContributor() {
		return null;
	}
}
