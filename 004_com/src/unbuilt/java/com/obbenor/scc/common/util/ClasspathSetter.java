/*
 * Extends the runtime classpath through `ClassPathHacker.addFile` at startup. When
 * `classpath.properties` exists in the working directory it drives the entries; otherwise entries
 * come from the CONFIG_DIR and LIB_DIR system properties. Directory entries go through `setDir`,
 * which requires each one to exist. Library directories go through `set(String)`, which adds each
 * .zip file and each .jar file not on the exclude list, in sorted name order. Debug output to
 * stdout is switched on by setting the CLASSPATH_DEBUG system property.
 */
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

public class ClasspathSetter {

	/**
	 * This is a relative name, so it is resolved against the process working directory.
	 */
	public static String CLASSPATH_FILE = "classpath.properties";
	
	public static boolean DEBUG = false;
	
	/**
	 * Names here are compared exactly, including case, against bare directory entry names.
	 */
	private static List<String> excludeList = new ArrayList<String>();
	
	static{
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
		excludeList.add("sqljdbc.jar");
		excludeList.add("ojdbc14.jar");
		excludeList.add("ojdbc5.jar");
		excludeList.add("ojdbc6.jar");
		excludeList.add("db2jcc.jar");
		excludeList.add("db2jcc_license_cisuz.jar");
		excludeList.add("db2jcc_license_cu.jar");
	}
	
	public static void set() throws SCCException{
		String debug = System.getProperty("CLASSPATH_DEBUG");
		// Any value, even an empty one, turns debug output on. Nothing in this class sets `DEBUG`
		// back to false.
		if(debug != null){
			DEBUG = true;
		}
		File f = new File(CLASSPATH_FILE);
		if(DEBUG){
			try {
				System.out.println("Classpath file full path : "+f.getCanonicalPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(f.exists()){
			if(DEBUG){
				System.out.println(CLASSPATH_FILE + "  exists ");
			}
			set(f);
		}else{
			if(DEBUG){
				System.out.println(CLASSPATH_FILE + " does not exist");
			}
			setDefault();
		}
	}
	
	public static void debug(String s){
		if(DEBUG){
			System.out.println(s);
		}
	}

	/**
	 * Entries under `dirs` are each added as a directory on the classpath. Entries under
	 * `filesDirs` have their archive files added. Values are split on commas without trimming, so
	 * "a, b" yields the entry " b".
	 */
	public static void set(File file) throws SCCException{
		Properties props = new Properties();
		 try {
			FileInputStream in = new FileInputStream(file);
			try {
				// The `finally` block closes the stream even when `load` fails.
				props.load(in);
			} finally {
				in.close();
			}
			String folders = props.getProperty("dirs");
			debug("dirs="+folders);
			if(folders != null && folders.trim().length() > 0){
				String[] foldersArray = folders.split(",");
				for(int i=0; i<foldersArray.length; i++){
					debug("Directory "+foldersArray[i]+ " added to classpath");
					setDir(foldersArray[i]);
				}
			}
			String filesDir = props.getProperty("filesDirs");
			debug("filesDirs="+filesDir);
			if(filesDir != null && filesDir.trim().length() > 0){
				String[] filesDirArray = filesDir.split(",");
				for(int i=0; i<filesDirArray.length; i++){
					debug("All files in "+filesDirArray[i]+ "  dir is added to classpath");
					set(filesDirArray[i]);
				}
			}
		} catch (FileNotFoundException e) {
			System.out.println(CLASSPATH_FILE + " file not found.");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("Exception while loading class file :" + CLASSPATH_FILE + "  Exception Msg : " +e.getMessage());
			e.printStackTrace();
		}
	}
	
	private static void setDefault() throws SCCException{
		// For example, with CONFIG_DIR=/opt/conf, the directories /opt/conf/resources and
		// /opt/conf/reports are added before any library.
		String configDirRoot = System.getProperty("CONFIG_DIR");
		if(configDirRoot != null){
			setDir(configDirRoot+File.separator+"resources");
			setDir(configDirRoot+File.separator+"reports");
		}
		else {
			throw new SCCException("Mandatory system property 'CONFIG_DIR' is not set");
		}
		String LIB_DIR = System.getProperty("LIB_DIR");
		if(LIB_DIR == null){
			// When LIB_DIR is unset, the default is "../lib", relative to the working directory.
			LIB_DIR = ".."+File.separator+"lib";
		}
		// The subdirectory names are joined with "/" rather than `File.separator`. The order of
		// the calls below sets the order of the classpath entries.
		String sterlingLibDir = LIB_DIR+"/sterling";
		set(sterlingLibDir);
		String thirdPartyLibDir = LIB_DIR+"/thirdparty";
		set(thirdPartyLibDir);
		
		//Lib directories.
		String IBM_MQ_JARS_Dir = LIB_DIR+"/IBM_MQ_Jars";
		set(IBM_MQ_JARS_Dir);
		String ActiveMQ_Jars_Dir = LIB_DIR+"/ActiveMQ_Jars";
		set(ActiveMQ_Jars_Dir);

	}
	
	private static void set(String libDir) throws SCCException{

		String fullPathToLibDir = null;
		try{
			File libDirFile = new File(libDir);
			fullPathToLibDir = libDirFile.getCanonicalPath();
			debug("fullPathToLibDir="+fullPathToLibDir);
			String fileList[] = libDirFile.list();
			debug("filesList="+fileList);
			// The `TreeSet` sorts the names, so archives are added in lexical order regardless of
			// the order the file system lists them.
			SortedSet sortedFileList = new TreeSet(Arrays.asList(fileList));
			for (Iterator fileIter = sortedFileList.iterator(); fileIter.hasNext();){
				String filename = (String)fileIter.next();
				// For example, "ojdbc6.jar" is skipped because it is on the exclude list, while
				// "foo.jar" and "foo.zip" are added.
				if (filename.endsWith(".zip") || filename.endsWith(".jar") && !excludeList.contains(filename)){
					File libFile = new File(libDir + File.separator + filename);
					// This skips directories and other non-files whose names happen to end like
					// archives.
					if (libFile.exists() && libFile.isFile()){
						ClassPathHacker.addFile(libFile);
					}
				}
			}
		}catch(IOException ex){
			// An `IOException` from `getCanonicalPath` or `addFile` is printed and then rethrown
			// as `SCCException`.
			String errMsg = "Error while adding library files to classpath from specified Lib Dir : " + libDir 
					+ ". Full Path : " + fullPathToLibDir;
			SCCException sce = new SCCException(errMsg, ex);
			System.out.println(sce);
			throw sce;
		}

		
	}

	private static void setDir(String libDir) throws SCCException{

		String fullPathToLibDir = null;
		try{
			File libDirFile = new File(libDir);
			// A missing directory entry is a hard failure here, whereas `set(String)` only adds
			// the files that exist.
			if(libDirFile.exists()){
				ClassPathHacker.addFile(libDirFile);
			}else{
				throw new SCCException("Given classpath entry does not exist "+ libDir);
			}
		}catch(IOException ex){
			String errMsg = "Error while adding library files to classpath from specified Lib Dir : " + libDir 
					+ ". Full Path : " + fullPathToLibDir;
			SCCException sce = new SCCException(errMsg, ex);
			System.out.println(sce);
			throw sce;
		}

		
	}

	
}
