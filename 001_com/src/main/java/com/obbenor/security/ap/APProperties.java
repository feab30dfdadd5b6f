/*
 * Wraps a java.util.Properties table loaded from a file, by default CCProfileInstall.properties
 * resolved against the working directory, and exposes lookup and update of single entries. Loading
 * happens once in the constructor; a missing or unreadable file makes construction throw, so no
 * instance exists without a loaded table. setProperty changes only the in-memory table and nothing
 * is written back to the file.
 */
package com.obbenor.security.ap;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

/**
 * Security Keys have embedded values which will be used in installing the
 * AccessProfile.
 *
 */
public class APProperties implements Serializable
{
        private Properties apProperties;

        public static final String DEFAULT_PROPERTIES =
        "CCProfileInstall.properties"; //$NON-NLS-1$

        /**
         * Constructor
         *
         * @param propertiesFile
         * @throws IOException
         * @throws FileNotFoundException
         * @see Properties#load(java.io.InputStream)
         */
        public APProperties(String propertiesFile) throws
        FileNotFoundException,  IOException
        {
                apProperties = new Properties();
                FileInputStream in = new FileInputStream(propertiesFile);
                // The finally closes the stream even when load fails on malformed input, so the
                // IOException still reaches the caller without leaving the file open.
                try {
                        apProperties.load(in);
                } finally {
                        in.close();
                }
        }

        /**
         * Constructor
         *
         * @throws IOException
         * @throws FileNotFoundException
         * @see Properties#load(java.io.InputStream)
         */
        public APProperties() throws FileNotFoundException,  IOException
        {
                this(DEFAULT_PROPERTIES);
        }

        /**
         * @return String
         * @param aString
         * @see Properties#getProperty(java.lang.String)
         */
        public String getProperty(String aString)
        {
                return apProperties.getProperty(aString);
        }

        public Object setProperty(String key, String value)
        {
                // Returns the previous value for the key, or null if there was none, as
                // Properties.setProperty does.
                return apProperties.setProperty(key, value);
        }

        public static void main(String[] args)
        {
                String propertiesFile = null;

                if (args.length > 0)
                        propertiesFile = args[0];
                else
                        propertiesFile = DEFAULT_PROPERTIES;

                APProperties app = null;
                try {
                app = new APProperties(propertiesFile);
                } catch (java.io.FileNotFoundException e) {
                	System.out.println(e.getMessage());
                } catch (java.io.IOException ee) {
                	System.out.println(ee.getMessage());
                }
                // app stays null when either exception was caught, so the lookup is skipped after
                // the message is printed.
                if (app != null)
                        System.out.println(app.getProperty("jdbc.drivers")); //$NON-NLS-1$
        }

}
