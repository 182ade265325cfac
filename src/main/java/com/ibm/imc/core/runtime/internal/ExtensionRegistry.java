/*
 * Keeps an in-memory registry of extension points keyed by their unique identifier, and of
 * extensions keyed by their own identifier. Extension points must be registered through
 * addExtensionPoints before the extensions that target them go through addExtensions, because each
 * extension is attached to its point by looking that point up. The lookup methods resolve a point
 * first and then delegate to it. Most queries return null rather than an empty array when nothing
 * matches. Listener, contribution and removal calls have no effect here.
 */
package com.ibm.imc.core.runtime.internal;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.w3c.dom.Document;

public class ExtensionRegistry implements IExtensionRegistry {

	private List plugins = new ArrayList();
	/**
	 * Maps each extension point's unique identifier to the point; registering a second point with
	 * the same identifier replaces the first.
	 */
	private Map extensionPts = new HashMap();
	/**
	 * Maps an extension's unique identifier to the extension, across all points; extensions
	 * without an identifier are never stored here.
	 */
	private Map extensionIds = new HashMap();
	private Document config;
	
	public void addRegistryChangeListener(IRegistryChangeListener listener, String namespace) {		
	}
	public void addRegistryChangeListener(IRegistryChangeListener listener) {		
	}
	public IConfigurationElement[] getConfigurationElementsFor(
			String extensionPointId) {		
		IExtensionPoint ep = getExtensionPoint(extensionPointId);
		// Null when the identifier is unknown, not an empty array.
		if (ep!=null) return ep.getConfigurationElements();
		return null;
	}
	public IConfigurationElement[] getConfigurationElementsFor(
			String namespace, String extensionPointName) {
		IExtensionPoint ep = getExtensionPoint(namespace,extensionPointName);
		if (ep!=null) return ep.getConfigurationElements();
		return null;
	}
	public IConfigurationElement[] getConfigurationElementsFor(
			String namespace, String extensionPointName, String extensionId) {
		IExtension e = getExtension(namespace, extensionPointName, extensionId);
		if (e!=null) return e.getConfigurationElements();
		return null;
	}
	public IExtension getExtension(String extensionId) {
		// Finds only extensions that had a non-null identifier when addExtensions ran, whatever
		// point they belong to.
		return (IExtension) extensionIds.get(extensionId);
	}
	public IExtension getExtension(String extensionPointId, String extensionId) {
		IExtensionPoint ep = getExtensionPoint(extensionPointId);
		if (ep!=null) return ep.getExtension(extensionId);
		return null;
	}
	public IExtension getExtension(String namespace,
			String extensionPointName, String extensionId) {
		IExtensionPoint ep = getExtensionPoint(namespace,extensionPointName);
		if (ep!=null) return ep.getExtension(extensionId);
		return null;
	}
	public IExtensionPoint getExtensionPoint(String extensionPointId) {		
		return (IExtensionPoint) extensionPts.get(extensionPointId);
	}
	public IExtensionPoint getExtensionPoint(String namespace,
			String extensionPointName) {		
		// The key is namespace + "." + name, so "com.ibm.x" and "views" look up "com.ibm.x.views";
		// a point is found only if its unique identifier has exactly that form.
		return (IExtensionPoint) extensionPts.get(namespace+"."+extensionPointName);
	}
	public IExtensionPoint[] getExtensionPoints() {
		// An empty registry yields null rather than an empty array.
		if (extensionPts.isEmpty()) return null;
		List extensionPoints = new ArrayList();		
		Iterator iter = extensionPts.values().iterator();
		while (iter.hasNext())		
			extensionPoints.add(iter.next());
		return (IExtensionPoint[])extensionPoints.toArray(new IExtensionPoint[extensionPoints.size()]);
	}
	public IExtensionPoint[] getExtensionPoints(String namespace) {
		if (extensionPts.isEmpty()) return null;
		List extensionPoints = new ArrayList();		
		Iterator iter = extensionPts.values().iterator();
		while (iter.hasNext()){
			IExtensionPoint ep = (IExtensionPoint)iter.next();
			// equals is called on the argument, so a null namespace throws NullPointerException
			// once any point is registered.
			if (namespace.equals(ep.getNamespace())) extensionPoints.add(ep);
		}
		// Null also when points exist but none has the requested namespace.
		if (extensionPoints.isEmpty()) return null;
		return (IExtensionPoint[])extensionPoints.toArray(new IExtensionPoint[extensionPoints.size()]);
	}
	public IExtension[] getExtensions(String namespace) {
		if (extensionPts.isEmpty()) return null;
		List extensions = new ArrayList();		
		Iterator iter = extensionPts.values().iterator();
		while (iter.hasNext()){
			IExtensionPoint ep = (IExtensionPoint) iter.next();
			// Gathers the extensions attached to points of this namespace, not the extensions
			// declared by plugins of that namespace.
			if (namespace.equals(ep.getNamespace())){
				IExtension[] exts = ep.getExtensions();
				if (exts!=null)
					for (int i = 0; i < exts.length; i++)
						extensions.add(exts[i]);
			}
		}
		if (extensions.isEmpty()) return null;
		return (IExtension[])extensions.toArray(new IExtension[extensions.size()]);
	}
	public String[] getNamespaces() {
		if (extensionPts.isEmpty()) return null;
		HashMap nameSpaces = new HashMap();
		Iterator iter = extensionPts.values().iterator();
		while (iter.hasNext()){
			String ns = ((IExtensionPoint)iter.next()).getNamespace();
			// The map acts as a set, so a namespace shared by several points appears once; the
			// order of the result follows HashMap iteration.
			nameSpaces.put(ns,ns);
		}
		return (String[])nameSpaces.values().toArray(new String[nameSpaces.size()]);
	}
	
	// 	what should be the implementation for this?
	public void removeRegistryChangeListener(IRegistryChangeListener listener) {
	}

	public boolean addContribution(InputStream is, IContributor contributor, boolean persist, String name, ResourceBundle translationBundle, Object token) {
		return false;
	}

	public boolean removeExtension(IExtension extension, Object token) {
		return false;
	}

	public boolean removeExtensionPoint(IExtensionPoint extensionPoint, Object token) {
		return false;
	}

	public void stop(Object token) {
	}
			
	public void addExtensionPoints(IExtensionPoint [] extensionPoints){
		if (extensionPoints.length>0){
			// Later entries with an identifier already present overwrite earlier ones.
			for (int i = 0; i < extensionPoints.length; i++)
				extensionPts.put(extensionPoints[i].getUniqueIdentifier(),extensionPoints[i]);	
		}
	}
	
	public void addExtensions(IExtension [] extensions) throws Exception{
		if (extensions.length>0){
			for (int i = 0; i < extensions.length; i++){				
				String extensionPointUid = extensions[i].getExtensionPointUniqueIdentifier();
				// The cast means every registered point must be an ExtensionPoint, since attaching
				// an extension goes through that class.
				ExtensionPoint extPoint = (ExtensionPoint)extensionPts.get(extensionPointUid);
				if (extPoint == null) {
					// The first unknown point aborts the loop, but extensions earlier in the array
					// stay attached and indexed.
					throw new Exception("extension point " + extensionPointUid + " is not in the list of required plugins");
				}
				extPoint.addExtension(extensions[i]);
				String uid = extensions[i].getUniqueIdentifier();
				// An extension without an identifier is still attached to its point and can be
				// reached through it, but not through getExtension(String).
				if (uid!=null){
					extensionIds.put(uid, extensions[i]);
				}
			}			
		}
	}
}
