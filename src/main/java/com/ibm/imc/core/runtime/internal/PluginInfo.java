/*
 * Stands in as an OSGi Bundle for one plugin directory, whose directory name supplies the symbolic
 * name and version. loadManifest reads plugin.xml from that directory and fills the
 * required-plugin list, the extension points and the extensions, handing this plugin's symbolic
 * name to each point and extension it builds. start and stop run a small state machine: outside
 * code must move the state to RESOLVED through setState before start loads, instantiates and
 * starts the class named in the manifest. Classes and resources come from a replaceable class
 * loader, while entries are resolved against the install directory. Several Bundle queries answer
 * null, false or 0.
 */
package com.ibm.imc.core.runtime.internal;

import com.ibm.imc.core.runtime.IMCAbstractComponentPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PluginVersionIdentifier;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PluginInfo implements Bundle
{    
	private PluginVersionIdentifier version;
	private File installLocation;
	private int state = Bundle.INSTALLED;
	private String symbolicName;
	private List required = null;
	private List extptList = null;
	private List extList = null;
	private IMCAbstractComponentPlugin pluginInstance;
	private String pluginClassName;
	private long bundleId;
	/**
	 * Shared by all instances, so identifiers run 0, 1, 2 in construction order.
	 */
	private static long bundleCount = 0;
	/**
	 * Defaults to the loader of this class until setClassLoader supplies another.
	 */
	private ClassLoader classLoader = getClass().getClassLoader();

    public PluginInfo(File file)
    {
        bundleId = bundleCount++;
        installLocation = file;
        String name = file.getName();
        int i = name.indexOf('_');
        
        // Each underscore is tried from the left as the split point, and the first suffix that
        // validates as a version wins. With "my_plugin_1.0.0", the suffix "plugin_1.0.0" fails,
        // then "1.0.0" passes, giving "my_plugin" and version 1.0.0.
        while (i != -1)
        {
            symbolicName =  name.substring(0,i);
        	String ver = name.substring(i+1);
    	    IStatus status = PluginVersionIdentifier.validateVersion(ver);
    		if (status.getSeverity() == IStatus.OK) {
    	        version = new PluginVersionIdentifier(ver);
    	        break;
    		}
    	    // Cleared so that a name whose underscores never lead to a valid version falls back to
    	    // the whole file name, with a null version.
    	    symbolicName = null;
    	    i = name.indexOf('_', i+1);
        }
        
        if (symbolicName == null) {
    	    symbolicName = file.getName();
        }	        	    
    }
	    
    public int getState()
    {
    	return this.state;
    }

    /*
     * WARNING: If the extension points and their extensions are
     * required to be gabbed via the main IExtensionRegistry, then they
     * must be figured out here....
     */
    public void loadManifest()
	{
		// load plugin.xml
        required = new ArrayList();
        // The lists are created before the existence check, so a plugin without plugin.xml ends
        // with empty lists and getRequired does not try to load it again.
        extptList = new ArrayList();
        extList = new ArrayList();
        
		File manifest = new File(installLocation, "plugin.xml");
		if (!manifest.exists()) return;
		
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// A parse or I/O failure is caught below and only printed, leaving the lists with
			// whatever was added before the failure.
			Document doc = factory.newDocumentBuilder().parse(manifest);
            Element pluginElement = doc.getDocumentElement();
            
            // set plugin attributes here
            readPluginAttributes(pluginElement);
            
            // Only the first direct "requires" child is read.
            Element requires = getChildElement(pluginElement, "requires");

            if (requires != null)
            {
            	// get plugin requires
                List imported = getChildElements(requires, "import");
                
                for (int i = 0; i < imported.size(); i++)
                {
                	Element e = (Element)imported.get(i);
        			// DOM returns an empty string for a missing "plugin" attribute, so such an
        			// import adds "" to the list.
        			required.add(e.getAttribute("plugin"));
                }
            }
             
            // create extension points
            List extpt = getChildElements(pluginElement, "extension-point");
            
            if (extpt != null)
            {
            	for (int i = 0; i < extpt.size(); i++)
            	{
	            	Element e = (Element)extpt.get(i);
	            	// Only direct children of the root element become extension points or
	            	// extensions; nested ones are ignored.
	            	extptList.add(new ExtensionPoint(getSymbolicName(), e));
            	}
            }

            // create extensions
            List ext = getChildElements(pluginElement, "extension");

            if (ext != null)
            {
            	for (int i = 0; i < ext.size(); i++)
            	{
	            	Element e = (Element)ext.get(i);
	            	extList.add(new Extension(getSymbolicName(), e));
            	}
            }
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }
        catch (FactoryConfigurationError e)
        {
            e.printStackTrace();
        }
	}
    
    /**
     * Returns matching direct children in document order, and an empty list, not null, when none
     * match.
     */
    private List getChildElements(Element parent, String name)
    {
        List found = new ArrayList();
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            Node n = list.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE &&
                ((Element)n).getTagName().equals(name))
            {
                found.add(n);
            }
        }
        return found;
    }
    
    /**
     * Returns the first matching direct child, or null.
     */
    private Element getChildElement(Element parent, String name)
    {
        NodeList list = parent.getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            Node n = list.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE &&
                ((Element)n).getTagName().equals(name))
            {
                return (Element) n;
            }
        }
        return null;
    }
    
    private void readPluginAttributes(Element pluginElement)
    {
        pluginClassName = pluginElement.getAttribute("class");
    }
    
    public List getRequired()
    {
    	// Loads the manifest on first use; because loadManifest always sets required, later calls
    	// reuse the result even after a failed parse.
    	if (required == null) loadManifest();

    	return this.required;
    }

	public String getSymbolicName() {
		return symbolicName;
	}

	public IExtensionPoint[] getExtensionPoints() {
		// Needs loadManifest to have run, directly or through getRequired, or extptList is still
		// null.
		return (IExtensionPoint[])extptList.toArray(new IExtensionPoint[extptList.size()]);
	}

	public IExtension[] getExtensions() {
		return (IExtension[])extList.toArray(new IExtension[extList.size()]);
	}
    
    private ClassLoader getClassLoader()
    {
        return classLoader;
    }
    
	public void start() throws BundleException {
        
        // INSTALLED falls through to the check below, so only RESOLVED goes on. UNINSTALLED throws
        // IllegalStateException, while the other states throw BundleException.
        switch (state)
        {
            case Bundle.UNINSTALLED:
                throw new IllegalStateException();
            case ACTIVE:
                return;
            case STARTING:
                throw new BundleException("bundle starting");
            case STOPPING:
                throw new BundleException("bundle stopping");
            case RESOLVED:
                break;
            case INSTALLED:
        }
        
        if (state != RESOLVED)
            throw new BundleException("Cannot start bundle");
            
        // STARTING is set while the plugin class runs, so a nested start or stop call throws
        // instead of recursing.
        state = STARTING;
        
        // A blank or absent class attribute is not an error, and the bundle goes straight to
        // ACTIVE.
        if (pluginClassName != null && pluginClassName.trim().length() > 0)
        {
            try 
            {
                Class pluginClass = loadClass(pluginClassName.trim());
                // A class that is not an IMCAbstractComponentPlugin is loaded but never created,
                // and the bundle still becomes ACTIVE.
                if (IMCAbstractComponentPlugin.class.isAssignableFrom(pluginClass))
                {
                    pluginInstance = (IMCAbstractComponentPlugin)pluginClass.newInstance();
                    pluginInstance.start(null);
                }
            }
            catch (ClassNotFoundException e)
            {
                // Each failure puts the state back to RESOLVED so that start can be tried again;
                // the last catch also covers exceptions thrown by the plugin's own start.
                state = RESOLVED;
                throw new BundleException("Cannot load plugin class", e);
            }
            catch (InstantiationException e)
            {
                state = RESOLVED;
                throw new BundleException("Cannot instantiate plugin class", e);
            }
            catch (IllegalAccessException e)
            {
                state = RESOLVED;
                throw new BundleException("Cannot instantiate plugin class", e);
            }
            catch (Exception e)
            {
                state = RESOLVED;
                throw new BundleException("Cannot start plugin class", e);
            }
        }

        state = ACTIVE;
	}

	public void stop() throws BundleException {
        // The error is held back so that the state still reaches RESOLVED before it is thrown.
        BundleException errStoppingPlugin = null;

        switch (state)
        {
            case UNINSTALLED:
                throw new IllegalStateException();
            case STARTING:
            case STOPPING:
                throw new BundleException("Cannot stop bundle");
            case ACTIVE:
                break;
            // INSTALLED and RESOLVED bundles return quietly, since there is nothing running to
            // stop.
            default:
                return;
        }

        state = STOPPING;
        
        if (pluginInstance != null)
        {
            try
            {
                pluginInstance.stop(null);
            }
            catch (Exception e)
            {
                errStoppingPlugin = new BundleException("Failed to stop bundle", e);
            }
        }

        if (state == UNINSTALLED) {
            throw new BundleException("Bundle was installed");
        }

        // The bundle ends RESOLVED even if the plugin's stop failed. pluginInstance is kept, and a
        // later start replaces it with a fresh instance.
        state = RESOLVED;
        
        if (errStoppingPlugin != null)
            throw errStoppingPlugin;
	}
    
    public void update() throws BundleException
    {
        
    }
    
	public void update(InputStream in) throws BundleException {
	    
	}
    
	public void uninstall() throws BundleException {
	    
	}
    
	public Dictionary getHeaders() {
		return null;
	}

	public long getBundleId() {
		return bundleId;
	}

	public String getLocation() {
		return installLocation.getPath();
	}

	public ServiceReference[] getRegisteredServices() {
		return null;
	}

	public ServiceReference[] getServicesInUse() {
		return null;
	}

	public boolean hasPermission(Object permission) {
		return false;
	}

	public URL getResource(String name) {
		// Resolved through the class loader, not the install directory, unlike getEntry.
		return getClassLoader().getResource(name);
	}

	public Dictionary getHeaders(String locale) {
		return null;
	}

	public Class loadClass(String name) throws ClassNotFoundException {
		return getClassLoader().loadClass(name);
	}

	public Enumeration getResources(String name) throws IOException {
		return getClassLoader().getResources(name);
	}

	public Enumeration getEntryPaths(String path) {
		return null;
	}

	public URL getEntry(String name) {
		// Resolved relative to the install directory; null when the file is missing or cannot form
		// a URL.
		File entry = new File(installLocation,name);
		if (entry.exists()){
			try {
				return entry.toURL();
			} catch (MalformedURLException e) {
			}
		}
		return null;
	}

	public long getLastModified() {
		return 0;
	}

	public Enumeration findEntries(String path, String filePattern, boolean recurse) {
		return null;
	}

	public PluginVersionIdentifier getVersion() {
		return version;
	}

    public void setState(int newState)
    {
        // No checks are made; this is how a bundle reaches RESOLVED so that start will proceed.
        state = newState;
    }

    public void setClassLoader(ClassLoader classLoader)
    {
        // A null loader is ignored and the current one is kept.
        if (classLoader != null)
            this.classLoader = classLoader;
    }
}
