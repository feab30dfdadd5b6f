package com.obbenor.scc.common.util;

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

/**
 * Adds directories and jar/zip files to the classpath, either from the classpath.properties file
 * in the working directory or from defaults under CONFIG_DIR and LIB_DIR.
 */
public class ClasspathSetter {
	public static String CLASSPATH_FILE="classpath.properties";
	public static boolean DEBUG = false;
	
	/**
	 * Matched against whole file names, case-sensitively, and only for .jar files, so another
	 * version of a listed jar is still added.
	 */
	private static List<String> excludeList = new ArrayList<String>();
	
	static {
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
		
		// SQL Server
		excludeList.add("sqljdbc4.jar");
		excludeList.add("sqljdbc41.jar");
		excludeList.add("sqljdbc42.jar");
		excludeList.add("sqljdbc.jar");
		
		// Oracle
		excludeList.add("ojdbc14.jar");
		excludeList.add("ojdbc5.jar");
		excludeList.add("ojdbc6.jar");
		excludeList.add("ojdbc7.jar");
		excludeList.add("ojdbc8.jar");
		
		// DB2
		excludeList.add("db2jcc.jar");
		excludeList.add("db2jcc4.jar");
		excludeList.add("db2jcc_license_cisuz.jar");
		excludeList.add("db2jcc_license_cu.jar");
		
		// MSSQL Server
		excludeList.add("mssql-jdbc-6.2.2.jre7.jar");
		excludeList.add("mssql-jdbc-6.2.2.jre8.jar");
		excludeList.add("mssql-jdbc-6.4.0.jre7.jar");
		excludeList.add("mssql-jdbc-6.4.0.jre8.jar");
		excludeList.add("mssql-jdbc-6.4.0.jre9.jar");
		excludeList.add("mssql-jdbc-7.0.0.jre8.jar");
		excludeList.add("mssql-jdbc-7.0.0.jre10.jar");
		excludeList.add("mssql-jdbc-7.2.2.jre8.jar");
		excludeList.add("mssql-jdbc-7.2.2.jre11.jar");
		excludeList.add("mssql-jdbc-7.4.1.jre8.jar");
		excludeList.add("mssql-jdbc-7.4.1.jre11.jar");
		excludeList.add("mssql-jdbc-7.4.1.jre12.jar");
		
		excludeList.add("10x-app-2.2.2.3.jar");
		excludeList.add("10x-core-2.2.2.3.jar");
		excludeList.add("10x-db-openjpa-2.2.2.3.jar");
		excludeList.add("10x-ui-2.2.2.3.jar");
		excludeList.add("10x-ws-2.2.2.3.jar");
	}
	

	public static void set() throws SCCException{
        // Any value turns debugging on, even an empty one, and nothing here turns it off again.
        String debug = System.getProperty("CLASSPATH_DEBUG");
        if(debug != null){
            DEBUG = true;
        }
        
		// A relative name, so it resolves against the working directory.
		File classpathFile = new File(CLASSPATH_FILE);
		 if(DEBUG){
			 try {
				System.out.println("Classpath file full path : " + classpathFile.getCanonicalPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		 }
		if(classpathFile.exists()){
			if(DEBUG){
				System.out.println(CLASSPATH_FILE+"  exists ");
			}
			set (classpathFile);
		}else{
			if(DEBUG){
				System.out.println(CLASSPATH_FILE+" does not exist");
			}
			setDefault ();
		}
	}

	public static void debug(String s){
		if(DEBUG){
			System.out.println(s);
		}
	}
	
	/**
	 * Entries under "dirs" become classpath entries themselves, and these are added before
	 * anything else. Entries under "filesDirs" add the jar/zip files found directly inside them.
	 * Entries are not trimmed, so "a, b" yields " b". A load failure is printed and swallowed, but
	 * a missing "dirs" entry throws.
	 */
	public static void set (File file) throws SCCException{
		Properties props = new Properties ();
		try {
			FileInputStream in = new FileInputStream (file);
			try {
				props.load(in);
			} finally {
				in.close();
			}
			String folders = props.getProperty("dirs");
			debug ("dirs=" + folders);
			// A missing or blank value adds nothing.
			if(folders != null && folders.trim().length() > 0){
				String [] foldersArray = folders.split(",");
				for(int i = 0 ; i < foldersArray.length ; i++){
					debug("Directory " + foldersArray [i] + " added to classpath");
					setDir (foldersArray [i]);
				}
			}
			
			String filesDir = props.getProperty("filesDirs");
			debug ("filesDirs=" + filesDir);
			if(filesDir != null && filesDir.trim().length() > 0){
				String [] filesDirArray = filesDir.split(",");
				for(int i = 0 ; i < filesDirArray.length ; i++){
					debug("All files in " + filesDirArray [i] + "  dir" + " is added to classpath");
					set(filesDirArray[i]);
				}
			}
		} catch (FileNotFoundException e) {
			System.out.println(CLASSPATH_FILE + " file not found.");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("Exception while loading class file :" + CLASSPATH_FILE + "  Exception Msg : " + e.getMessage());
			e.printStackTrace();
		}
	}

  
    /**
     * CONFIG_DIR is required, and classes, resources and reports must exist under it, or setDir
     * throws. LIB_DIR defaults to ../lib, relative to the working directory. Missing lib
     * subdirectories add nothing.
     */
    private static void setDefault () throws SCCException {
    	String configDirRoot = System.getProperty("CONFIG_DIR");
    	
    	if(configDirRoot != null){
    		setDir (configDirRoot + File.separator+"classes");
    		setDir (configDirRoot + File.separator+"resources");
    		setDir (configDirRoot + File.separator+"reports");
    		
	        String LIB_DIR = System.getProperty("LIB_DIR");
	        if (LIB_DIR == null) {
	            LIB_DIR = ".." + File.separator + "lib";
	        }
	        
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
	        
	        // Added on its own ahead of the rest of 10x_Jars, and setDir throws if it is missing.
	        String ccWebClientJar = LIB_DIR + "/10x_Jars/ccwc-6.1.jar";
	        setDir(ccWebClientJar);
	        
	        String tenxDir = LIB_DIR + "/10x_Jars";
	        set(tenxDir);
	        
    	}else{
    		throw new SCCException("Mandatory system property 'CONFIG_DIR' is not set"); 
    	}
    }

    /**
     * Adds only the direct children of libDir, in natural String order, which is case-sensitive:
     * "B.jar" comes before "a.jar". A missing or unreadable directory adds nothing and does not
     * throw.
     */
    private static void set(String libDir) throws SCCException {
    	String fullPathToLibDir = null;
    	try {
            File libDirFile = new File(libDir);
            fullPathToLibDir = libDirFile.getCanonicalPath();
            debug("fullPathToLibDir=" + fullPathToLibDir);
            String [] filesList = libDirFile.list();
            debug("filesList=" + Arrays.toString(filesList));
            if (filesList != null) {
	            debug("Arrays.asList(filesList)=" + Arrays.asList(filesList));
            } else {
	            debug("filesList was null, so not showing what Arrays.asList(filesList) is");
            }
            // Sorting in the order for jar/zip files; a missing directory contributes nothing
            SortedSet sortedFileList = new TreeSet(filesList != null ? Arrays.asList(filesList) : new ArrayList<String>());
            for (Iterator fileIter = sortedFileList.iterator(); fileIter.hasNext();) {
                String filename = (String) fileIter.next();
                // .zip files are always added. ".JAR" or ".ZIP" in upper case never match.
                if (filename.endsWith(".zip") || (filename.endsWith(".jar") && !excludeList.contains(filename))) {
                    File libFile = new File(libDir + File.separator + filename);
                    
                    // Skips subdirectories whose names end in .jar or .zip.
                    if (libFile.exists() && libFile.isFile()) {
                    	ClassPathHacker.addFile(libFile);
                    }
                }
            }
        } catch (IOException ex) {
            // fullPathToLibDir is still null if getCanonicalPath itself failed.
            String errMsg = "Error while adding library files to classpath from specified Lib Dir : " + libDir + ". Full Path : " + fullPathToLibDir;
            SCCException sce = new SCCException(errMsg, ex);
            System.out.println(sce);
            throw sce;
        }
    }
    
    /**
     * Adds a single directory or file as one entry. Unlike set(String), a missing path is an
     * error.
     */
    private static void setDir(String libDir) throws SCCException{
    	String fullPathToLibDir = null;
        try {
            File libDirFile = new File(libDir);
            if(libDirFile.exists()){
                ClassPathHacker.addFile(libDirFile);
            }else{
            	
            	throw new SCCException("Given classpath entry does not exist " + libDir);
            }
            
        } catch (IOException ex) {
            String errMsg = "Error while adding library files to classpath from specified Lib Dir : " + libDir + ". Full Path : " + fullPathToLibDir;
            SCCException sce = new SCCException(errMsg, ex);
            System.out.println(sce);
            throw sce;
        }
    }

 }
