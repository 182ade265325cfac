/*
 * Wraps a DOM element as an Eclipse extension tagged with the namespace of the plug-in that
 * declared it. Its child elements serve as its configuration elements, and its point, name and id
 * attributes supply the target point, the label and the identifiers.
 */
package com.ibm.imc.core.runtime.internal;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.w3c.dom.Element;

public class Extension extends XMLElementWrapper implements IExtension {

	private String namespace;
	
	public Extension(String ns, Element e) {
		super(e);
		this.namespace = ns;
	}
	
	public IConfigurationElement[] getConfigurationElements() {
		return getChildren();
	}

	public IPluginDescriptor getDeclaringPluginDescriptor() {
		return null;
	}

	public String getNamespace() {
		return this.namespace;
	}

	public String getNamespaceIdentifier() {
		return this.namespace;
	}

	public IContributor getContributor() {
		return null;
	}

	public String getExtensionPointUniqueIdentifier() {
		return getAttribute("point");
	}

	public String getLabel() {
		return getAttribute("name");
	}

	public String getSimpleIdentifier() {
		String sid = getAttribute("id");
		// An empty id is reported as null, so getUniqueIdentifier then returns null as well.
		if (sid.equals("")) {
			return null;
		}
		return sid;
	}

	public String getUniqueIdentifier() {
		String sid = getSimpleIdentifier();
		if (sid == null) {
			return null;
		}
		// String.valueOf turns a null namespace into the text null instead of failing; namespace
		// com.x and id view give com.x.view.
		return new StringBuffer(String.valueOf(this.namespace)).append(".").append(sid).toString();

	}

	public IExtension getDeclaringExtension() {
		return this;
	}
}
