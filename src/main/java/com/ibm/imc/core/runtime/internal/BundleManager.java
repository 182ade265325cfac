package com.ibm.imc.core.runtime.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * Runs plug-ins without OSGi: finds them in one directory, orders them by dependency, registers
 * extension points and extensions, then starts them.
 */
public class BundleManager {
	
	private IPath pluginsPath = null;
	private ClassLoader classLoader = null;
	private ExtensionRegistry registry = new ExtensionRegistry();
	/**
	 * Kept in start order so stop can walk it backwards.
	 */
	private List startedBundles = new ArrayList(); // used to store all bundles that have been started
	private Map allBundles = new HashMap(); // used to store all bundles available to be started
	
	public BundleManager(IPath pluginsPath, ClassLoader l) {
		this.pluginsPath = pluginsPath;
		this.classLoader = l;
	}
	
	public void start() throws Exception {
		// Throws RuntimeException if any plug-in lacks a version, before anything is registered.
		findBundles();

		// Collect the dependencies of all plug-ins into a temporary map
		Map dependencies = new HashMap();
		Iterator bundleIterator = allBundles.values().iterator();
		while (bundleIterator.hasNext()) {
			PluginInfo p = (PluginInfo)bundleIterator.next();
			
			List required = p.getRequired();
			// Keyed by symbolic name; sort works on its own copies, so the lists returned here are
			// not altered.
			dependencies.put(p.getSymbolicName(), required);

			System.out.println(new StringBuffer("Plugin: ").append(p.getSymbolicName()).toString());
			
		}

		// Now sort all bundles by their dependencies
		List bundleIds = sort(dependencies);
		Iterator idIterator = bundleIds.iterator();
		while (idIterator.hasNext()) {
			Object key = idIterator.next();
			// Because ids arrive in dependency order, a plug-in's extension points are registered
			// before the extensions of plug-ins that require it.
			PluginInfo p = (PluginInfo)allBundles.get(key);

			IExtensionPoint[] extPoints = p.getExtensionPoints();
			if (extPoints != null) {
				System.out.println(new StringBuffer("Plugin ")
					.append(p.getSymbolicName())
					.append(" has ")
					.append(extPoints.length)
					.append(" extension points:").toString());
					for (int index = 0; index < extPoints.length; index++) {
						System.out.println(new StringBuffer("   ").append(extPoints[index].getUniqueIdentifier()).toString()); 
					}
			} else {
				System.out.println(new StringBuffer("Plugin ").append(p.getSymbolicName()).append(" doesn't have extension points.").toString());
			}

			// register any extension points
			this.registry.addExtensionPoints(extPoints);
	
			// register extensions
			try {
				// A failure adding one plug-in's extensions is printed and the loop moves on to
				// the next plug-in.
				this.registry.addExtensions(p.getExtensions());
			} catch (Exception e) {
				System.out.println(new StringBuffer("Exception caught for plugin ").append(p.getSymbolicName()).append(": ").append(e).toString());
				e.printStackTrace();
			}
			
		}

		
		// use that sorted list to start all plug-ins
		idIterator = bundleIds.iterator();
		// Starting is a separate pass so the registry is complete before any plug-in starts. A
		// start failure propagates, leaving earlier plug-ins in startedBundles for stop.
		while (idIterator.hasNext()) {
			Object key = idIterator.next();
			PluginInfo p = (PluginInfo)allBundles.get(key);
			p.start();
			this.startedBundles.add(p);
		}
	}
	
	
	/**
	 * Each pass moves every plug-in whose remaining requirements are already sorted; names
	 * starting with "org." are ignored. If a requires b and b requires org.eclipse.core.runtime,
	 * the result is [b, a].
	 */
	private List sort(Map dependencies)  {
    	// Make a temp copy
    	Map copy = new HashMap();
		Iterator keys = dependencies.keySet().iterator();
		while (keys.hasNext()) {
			Object key = keys.next();
			List list = (List)dependencies.get(key);
			copy.put(key, new ArrayList(list));
		}

    	// This will be the result, a sorted list of keys that can be used
    	// to populate the Plug-in manager
    	List sorted = new ArrayList(copy.keySet().size());

        // loop through the temp copy
    	boolean found = true;
		while (!(copy.isEmpty()) && found == true) {
    		// Don't loop unless you make a pass where you move a key from
    		// input into output

    		// But assume that won't happen
    		found = false;
    		
			keys = copy.keySet().iterator();
			while (keys.hasNext()) {

				// Get out the list of values
				Object key = keys.next();
				List list = (List)copy.get(key);

				// Strip out all the children already in output
				list.removeAll(sorted);

				// Strip out all the children that are part of org* namespace
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					String childName = (String)iterator.next();
					if ( childName.startsWith("org.") ) {
						iterator.remove();
					}
				}
				
				// If list is empty, move key to output
				if (list.isEmpty() == true) {
					// Indicate that we are making progress
					found = true;
					
					PluginInfo p = (PluginInfo)allBundles.get(key);
					// Marked RESOLVED as soon as it is ordered, before any plug-in is started.
					p.setState(Bundle.RESOLVED);

					sorted.add(key);
					// Removing through the iterator keeps the iteration over copy valid.
					keys.remove();
				}

			} // end while (keys.hasNext())
			
        } // end while (!copy.isEmpty())

		// No progress was possible: report missing or cyclical dependencies
		if(!(found) && !(copy.isEmpty())) {
			// Reached only when a pass moved nothing. A requirement missing from allBundles
			// throws, and so does one that lists the stuck plug-in back.
			String key = null;
			keys = copy.keySet().iterator();
			while (keys.hasNext()) {
				key = (String)keys.next();

				System.out.println(new StringBuffer("Plugin(1) ").append(key).toString());
				
				List list = (List)copy.get(key);				
				
				System.out.println(new StringBuffer("Number of dependencies for Plugin(1) ").append(list.size()).toString());
				
				String s[] = (String[])list.toArray(new String[list.size()]);
				for (int j = 0; j < s.length; ++j) {
					PluginInfo p = (PluginInfo)allBundles.get(s[j]);
					if (p == null) {
						throw new RuntimeException(new StringBuffer("Plug-in ").append(s[j]).append(" does not exist").toString());
					} else {
						System.out.println(new StringBuffer("Plugin(2) ").append(s[j]).toString());
					}
					
					// s[j] is still in copy, since the last pass sorted nothing new and
					// already-sorted names were stripped from list.
					list = (List)copy.get(s[j]);	
					System.out.println(new StringBuffer("Number of dependencies for Plugin(2) ").append(list.size()).toString());
					String s1[] = (String[])list.toArray(new String[list.size()]);
					for (int k = 0; k < s1.length; ++k) {
						System.out.println(new StringBuffer("Plugin(3) ").append(s1[k]).toString());
						if (s1[k].equals(key))
							throw new RuntimeException(new StringBuffer("Plug-in ").append(key).append(" has a cyclical dependency with ").append(s[j]).toString());
					}
				}
			}
			// If neither check throws, the plug-ins left in copy are in or depend on a longer ring.
			throw new RuntimeException(new StringBuffer("Plug-ins ").append(copy.keySet()).append(" have a cyclical dependency").toString());
		}
			
        return sorted;
    }
	
	private void findBundles() {
		// pluginsPath must be set; every entry directly under it is treated as a plug-in, in the
		// order listFiles gives.
		File file = pluginsPath.toFile();
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					PluginInfo p = new PluginInfo(files[i]);
					p.setClassLoader(this.classLoader);
					
					// check if a plug-in with the same name has already been found.
					// If so check its version number.  If the plug-in with the greater version
					// number is found, replace the one already registered with that one.
					PluginInfo current = (PluginInfo)allBundles.get(p.getSymbolicName());
					System.out.println("checking if Version is null");
				    if ( p.getVersion() == null ) {
						throw new RuntimeException(new StringBuffer("Plug-in ").append(p.getSymbolicName()).append(" does not have a version number").toString());			      
				    }
					System.out.println("Done checking for null Version ");

					// Replaced only on a strictly greater version, so on a tie the entry found
					// first stays.
					if (current == null || p.getVersion().isGreaterThan(current.getVersion())) {
						allBundles.put(p.getSymbolicName(), p);						    															
					}
				}
			}
		}
	}
	
	public void stop() {
		// Reverse start order, so dependants stop before what they require. A failing stop is
		// printed and the remaining plug-ins are still stopped.
		ListIterator iterator = this.startedBundles.listIterator(this.startedBundles.size());
		while (iterator.hasPrevious())	{
			PluginInfo p = (PluginInfo)iterator.previous();
			try {
				p.stop();
			} catch (BundleException e) {
				e.printStackTrace();
			}
		}
	}
	
	public IExtensionRegistry getExtensionRegistry() {
		return registry;
	}
	
	public Bundle getBundle(String symbolicName) {
		// Null for an unknown name. Plug-ins that were found but never started are returned too.
		return (Bundle)allBundles.get(symbolicName);
	}
			
}
