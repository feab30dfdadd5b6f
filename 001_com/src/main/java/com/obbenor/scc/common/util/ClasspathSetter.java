/*
 * Builds the class path of the running process, either from a classpath.properties file in the
 * working directory or, when that file is absent, from a fixed layout under the CONFIG_DIR and
 * LIB_DIR system properties. set() picks between set(File) and setDefault, and both end in setDir,
 * which adds one existing folder or file as it is, or in set(String), which adds the jars and zips
 * inside a folder in sorted order. Every addition goes through ClassPathHacker.addFile. A static
 * block reads the product code once at class load; the resulting admin-center flag drops the
 * reports folder from the default layout.
 */
package com.obbenor.scc.common.util;

import com.ibm.admincenter.Constants;
import com.obbenor.scc.common.SCCException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;

public class ClasspathSetter
{

    public static String CLASSPATH_FILE = "classpath.properties";
    
    /**
     * Set only by the static initializer and read through isAdminCenter().
     */
    private static boolean isAdmiCenter = false;
    
    private static String productCode = "CC";
    
    /**
     * The "ac" test runs first, so a code holding both substrings, such as "acc", counts as admin
     * center; a code holding neither leaves the flag false and only prints the code. The property
     * defaults to "cc" when it is unset.
     */
    static
    {
        productCode = System.getProperty(Constants.PRODUCT_CODE, "cc");

        if (productCode != null)
        {

            if (productCode.toLowerCase().indexOf("ac") >= 0)
            {
                isAdmiCenter = true;
                System.out.println("Product Name: Control Center Director");
            }
            else if (productCode.toLowerCase().indexOf("cc") >= 0)
            {
                isAdmiCenter = false;
                System.out.println("Product Name: Control Center");
            }
            else
            {
                System.out.println("Product Code : " + productCode);
            }
        }
    }

    /**
     * @return the isAdmiCenter
     */
    public static boolean isAdminCenter()
    {
        return isAdmiCenter;
    }

    /**
     * Once set() turns this on, nothing in this class turns it off again.
     */
    public static boolean DEBUG = false;

    /**
     * Jar names that set(String) skips, matched exactly and case-sensitively against the file
     * name; the static block at the end of the class fills it.
     */
    private static List<String> excludeList = new ArrayList<String>();

    public static void set() throws SCCException
    {
        // Any value of CLASSPATH_DEBUG, even an empty one, enables debug output.
        String debug = System.getProperty("CLASSPATH_DEBUG");
        if (debug != null)
            DEBUG = true;

        // A relative name, so it is resolved against the working directory of the process.
        File f = new File(CLASSPATH_FILE);

        if (DEBUG)
        {
            try
            {
                System.out.println("Classpath file full path : " + f.getCanonicalPath());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        if (f.exists()) 
        {
            if(DEBUG) System.out.println(CLASSPATH_FILE + "  exists ");
            set(f);
        }
        else
        {
            if(DEBUG) System.out.println(CLASSPATH_FILE + " does not exist");
            
            setDefault();
        }
    }
    
    public static void debug(String s) {
        if(DEBUG) System.out.println(s);
    }

    /**
     * Reads two optional comma-separated keys: "dirs", whose entries setDir adds directly, and
     * "filesDirs", whose entries are folders scanned for jars and zips. Entries are not trimmed,
     * so "a, b" yields " b" with a leading space. A missing or unreadable properties file is
     * printed and ignored, while an SCCException from setDir or set(String) reaches the caller.
     */
    public static void set(File file) throws SCCException
    {
        Properties props = new Properties();
        try
        {

            FileInputStream in = new FileInputStream(file);
            try
            {
                props.load(in);
            }
            finally
            {
                // Closing in finally releases the file even when load throws.
                in.close();
            }
            String folders = props.getProperty("dirs");
            debug("dirs=" + folders);
            
            if (folders != null && folders.trim().length() > 0)
            {
                // All "dirs" entries are added before any "filesDirs" entry, each in the order
                // written.
                String[] foldersArray = folders.split(",");
                for (int i = 0; i < foldersArray.length; i++)
                {
                    debug("Directory " + foldersArray[i] + " added to classpath");
                    setDir(foldersArray[i]);
                }
            }
            String filesDir = props.getProperty("filesDirs");
            debug("filesDirs=" + filesDir);
           
            if (filesDir != null && filesDir.trim().length() > 0)
            {
                String[] filesDirArray = filesDir.split(",");
                for (int i = 0; i < filesDirArray.length; i++)
                {
                    debug("All files in " + filesDirArray[i] + "  dir is added to classpath");
                    set(filesDirArray[i]);
                }
            }
        }
        catch (FileNotFoundException e)
        {
            System.out.println(CLASSPATH_FILE  + " file not found.");
            e.printStackTrace();
        }
        catch (IOException e)
        {
            System.out.println("Exception while loading class file :"
                            + CLASSPATH_FILE + "  Exception Msg : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Adds the config subfolders first and then the library folders in a fixed order; a
     * URLClassLoader searches its URLs in the order they were added, so an earlier entry wins when
     * a class appears in more than one place.
     */
    private static void setDefault() throws SCCException
    {
        String configDirRoot = System.getProperty("CONFIG_DIR");
        if (configDirRoot != null)
        {
            // These config subfolders go through setDir, so a missing one stops the whole setup
            // with an SCCException.
            setDir(configDirRoot + File.separator + "classes");
            setDir(configDirRoot + File.separator + "resources");
            if(!isAdminCenter())
            setDir(configDirRoot + File.separator + "reports");

            String LIB_DIR = System.getProperty("LIB_DIR");
            // Falls back to ../lib, resolved against the working directory.
            if (LIB_DIR == null)
                LIB_DIR = ".." + File.separator + "lib";

            // A missing library folder adds nothing and raises no error, since set(String) treats
            // a null listing as empty.
            String sterlingLibDir = LIB_DIR + "/sterling";
            set(sterlingLibDir);

            String thirdPartyLibDir = LIB_DIR + "/thirdparty";
            set(thirdPartyLibDir);
            
            String IBM_MQ_JARS_Dir = LIB_DIR + "/IBM_MQ_Jars";
            set(IBM_MQ_JARS_Dir);
            
            String ActiveMQ_Jars_Dir = LIB_DIR + "/ActiveMQ_Jars";
            set(ActiveMQ_Jars_Dir);
            
            String cognos_Dir = LIB_DIR + "/Cognos_Jars";
            set(cognos_Dir);
            
                                    
            // This jar is added on its own, ahead of the rest of its folder; when that folder is
            // scanned afterwards, ClassPathHacker finds the same file name already present and
            // skips it.
            String ccWebClientJar = LIB_DIR + "/10x_Jars/ccwc-6.1.jar";
            setDir(ccWebClientJar);
            
            String tenxDir = LIB_DIR + "/10x_Jars";
            set(tenxDir);
        }
        else
        {
            // Nothing has been added to the class path when this is thrown.
            throw new SCCException("Mandatory system property 'CONFIG_DIR' is not set");
        }
    }

    /**
     * Lists libDir and sorts the names with the natural String order of TreeSet, which is
     * case-sensitive, so "B.jar" comes before "a.jar". Each regular file ending in .zip is added,
     * as is each file ending in .jar whose name is not in excludeList. A missing or unreadable
     * folder gives a null listing, and nothing is added. An IOException from getCanonicalPath or
     * ClassPathHacker.addFile is wrapped in an SCCException, printed and thrown, which leaves the
     * remaining files unadded.
     */
    private static void set(String libDir) throws SCCException
    {
        String fullPathToLibDir = null;
        try
        {
            File libDirFile = new File(libDir);
            fullPathToLibDir = libDirFile.getCanonicalPath();
            
            debug("fullPathToLibDir="+fullPathToLibDir);

            String[] filesList = libDirFile.list();
            
            debug("filesList="+Arrays.toString(filesList));
            
            if(filesList != null) {
                debug("Arrays.asList(filesList)="+Arrays.asList(filesList));
            } else {
                debug("filesList was null, so not showing what Arrays.asList(filesList) is");
            }
            
            // Sort them alphabetically
            SortedSet sortedFileList = new TreeSet(filesList != null ? Arrays.asList(filesList) : new ArrayList<String>());

            Iterator fileIter = sortedFileList.iterator();
            while (fileIter.hasNext())
            {
                String filename = (String) fileIter.next();
                // The exclude list applies only to .jar names; a .zip file is always added.
                if (filename.endsWith(".zip")
                        || (filename.endsWith(".jar") && !excludeList.contains(filename)))
                {
                    File libFile = new File(libDir + File.separator + filename);
                    // Skips subfolders and any name that no longer exists by the time it is
                    // checked.
                    if (libFile.exists() && libFile.isFile())
                    {
                        ClassPathHacker.addFile(libFile);
                    }
                }
            }
        }

        catch (IOException ex)
        {
            String errMsg = "Error while adding library files to classpath from specified Lib Dir : "
                    + libDir + ". Full Path : " + fullPathToLibDir;
            SCCException sce = new SCCException(errMsg, ex);
            System.out.println(sce);
            throw sce;
        }
    }

    /**
     * Unlike set(String), this treats a missing path as an error; an existing path is added whole,
     * whether it is a folder or a single jar.
     */
    private static void setDir(String libDir) throws SCCException
    {
        String fullPathToLibDir = null;
        try
        {
            File libDirFile = new File(libDir);
            if (!libDirFile.exists()) {
                throw new SCCException("Given classpath entry does not exist " + libDir);
            }
            ClassPathHacker.addFile(libDirFile);
        }

        catch (IOException ex)
        {
            String errMsg = "Error while adding library files to classpath from specified Lib Dir : "
                    + libDir + ". Full Path : " + fullPathToLibDir;
            SCCException sce = new SCCException(errMsg, ex);
            System.out.println(sce);
            throw sce;
        }
    }

    /**
     * Static initializers run in textual order, so the list created at its field declaration
     * already exists here. The names affect only set(String), not setDir.
     */
    static
    {
        excludeList.add("gwt-widgets-0.1.3.jar");
        excludeList.add("gwt-widgets-0.1.5.jar");
        excludeList.add("poi-2.0-final-20040126.jar");
        excludeList.add("jasperreports-1.3.3.jar");
        excludeList.add("org.mortbay.jetty.jar");
        excludeList.add("mysql-connector-java-3.0.11-stable-bin.jar");
        excludeList.add("jruby.jar");
        excludeList.add("jdt-compiler.jar");
        excludeList.add("jasper-compiler.jar");
        excludeList.add("jasper-runtime.jar");
        excludeList.add("jasperreports-1.1.0.jar");
        excludeList.add("jcalendar.jar");
        excludeList.add("iText.jar");
        excludeList.add("JFlex.jar");
        excludeList.add("MinML2.jar");
        excludeList.add("sqljdbc4.jar");
        excludeList.add("sqljdbc41.jar");
        excludeList.add("sqljdbc42.jar");
        excludeList.add("sqljdbc.jar");
        excludeList.add("ojdbc14.jar");
        excludeList.add("ojdbc5.jar");
        excludeList.add("ojdbc6.jar");
        excludeList.add("ojdbc7.jar");
        excludeList.add("db2jcc.jar");
        excludeList.add("db2jcc4.jar");
        excludeList.add("db2jcc_license_cisuz.jar");
        excludeList.add("db2jcc_license_cu.jar");
        excludeList.add("10x-app-2.2.2.3.jar");
        excludeList.add("10x-core-2.2.2.3.jar");
        excludeList.add("10x-db-openjpa-2.2.2.3.jar");
        excludeList.add("10x-ui-2.2.2.3.jar");
        excludeList.add("10x-ws-2.2.2.3.jar");


    }

}
