/*
 * Creates tasks on a TEMServer from skeleton text files listed in a task data file. Connection
 * settings come from a properties file or from constructor arguments, and init builds the
 * TEMServer that every upload and task addition goes through. createTEMTasks reads the task data
 * file line by line and hands each line to createTEMTask. That method checks that the files given
 * match the placeholders in the skeleton, uploads them, fills in the placeholders and submits the
 * resulting text. A failing line is logged and the remaining lines are still processed.
 */
package com.obbenor.scc.tem;

import com.obbenor.component.common.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class CreateTEMTasks {
	
	private static final String KEY_CERTIFICATE = "key certificate";
	private static final String ARCHIVE_OR_EXECUTABLE_OR_CPIO = "archive or executable or cpio";
	/**
	 * Column positions in a comma-separated task data line: the name comes first and the skeleton
	 * path second, and every later field is an optional file path.
	 */
	private static final int TASK_SKELETON_PATH_INDEX = 1;
	private static final int TASK_NAME_INDEX = 0;
	private static final int TASK_MINIMUM_PARAMETERS = 2;
	/**
	 * Positions within the optional paths: the first is the archive that replaces __CPIO__ and the
	 * second is the key certificate that replaces __CERT__, while later ones only feed the
	 * prefetch block.
	 */
	private static final int INDEX_ARCHIVE = 0;
	private static final int INDEX_KEYCERT = 1;
	/**
	 * Placeholders searched for in the skeleton text; whether each one is present decides which
	 * optional files are required.
	 */
	private static final String PREFETCH = "__PREFETCH__";
	private static final String CERT = "__CERT__";
	private static final String CPIO = "__CPIO__";
	private static final String SOURCE_RELEASE_DATE = "__SOURCERELEASEDATE__";
	private static final String TEM_USER_ID = "temUserID";
	private static final String TEM_PASSWORD = "temPassword";
	private static final String TEM_HOST = "temHost";
	private static final String TEM_PORT = "temPort";
	private static final String TRUST_STORE_PATHNAME = "trustStorePathname";
	private static final String TRUST_STORE_PASSWORD = "trustStorePassword";
	private static final String TASKS_PATHNAME = "tasksPathname";
	private static final String PROPERTIES_PATHNAME = "propertiesPathname";
	private static final String LINE_SEP = System.getProperty("line.separator");
	/**
	 * Resolved once when the class loads, so the propertiesPathname system property must be set
	 * before first use.
	 */
	private static final String PROPERTIES = System.getProperty(PROPERTIES_PATHNAME, "conf/resources/TEMTask.properties");

	private String temHost;
	private int temPort;
	private String temUserID;
	private String temPassword;
	private String trustStoreFilename;
	private String trustStorePassword;
	private String tasksPathname;
	private TEMServer tem;
	
	public CreateTEMTasks() throws Exception {
		Properties properties = new Properties();
		try (FileInputStream inStream = new FileInputStream(PROPERTIES)) {
			properties.load(inStream);
		}
		catch (Exception e) {
			throw new Exception("Error opening property file: " + e.getMessage());
		}

		this.temHost = properties.getProperty(TEM_HOST);
		// The port falls back to a built-in default when absent; a non-numeric value throws
		// NumberFormatException here, outside the wrapping catch above.
		this.temPort = Integer.parseInt(properties.getProperty(TEM_PORT, "52311"));
		this.temUserID = properties.getProperty(TEM_USER_ID);
		this.temPassword = properties.getProperty(TEM_PASSWORD);
		this.trustStoreFilename = properties.getProperty(TRUST_STORE_PATHNAME);
		this.trustStorePassword = properties.getProperty(TRUST_STORE_PASSWORD, "changeit");
		this.tasksPathname = properties.getProperty(TASKS_PATHNAME);

		init();
	}
	
	
	public CreateTEMTasks(String temHost, int temPort, String temUserID, String temPassword,
			String trustStoreFilename, String trustStorePassword) throws Exception {
		this.temHost = temHost;
		this.temPort = temPort;
		this.temUserID = temUserID;
		this.temPassword = temPassword;
		this.trustStoreFilename = trustStoreFilename;
		this.trustStorePassword = trustStorePassword;
		
		init();
	}
	
	private void init() throws Exception {
		this.tem = new TEMServer(temHost, temPort, temUserID, temPassword, trustStoreFilename, trustStorePassword);
	}
	
	private static void log(String s) {
		System.out.println(new java.util.Date() + "  " + s);
	}
	
	/**
	 * Returns null without contacting the server when the path is null or blank, which lets
	 * callers leave positional gaps in the optional file list.
	 */
	private TEMFile addFileToTEM(String filepathname) throws Exception {
		TEMFile tf = null;
		if (filepathname != null && filepathname.trim().length() != 0) {
			log("Initiating upload of the following file to TEM: " + filepathname);
			tf = tem.addFile(filepathname);
			log("File uploaded successfully.");
		}
		return tf;
	}
	
	/**
	 * Reads tasksPathname, which is set only by the no-argument constructor. For example, the line
	 * "Install,skel.xml,,key.pem" gives task Install, skeleton skel.xml, no archive, and key.pem
	 * as the key certificate.
	 */
	public void createTEMTasks() throws Exception {
		File f = new File(this.tasksPathname);
		if (!f.exists()) {
			throw new Exception("Task data file not found: " + this.tasksPathname);
		}
		ArrayList<String> tasks = FileUtil.readFileIntoArrayList(f.getCanonicalPath());
		for (String taskData: tasks) {
			try {
				// Blank lines and lines starting with # are skipped.
				if (taskData.trim().length() == 0 || taskData.trim().startsWith("#")) {
					continue;
				}
				// Fields are not trimmed, so spaces around commas become part of the name or the
				// paths.
				String[] values = taskData.split(",");
				if (values.length < TASK_MINIMUM_PARAMETERS) {
					throw new Exception("Task data must include two comma separated values: <task name>, <task skeleton pathname>  Data found: " + taskData);
				}
				
				// With exactly two fields null is passed, so createTEMTask sees no optional files;
				// for "A,s.xml,p.cpio" the array is [p.cpio].
				createTEMTask(values[TASK_NAME_INDEX], values[TASK_SKELETON_PATH_INDEX], values.length <= TASK_MINIMUM_PARAMETERS ? null : Arrays.copyOfRange(values, TASK_MINIMUM_PARAMETERS, values.length));
			}
			catch (Exception e) {
				log("Exception processing task: " + taskData + " - " + e.getMessage());
			}
		}
	}
	
	/**
	 * Returns the ID reported by addTaskString. Optional paths are positional, as set by
	 * INDEX_ARCHIVE and INDEX_KEYCERT, and a null or blank entry keeps its slot empty.
	 */
	public String createTEMTask(String taskName, String temSkeletonPathname, String... optionalPathnames) throws Exception {
		
		String task;

		if (taskName == null || taskName.trim().length() == 0) {
			throw new Exception("No task name specified.");
		}
				
		try {
			task = FileUtil.readFile(temSkeletonPathname);
		}
		catch (Exception e) {
			throw new Exception("Error accessing skeleton specified: " + e.getMessage());
		}
		
		// Validate correct usage of optional file pathnames by determining the characteristics of the skeleton being used
		boolean needArchive = task.contains(CPIO);
		boolean needKeycert = task.contains(CERT);
		boolean hasPrefetch = task.contains(PREFETCH);
		
		boolean haveFiles = false;
		boolean haveArchive = false;
		boolean haveKeycert = false;
		
	
		// The first pass only checks that each file exists and records which slots are filled;
		// nothing is uploaded yet.
		if (optionalPathnames != null && optionalPathnames.length > 0) {
			int index = 0;
			for (String pathName: optionalPathnames) {
				if (pathName != null && pathName.trim().length() > 0) {
					File f = new File(pathName);
					if (!f.exists() || !f.isFile()) {
						throw new Exception("File pathname " + pathName + " does not exist or is not a file.");
					}
					haveFiles = true;

					if (index == INDEX_ARCHIVE) {
						haveArchive = true;
					}
					if (index == INDEX_KEYCERT) {
						haveKeycert = true;
					}
				}
				index++;
			}
		}
		
		// All three checks run before any upload, so a mismatch leaves the server untouched.
		// Because any file sets haveFiles, a skeleton with __CPIO__ or __CERT__ but no
		// __PREFETCH__ is rejected whenever its file is given.
		validateArchive(temSkeletonPathname, needArchive, haveArchive);
		validateKeyCert(temSkeletonPathname, needKeycert, haveKeycert);
		validateExtraFiles(temSkeletonPathname, hasPrefetch, haveFiles);
			
		// If we are here then we have the usage we expect
		List<TEMFile> temFiles = new ArrayList<TEMFile>();
		TEMFile keycert = null;
		TEMFile archive = null;
		log("Adding files for Task " + taskName);
		TEMFile other;
		
		// Upload the optional files specified
		if (optionalPathnames != null) {
			int index = 0;
			for (String otherPathname: optionalPathnames) {
				other = this.addFileToTEM(otherPathname);
				if (other != null) {
					temFiles.add(other);
				}

				if (index == INDEX_ARCHIVE) {
					archive = other;
				}
				if (index == INDEX_KEYCERT) {
					keycert = other;
				}
				index++;
			}
		}							  
		
		// Perform substitution as needed
		task = task.replaceFirst("__TITLE__", java.util.regex.Matcher.quoteReplacement(taskName));
		
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		// Only the first release-date placeholder receives the current date, in yyyy-MM-dd form.
		task = task.replaceFirst(SOURCE_RELEASE_DATE, sdf.format(new java.util.Date()));

		if (hasPrefetch) {
			String prefetchBlock = createPrefetchBlock(temFiles);
			// The prefetch block lists every uploaded file, including the archive and the key
			// certificate.
			task = task.replaceFirst(PREFETCH, prefetchBlock);
		}

		if (archive != null) {
			// Every occurrence is replaced, unlike the title and the date, so the skeleton may
			// refer to the file name several times.
			task = task.replaceAll(CPIO, archive.getFilename());
		}
				
		if (keycert != null) {
			task = task.replaceAll(CERT, keycert.getFilename());
		}
		
		// Add task and return the new TEM Task's ID
		log("Adding Task " + taskName + " to TEM server...");
		String id = tem.addTaskString(task);
		log("Task added successfully - id = " + id);
		
		return id;
	
	}

	/**
	 * Files in any slot demand __PREFETCH__, and __PREFETCH__ demands at least one non-blank file.
	 */
	private void validateExtraFiles(String temSkeletonPathname, boolean hasPrefetch, boolean haveFiles) throws Exception {
		if (haveFiles) {
			if (!hasPrefetch) {
				throw new Exception(getErrMessage(temSkeletonPathname, "does not use any files"
						+ " path names but file path names were specified."));
			}
		}
		else {
			if (hasPrefetch) {
				throw new Exception(getErrMessage(temSkeletonPathname, "requires additional file path names."));
			}
		}
	}
	
	/**
	 * The key certificate must be given exactly when the skeleton contains __CERT__;
	 * validateArchive applies the same two-way rule to __CPIO__.
	 */
	private void validateKeyCert(String temSkeletonPathname, boolean needKeycert, boolean haveKeycert) throws Exception {
		if (haveKeycert) {
			if (!needKeycert) {
				throw new Exception(getDoesNotUseErrMessage(temSkeletonPathname, KEY_CERTIFICATE));
			}
		}
		else {
			if (needKeycert) {
				throw new Exception(getRequiresErrMessage(temSkeletonPathname, KEY_CERTIFICATE));
			}
		}
	}
	
	private void validateArchive(String temSkeletonPathname, boolean needArchive, boolean haveArchive) throws Exception {
		if (haveArchive) {
			if (!needArchive) {
				throw new Exception(getDoesNotUseErrMessage(temSkeletonPathname, ARCHIVE_OR_EXECUTABLE_OR_CPIO));
			}
		}
		else {
			if (needArchive) {
				// This is true because we require an archive if we reference the file name of the archive on the machine
				throw new Exception(getRequiresErrMessage(temSkeletonPathname, ARCHIVE_OR_EXECUTABLE_OR_CPIO));
			}
		}
	}
	
	private String getDoesNotUseErrMessage(String skeletonName, String what) {
		return getErrMessage(skeletonName, "does not use path name for a " + what 
				+ " file but one was found to have been specified.");
	}
	
	private String getRequiresErrMessage(String skeletonName, String what) {
		return getErrMessage(skeletonName, "requires path name for a " + what 
				+ " file.");
	}
	
	private String getErrMessage(String skeletonName, String msg) {
		return "Skeleton (" + skeletonName + ") " + msg;
	}
	
	/**
	 * Builds the prefetch text in two sections: one add prefetch item line per file, then one move
	 * line per file renaming each download. For a file with name n and filename p.cpio, it emits
	 * an item line for n and then move "__Download/n" "__Download/p.cpio". An empty list yields
	 * only the begin and end lines.
	 */
	private String createPrefetchBlock(List<TEMFile> temFiles) {
		StringBuilder data = new StringBuilder();
		data.append("begin prefetch block").append(LINE_SEP);

		// Add Prefetch items
		for (TEMFile temFile : temFiles) {
			data.append("  add prefetch item name=");
			data.append(temFile.getName());
			data.append(" sha1=");
			data.append(temFile.getSha1());
			data.append(" size=");
			data.append(temFile.getSize());
			data.append(" url=");
			data.append(temFile.getUrl());
			data.append(LINE_SEP);
		}
		data.append("end prefetch block").append(LINE_SEP);
		data.append(LINE_SEP);

		// Add move statements renaming each downloaded item to its file name
		for (TEMFile temFile : temFiles) {
			data.append("move \"__Download/");
			data.append(temFile.getName());
			data.append("\" \"__Download/");
			data.append(temFile.getFilename());
			data.append("\"");
			data.append(LINE_SEP);
		}
		return data.toString();
	}
		
	/*
	 * This method exists simply so that this utility can be run in stand-alone mode.
	 */
	public static void main(String[] args) throws Exception {
		log("Create TEM Tasks Utility beginning...");
		try {
			CreateTEMTasks worker = new CreateTEMTasks();
			worker.createTEMTasks();
		}
		finally {
			// Logged in finally so that completion is reported even when the constructor or the
			// task processing throws.
			log("Create TEM Tasks Utility complete.");			
		}
	}


}
