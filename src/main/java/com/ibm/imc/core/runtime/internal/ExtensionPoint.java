/*
 * Represents one extension point declared by a plug-in. Its label, schema and id are read straight
 * from its DOM element, and extensions are collected later through addExtension.
 * getConfigurationElements flattens the configuration elements of every collected extension into
 * one array, in the order the extensions were added.
 */
package com.ibm.imc.core.runtime.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.w3c.dom.Element;

public class ExtensionPoint implements IExtensionPoint {

	private Element element;
	private String namespace;
	private List extensions;
	private boolean valid;
	
	public ExtensionPoint(String ns, Element e) {
		this.extensions = new ArrayList();
		this.namespace =  ns;
		this.element = e;
	}
	

	public IConfigurationElement[] getConfigurationElements() {
		IExtension[] exts = getExtensions();
		// Because getExtensions returns null instead of an empty array, a point with no extensions
		// yields null, while one whose extensions have no children yields an empty array.
		if (exts != null) {
			List list = new ArrayList();
			for (int i=0; i<exts.length; i++) {
				IConfigurationElement[] c = exts[i].getConfigurationElements();
				if (c != null) {
					for (int j=0; j<c.length; j++) {
						list.add(c[j]);
					}
				}
			}
			return (IConfigurationElement[])list.toArray(new IConfigurationElement[0]);
		}
		return null;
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
	
	public IExtension getExtension(String extensionId) {
		// This is a linear search on the full unique id. Extensions without an id never match, and
		// a null extensionId throws once an extension with an id is reached.
		for (int i=0; i<this.extensions.size(); i++) {
			IExtension e = (IExtension)this.extensions.get(i);
			String uid = e.getUniqueIdentifier();
			if (uid != null) {
				if (extensionId.equals(uid)) {
					return e;
				}			
			}
		}
		return null;
	}


	public IExtension[] getExtensions() {
		if (this.extensions.isEmpty()) {
			return null;
		}
		return (IExtension[])this.extensions.toArray(new IExtension[this.extensions.size()]);
	}


	public String getLabel() {
		return element.getAttribute("name");
	}


	public String getSchemaReference() {
		return element.getAttribute("schema");
	}


	public String getSimpleIdentifier() {
		return element.getAttribute("id");
	}


	public String getUniqueIdentifier() {
		// DOM getAttribute returns an empty string for a missing attribute, so a point without an
		// id gives com.x. with a trailing dot, while id views gives com.x.views.
		return new StringBuffer(String.valueOf(this.namespace)).append(".").append(getSimpleIdentifier()).toString();
	}


	public boolean isValid() {
		return this.valid;
	}
	
	public void addExtension(IExtension ext) {
		this.extensions.add(ext);
	}

}
