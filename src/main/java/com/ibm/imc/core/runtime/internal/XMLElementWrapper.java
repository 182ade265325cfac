/*
 * Gives registry objects read access to a DOM element's tag name, attributes, text and child
 * elements. Subclasses supply the declaring extension, and each child element is wrapped on demand
 * in a new ConfigurationElement that carries that extension, so one extension is shared down the
 * whole tree.
 */
package com.ibm.imc.core.runtime.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Common base for registry objects backed by a DOM element.
 */
public abstract class XMLElementWrapper
{
	private Element element;
	private boolean valid = true;

	public XMLElementWrapper(Element e)
	{
		this.element = e;
	}

	public String getAttribute(String name)
	{
		return element.getAttribute(name);		
	}

	/**
	 * Same as getAttribute; DOM gives an empty string, not null, for an attribute that is absent.
	 */
	public String getAttributeAsIs(String name)
	{
		return element.getAttribute(name);		
	}
	
	public abstract IExtension getDeclaringExtension();
	
	public String[] getAttributeNames()
	{
		List attrList = null;
		NamedNodeMap attrs = element.getAttributes();
		if (attrs != null)
		{
			attrList = new ArrayList();
			// Names come in NamedNodeMap order, which DOM does not tie to the order in the source
			// file.
			for (int i = 0; i < attrs.getLength(); i++)
				attrList.add(attrs.item(i).getNodeName());
			return (String[])attrList.toArray(new String[attrList.size()]);
		}
		return null;
	}

	public IConfigurationElement[] getChildren() {
		NodeList list = element.getChildNodes();
		List children = new ArrayList();
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				// New wrappers are built on every call, so repeated calls return different objects
				// for the same element.
				children.add(new ConfigurationElement(getDeclaringExtension(), (Element)node));
			}
		}
		// Null when there are no child elements, whereas getChildren(String) returns an empty
		// array in that case.
		if (children.isEmpty())
			return null;
		else
			return (IConfigurationElement[])children.toArray(new IConfigurationElement[0]);
	}

	public IConfigurationElement[] getChildren(String name) {
		NodeList list = element.getChildNodes();
		List children = new ArrayList();
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE &&
				((Element)node).getTagName().equals(name))
			{
				children.add(new ConfigurationElement(getDeclaringExtension(), (Element)node));
			}
		}
		return (IConfigurationElement[])children.toArray(new IConfigurationElement[0]);
	}

	public String getName()
	{
		return element.getTagName();
	}

	public String getValue()
	{
		// getTextContent joins the text of all descendants, including text inside nested elements.
		return element.getTextContent();
	}

	public String getValueAsIs()
	{
		return element.getTextContent();
	}

	public boolean isValid()
	{
		return this.valid;
	}
}
