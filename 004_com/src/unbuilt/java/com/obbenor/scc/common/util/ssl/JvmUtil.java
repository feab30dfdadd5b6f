/*
 * Classifies a JVM vendor string and builds the path of the JRE's default trust store file. Each
 * vendor check upper-cases the string and looks for its marker as a substring, returning false for
 * null. getPathToCaCerts appends lib/security/cacerts to java.home.
 */
package com.obbenor.scc.common.util.ssl;

import java.io.File;

public class JvmUtil
{
    public static final String SUN = "SUN";
    public static final String IBM = "IBM";
    public static final String HP = "HEW";
    
    public JvmUtil()
    {
        super();
    }
    
    public static boolean isSunJvm(String jvmVendor)
    {
        if(null != jvmVendor)
        {
            // For example, "Sun Microsystems Inc." upper-cases to "SUN MICROSYSTEMS INC.", which
            // contains SUN, so this returns true. The marker can appear anywhere in the string.
            if(jvmVendor.toUpperCase().indexOf(SUN) >= 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }
    
    public static boolean isIBMJvm(String jvmVendor)
    {
        if(null != jvmVendor)
        {
            if(jvmVendor.toUpperCase().indexOf(IBM) >= 0)
            {
                return true;
            }
            else
            {
                return false;
            }

        }
        else
        {
            return false;
        }
    }

    public static boolean isHPJvm(String jvmVendor)
    {
        if(null != jvmVendor)
        {
            if(jvmVendor.toUpperCase().indexOf(HP) >= 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    
    /**
     * Returns the java.home system property as it stands, with no check for a missing value.
     */
    public static String getJrePath()
    {
        String jrePath = null;
        
        jrePath = System.getProperty("java.home");
        
        return jrePath;
    }

    public static String getPathToCaCerts()
    {
        String pathToCaCerts = null;

        pathToCaCerts = getJrePath();
        
        // For example, with java.home "/opt/jre" and '/' as the separator, the result is
        // "/opt/jre/lib/security/cacerts".
        pathToCaCerts += 
            File.separator + "lib" + File.separator + "security" + 
                File.separator + "cacerts";
        
        return pathToCaCerts;
    }
    
    public static void main(String[] args)
    {
        System.out.println("getPathToCaCerts() = " + getPathToCaCerts());
    }
    
}
