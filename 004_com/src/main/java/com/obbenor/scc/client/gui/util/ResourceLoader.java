package com.obbenor.scc.client.gui.util;

import com.obbenor.component.common.logging.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 *  Functionality to set locale and load resource bundles
 */
public class ResourceLoader
{
    //////////////////////////////////////////////////////////////////////////
    //  Logger instance for GUI Console.
    private static final Logger logger = Logger.Factory.getLogger( ResourceLoader.class );

    /**
     * Both paths are relative, so they resolve against the process working directory.
     */
    protected static final String propertyFile = "../conf/client/console/ControlCenterProperties";
    protected static final String propertyJarLocation = "../lib/resources.jar";
    
    /**
     *  Private constructor to prevent instantiation
     */
    private ResourceLoader()
    {
    }
    
    /**
     * Performs the Resource Bundle Load
     * It first checks to see if a -Dguiresource=<full-location-of-resource.jar> parameter
     * is provided, and, if so, uses that location, else, uses the default 
     * location of the Resource Bundle Jar file, "../lib/resources.jar"
     */
    public static ResourceBundle loadResources()
    {
    	// A guiresource value of zero or one character is ignored, and the default jar path is
    	// used.
    	String resLocator = System.getProperty("guiresource");
    	Locale locale = getLocale();
    	if ( resLocator != null && resLocator.length() > 1 ) 
    	{
    		return ResourceLoader.loadJar( resLocator, locale );
    	}
    	return ResourceLoader.loadJar( ResourceLoader.propertyJarLocation, locale );
    }


    public static Locale getLocale()
    {
		Locale locale = Locale.getDefault();
    	// An empty guilocale, or one validateLocaleProp rejects, leaves the JVM default locale.
    	String localeProp = System.getProperty( "guilocale" );
    	if ( localeProp != null && localeProp.length() > 0 )
    	{
    		Locale localeValue = validateLocaleProp( localeProp );
    		if ( localeValue != null )
    			locale = localeValue;
    	}
		return locale;
    }
    
    /**
     * Splits on underscores into language, country and variant. "en_US" gives Locale("en","US"),
     * and more than three parts returns null. StringTokenizer skips empty parts, so "en__X" takes
     * X as the country, and an all-underscore value gives the default locale.
     */
    public static Locale validateLocaleProp( String localeProp )
    {
        StringTokenizer tokens = new StringTokenizer( localeProp, "_", false );
        String lg = null;
        String cn = null;
        String variant = null;
        int i = 0;
        while ( tokens.hasMoreTokens() )
        {
        	if ( i > 2 )
        		return null;
        	String token = tokens.nextToken();
        	if ( token == null )
        		return null;
        	if ( i==0 ) lg = token;
        	if ( i==1 ) cn = token;
        	if ( i==2 ) variant = token;
        	i++;
        }
        Locale locale = null;
        if ( lg != null && cn != null && variant != null )
        {
        	locale = new Locale( lg, cn, variant );
        }
        else if ( lg != null && cn != null )
        {
        	locale = new Locale( lg, cn );
        }
        else if ( lg != null )
        {
        	locale = new Locale( lg );
        }
        else
        {
        	locale = Locale.getDefault();
        }
		return locale;
    }
    
	public static ResourceBundle loadJar( String fullJarPath, Locale locale )
	{
		GUIResourceBundle bundle = new GUIResourceBundle( ResourceLoader.propertyFile, locale );

        // First we construct the possible PropertyFile names, starting with the more specific one 
    	//    e.g. first with ControlCenterProperties_en_US_VARIANT, then with ControlCenterProperties_en_US
    	//    and lastly with ControlCenterProperties_en (derived from a locale whose variant and country 
    	//    are non-existent)
		String lg      = locale.getLanguage();
		String cn      = locale.getCountry();
		String variant = locale.getVariant();
		// opt4 stays empty so the last candidate is the bare base name. A locale with no country
		// still gets opt2: Locale("en") gives "_en_".
		String opt1 = "";
		String opt2 = "";
		String opt3 = "";
		String opt4 = ""; // ControlCenterProperties
		boolean hasVariant = false;
		if ( variant != null && variant.length() > 0)
		{
			hasVariant = true;
			opt1 = "_"+lg+"_"+cn+"_"+variant;         // ControlCenterProperties_en_US_VARIANT
			opt2 = "_"+lg+"_"+cn;                     // ControlCenterProperties_en_US
			opt3 = "_"+lg;                            // ControlCenterProperties_en
		} else {
			opt2 = "_"+lg+"_"+cn;                     // ControlCenterProperties_en_US
			opt3 = "_"+lg;                            // ControlCenterProperties_en
		}
		
		String opts[];
		if ( hasVariant )
			opts = new String [] { opt1, opt2, opt3, opt4 };
		else
			opts = new String [] { opt2, opt3, opt4 };
		

		try
		{
			JarFile resourceJar = null;
			// A path containing ".gz" or ".tar" anywhere, or a missing file, leaves resourceJar
			// null, and the bundle is returned with nothing added.
			if ( fullJarPath.indexOf(".gz") == -1 && fullJarPath.indexOf(".tar") == -1 )
			{
				if(new File(fullJarPath).exists())
					resourceJar = new JarFile( fullJarPath );
			}
			if ( resourceJar != null )
			{
				ZipEntry resZipEntry = null;
	
				String baseName = "ControlCenterProperties";
	
				// Add bundles from the least specific name to the most specific one
				for ( int i=opts.length-1; i>-1; i--)
				{
					String propertyfileFullName = baseName + opts[i] + ".properties";
					for (Enumeration entries = resourceJar.entries(); entries.hasMoreElements();) 
					{
						ZipEntry zipEntry = (ZipEntry)entries.nextElement(); 
						String entryName = zipEntry.getName();
						// This is a substring test on the full entry name, so matching files in
						// any directory each add a bundle. "ControlCenterProperties.properties"
						// does not match inside "ControlCenterProperties_en.properties".
						if( entryName.indexOf( propertyfileFullName ) > -1 )
							bundle.addBundle( new PropertyResourceBundle( new BufferedInputStream( resourceJar.getInputStream(zipEntry) ) ));
					}
				}
				resourceJar.close();
			}
		}
		catch( IOException ex )
		{
			// An I/O error is only printed, and whatever bundles were added before it are still
			// returned.
			ex.printStackTrace();
		}
		return bundle;
	}
}
