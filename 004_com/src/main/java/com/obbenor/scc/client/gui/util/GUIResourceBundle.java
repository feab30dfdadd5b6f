package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.logging.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * GUIResourceBundle
 */
public class GUIResourceBundle extends ResourceBundle 
{
	/** Logger */
	private static final Logger logger = Logger.Factory.getLogger(GUIResourceBundle.class);
	
    /** Resource Bundle */
    private ResourceBundle base;
    
    /** Resource Collection */
    @SuppressWarnings("unchecked")
    private ArrayList resourceCol = new ArrayList();

	/**
	 * GUIResourceBundle.java
	 * 
	 * File file
	 * Locale locale
	 * 
	 */
	public GUIResourceBundle(String file, Locale locale)
	{
		// resourceCol runs from least to most specific, and handleGetObject searches from the end.
		// For file "x" and locale fr_CA it tries x.properties, x_fr.properties, x_fr_CA.properties
		// and then x_fr_CA_.properties, since the variant is empty.
		try
		{
			// Determine if there is an external base properties file
			File one = new File(file + ".properties");
    		
			// Locale files are only read when the external base file exists. Otherwise only the
			// classpath bundle is used.
			if(one.exists())
			{
				base = loadBundle(one);
				resourceCol.add(base);
				
                // Determines if there is a language property within the base file
                File lgFile = new File(file + "_" +
                        locale.getLanguage() + ".properties");
                
                if (lgFile.exists())
                {
                    ResourceBundle bundle_ln = loadBundle(lgFile);
                    resourceCol.add(bundle_ln);
                }
                
                // Determines if there is a language country property within the base file
                File lgCnFile = new File(file + "_" +
                        locale.getLanguage() + "_" + locale.getCountry() + ".properties");
                
                if (lgCnFile.exists())
                {
                    ResourceBundle bundle_ln_cn = loadBundle(lgCnFile);
                    resourceCol.add(bundle_ln_cn);
                }
                
                // Determines if there is a language country variant property within the base file
                File lgCnVrFile = new File(file + "_" +
                	    locale.getLanguage() + "_" + locale.getCountry() + "_" +
                	    locale.getVariant() + ".properties");
                
                if (lgCnVrFile.exists())
                {
                    ResourceBundle bundle_ln_cn_vr = loadBundle(lgCnVrFile);
                    resourceCol.add(bundle_ln_cn_vr);
                }
			}	
			else		// Default to classpath base access
			{
				base = ResourceBundle.getBundle("ControlCenterProperties");
				resourceCol.add(base);  
			}
		}
		catch (Exception e)
		{
			// Any exception is only printed. Bundles added before the exception stay in
			// resourceCol.
			System.out.println("GUIResourceBundle: Base not found");
		}
	}
	
	private static ResourceBundle loadBundle(File f) throws IOException
	{
		InputStream in = new BufferedInputStream(new FileInputStream(f));
		try
		{
			return new PropertyResourceBundle(in);
		}
		finally
		{
			in.close();
		}
	}
	
	/**
	 * getKeys
	 *
	 * @return Enumeration
	 */
    @SuppressWarnings("unchecked")
    public Enumeration getKeys() 
    {
        // Only the base bundle's keys are listed. Keys that exist only in locale or added bundles
        // are not.
        return base.getKeys();
    }
    
    /**
	 * handleGetObject
	 *
	 * @param key
	 * @return Object
	 */
    protected Object handleGetObject(String key) 
    {
        if (key == null) 
        {
            return null;
        }
        
        Object value;
        ResourceBundle bundle;
        
        for (int i = (resourceCol.size() - 1); i > -1; i--)
        {
        	bundle = (ResourceBundle)resourceCol.get(i);

        	if(bundle != null)
        	{
        		try
        		{
        			value = bundle.getString(key);
        		}
        		catch (MissingResourceException notInBundle)
        		{
        			// key not in this bundle, try the next one
        			continue;
        		}
        		
        		if (value != null)
        		{
        			return value;
        		}
        	}        	
        }
        
        // base is also in resourceCol, so this second lookup only repeats the search for the key.
        // Returning null makes ResourceBundle.getString throw MissingResourceException to the
        // caller.
        try
        {
        	value = base.getString(key);
    		return value;
        }
        catch (MissingResourceException mre)
        {
        	logger.error(mre);
        	return null;
        }
    }
    
    /**
	 * addBundle
	 *
	 * @param ResourceBundle bundle
	 */
    @SuppressWarnings("unchecked")
    public void addBundle(ResourceBundle bundle) 
    {
    	// Bundles added here are searched before the file bundles, because the search starts at
    	// the end of the list.
    	resourceCol.add(bundle);
    }
}
