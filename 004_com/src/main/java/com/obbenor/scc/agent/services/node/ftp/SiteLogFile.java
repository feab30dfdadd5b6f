/*
 * Builds, at construction time, the list of log file names in a directory that still need
 * processing, given a path and the time of the last processed log. The path may name a directory,
 * a file inside one, or a directory plus a name pattern with one '*'; the pattern becomes a prefix
 * filter, a suffix filter or both. Matching regular files are paired with their modification times
 * in LogStats and sorted with ModDateOrder. Those before the first file older than the given time
 * are then copied, last first, into the list that getNextLog returns; all validation happens in
 * the constructor, which throws IllegalArgumentException on bad input.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.NodeServiceException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

/**
 * 
 *	Class for determining which log from a list of logs to process next. 
 *  If given a date, this class will determine the list of unprocessed log files. 
 *  
 * 
 */
public class SiteLogFile 
{
	protected Logger logger = Logger.Factory.getLogger(SiteLogFile.class);
	/**
	 * Regular expression for a literal '*'; it is escaped because String.split treats its argument
	 * as a regex, and a bare '*' is not a valid pattern.
	 */
	private static final String  WILDCARD = "\\*";
	/**
	 * Result of the constructor: file names to process, in the order they were taken from
	 * listOfLogs while walking backwards from the cut-off position.
	 */
	private ArrayList<String> nextLog = new ArrayList<String>();
	/**
	 * Every regular file that passed the name filter, paired with its modification time; it is
	 * sorted once and then scanned for the cut-off.
	 */
	private ArrayList<LogStats> listOfLogs = new ArrayList<LogStats>();
	private File dir;
	/**
	 * Prefix and suffix taken from a wildcard pattern; either stays null when the pattern has no
	 * text on that side, and both stay null when there is no pattern, which selects every file.
	 */
	private String startString = null;
	private String endString = null;
	/**
	 * Pieces of the pattern split around '*', used only while the constructor parses the pattern.
	 */
	String[] filterParts = null;


	/**
	 *	Constructor that takes the a date to start from and a path and determine the next 
	 *  log to process. 
	 */
	public SiteLogFile (String type, String directory, Date from)
	{
		if (logger.isDebug()) {
			logger.debug("SiteLogFile called with directory " + directory + " and date " + from);
		}
		
		if (directory == null) {
			throw new IllegalArgumentException("Log directory not set");				
	    }
		
		// check if fully qualified  directory, file, or log is passed in
		dir = new File(directory);
		
		// A path to an existing file is replaced by its parent directory; the file name itself is
		// not used as a filter, so every file in that directory is considered.
		if (dir.isFile()) {
			directory = dir.getAbsoluteFile().getParent();
			if (logger.isDebug()) {
				logger.debug("SiteLogFile ignoring file name - using directory " + directory);
			}
			dir = new File(directory);
		}
		
		// A path that is neither a file nor a directory is read as a parent directory plus a name
		// pattern, e.g. .../ex*log gives pattern ex*log. A path with no '*' that simply does not
		// exist also lands here and ends in the "Unable to determine wildcard filter" error.
		if (!dir.isFile() && !dir.isDirectory()) {
			// if the directory isn't an actual directory, then see if it's a wildcard filtered path
			directory = dir.getAbsoluteFile().getParent();
			String fil = dir.getName();
				
			// A bare '*' leaves both filters null, so the whole directory is listed.
			if (!fil.equals("*")) {
				filterParts = dir.getName().split(WILDCARD);
				// split drops trailing empty strings, so ex*log gives two parts, ex* gives one,
				// and *log gives an empty first part plus log. Two parts together with a trailing
				// '*' (as in ex*log* or *x*), or more than two parts, means a second '*'.
				if (			(filterParts.length == 2 && fil.charAt(fil.length()-1) == '*')
								|| filterParts.length > 2) {
					throw new IllegalArgumentException("Only one wildcard character (*) allowed in log name");
				}
				
				// A leading '*' keeps only a suffix: *log gives endString log.
				if (fil.charAt(0) == '*') {
					endString = fil.substring(1);
				} else if (fil.charAt(fil.length()-1) == '*') {
					// A trailing '*' keeps only a prefix: ex* gives startString ex.
					startString = fil.substring(0, fil.length()-1);
				} else {
					// A '*' in the middle gives both, so ex*log gives prefix ex and suffix log;
					// with no '*' at all there is only one part and the path is refused.
					if (filterParts.length == 2) {
						startString = filterParts[0];
						endString = filterParts[1];				
					} else {
						throw new IllegalArgumentException("Unable to determine wildcard filter");
					}
	
				}				
			}
			// From here dir is the parent directory, and the existence check below validates it.
			dir = new File(directory);						
		}

		if (logger.isDebug()) {
			logger.debug("SiteLogFile Beginning: " + startString + " and Ending filter: " + endString);
		}
		
		//are we using a directory for our starting location, or a filtered path
		if (dir.isDirectory() && dir.exists()) {
		
			// The type is only checked against the three accepted names; it does not change how
			// files are selected.
			if(!type.equals("IIS") && !type.equals("W3C") && !type.equals("XFER")) {
				throw new IllegalArgumentException("Log Type is invalid");				
		    }
			
			// The four blocks below differ only in the name filter; in each one, subdirectories
			// are skipped by the isFile test and each file's last-modified time is recorded.
			if (startString == null && endString == null) {
				File[] files = dir.listFiles();
				
				for (int i=0; i < files.length; i++) {
					if(files[i].isFile()) {
						//	get last modified date time
						listOfLogs.add(new LogStats(files[i], new Date(files[i].lastModified())));
					}
				}
			}
			
			if (startString == null && endString != null) {
			
				File[] files;
				FilenameFilter filterLog  = new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.endsWith(endString);
					} 
				};
				
				files = dir.listFiles(filterLog);
				for (int i=0; i < files.length; i++) {
					if(files[i].isFile()) {
						//	get last modified date time
						listOfLogs.add(new LogStats(files[i], new Date(files[i].lastModified())));
					}
				}			
			}
			
			if (startString != null && endString == null) {
				
				File[] files;
				FilenameFilter filterLog  = new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.startsWith(startString);
					} 
				};
				
				files = dir.listFiles(filterLog);
				for (int i=0; i < files.length; i++) {
					if(files[i].isFile()) {
						//	get last modified date time
						listOfLogs.add(new LogStats(files[i], new Date(files[i].lastModified())));
					}
				}			
			}
			
				
			
			if (startString != null && endString != null) {
				
				File[] files;
				FilenameFilter filterLog  = new FilenameFilter() {
					public boolean accept(File dir, String name) {
						// Both ends must match, and they may overlap: prefix ab with suffix ba
						// accepts the name aba.
						if (name.startsWith(startString)) {
							return name.endsWith(endString);
						} else {
							return false;
						}
					} 
				};
				
				files = dir.listFiles(filterLog);
				for (int i=0; i < files.length; i++) {
					if(files[i].isFile()) {
						//	get last modified date time
						listOfLogs.add(new LogStats(files[i], new Date(files[i].lastModified())));
					}
				}				
				
			}
			
			// The scan below takes its cut-off as the first position whose time is before from,
			// and it treats every earlier position in this sorted order as unprocessed.
			Collections.sort(listOfLogs, new ModDateOrder());	

			if (logger.isDebug()) {
				Iterator iterator = listOfLogs.iterator();					 	
				while (iterator.hasNext())
				{
					LogStats s = (LogStats)iterator.next();
					logger.debug("SiteLogFile List of Logs: " + s.getFileName() + " Last Modified: " + s.getModDate() );
				}
				
			}			
			
			//check the from date file mod times to find the last log we processed	
			int startIndex = listOfLogs.size();
			
			// startIndex starts at the list size so that, when no file is older than from, every
			// file is taken; an empty list, meaning no regular file matched, is refused in the
			// else branch.
			if (listOfLogs.size()>0 )
			{
				//found the last processed log file
				for (int j=0; j<listOfLogs.size(); j++) {
					if (logger.isDebug()) {
						logger.debug("SiteLogFile Comparing file " + listOfLogs.get(j).getFileName() + " with date " + listOfLogs.get(j).getModDate());
					}
					// The comparison is strict, so a file whose modification time equals from is
					// not a cut-off. Setting j to the last index ends the loop at the first match:
					// if from is later only than positions 2 and 3, startIndex is 2.
					if (from.after(listOfLogs.get(j).getModDate())) {
						startIndex = j;
						j = listOfLogs.size()-1;
						continue;
					}

				}
				
				//add the logs in front of the last processed one, walking the list backwards
				for (int k=startIndex-1;k>=0;k--)
				{
					if (logger.isDebug()) {
						logger.debug("SiteLogFile Adding log " + (listOfLogs.get(k).getFileName()).toString());	
					}
					// Walking from startIndex-1 down to 0 reverses the list order, so with
					// startIndex 2 this adds position 1 and then position 0.
					nextLog.add((listOfLogs.get(k).getFileName()).toString());	
				}
				
				// When the first file is already older than from, startIndex is 0 and nothing was
				// added; position 0 is then returned alone, so a directory with matching files
				// never yields an empty list.
				if (nextLog.size() == 0) {
					nextLog.add((listOfLogs.get(0).getFileName()).toString());
				}
				
				
				
			} else {
				//no matching logs found in the directory
				throw new IllegalArgumentException("Directory has no logs that match from date range");			
						
			}
		
			
		} else {			
			// Reached when the directory, or the parent taken from a file or pattern path, does
			// not exist.
			throw new IllegalArgumentException("Log directory is invalid");				
		}
		
	}
	
	/**
	 * Getter returns the array list of logs to be processed
	 */	
	public ArrayList<String> getNextLog()
	{		
		// Returns the field itself rather than a copy, so changes made by the caller show up in
		// this object.
		return nextLog;
	}
	
	/**
	* Main method used for testing
	*/
	public static void main(String[] args) throws NodeServiceException
	{
		// Manual check: runs the constructor on a fixed wildcard path with several from times and
		// prints whether each result has the expected size; the outcome depends on the log files
		// present on the machine.
		String testDir1 = "C:\\Documents and Settings\\testuser\\My Documents\\Logtest\\W3C-A\\ex*log";
		ArrayList<String> nextFileName = new ArrayList<String>();
		
		Calendar now = Calendar.getInstance();
    	// The zone is set before the fields, so the date and time below are read in that zone.
    	now.setTimeZone(CCTimeZones.getDefault());
    	now.set(2009, 0, 21, 21, 27, 17);
    	// Calendar.getInstance carries the current milliseconds, and set(...) does not clear them,
    	// so they are zeroed to make from an exact second.
    	now.set(Calendar.MILLISECOND, 0);
		Date from = now.getTime();	
		
		System.out.println("SiteLogFile " + "Main Test W3C-A from date " + from);
		
		SiteLogFile sfl = new SiteLogFile("W3C", testDir1, from);
		nextFileName = sfl.getNextLog();

		if (nextFileName.size()==3) {
			System.out.println("SiteLogFile " + "Main Test W3C-A Got expected 3 element in array");
		} else {
			System.out.println("SiteLogFlle " + "Main Test W3C-A ERROR : Expected 3 but got " + nextFileName.size());	    	
		}
		
		Iterator it = nextFileName.iterator();

		while (it.hasNext()) {
			System.out.println("SiteLogFile " + "Main Test W3C-A - Log in array: " + it.next());	    	
		}
		
		System.out.println("================================================================================");

    	now.set(2009, 0, 21, 22, 05, 44);
    	now.set(Calendar.MILLISECOND, 0);
		from = now.getTime();	
		
		System.out.println("SiteLogFile " + "Main Test W3C-A from date " + from);
		
		sfl = new SiteLogFile("W3C", testDir1, from);
		nextFileName = sfl.getNextLog();

		if (nextFileName.size()==2) {
			System.out.println("SiteLogFile " + "Main Test W3C-A Got expected 2 element in array");
		} else {
			System.out.println("SiteLogFlle " + "Main Test W3C-A ERROR : Expected 2 but got " + nextFileName.size());	    	
		}
		
		it = nextFileName.iterator();

		while (it.hasNext()) {
			System.out.println("SiteLogFile " + "Main Test W3C-A - Log in array: " + it.next());	    	
		}
		
		System.out.println("================================================================================");

    	now.set(2009, 0, 21, 22, 15, 17);
    	now.set(Calendar.MILLISECOND, 0);
		from = now.getTime();	
		
		System.out.println("SiteLogFile " + "Main Test W3C-A from date " + from);
		
		sfl = new SiteLogFile("W3C", testDir1, from);
		nextFileName = sfl.getNextLog();

		if (nextFileName.size()==2) {
			System.out.println("SiteLogFile " + "Main Test W3C-A Got expected 2 element in array");
		} else {
			System.out.println("SiteLogFlle " + "Main Test W3C-A ERROR : Expected 2 but got " + nextFileName.size());	    	
		}
		
		it = nextFileName.iterator();

		while (it.hasNext()) {
			System.out.println("SiteLogFile " + "Main Test W3C-A - Log in array: " + it.next());	    	
		}
		
		System.out.println("================================================================================");

    	now.set(2009, 0, 21, 22, 50, 17);
    	now.set(Calendar.MILLISECOND, 0);
		from = now.getTime();	
		
		System.out.println("SiteLogFile " + "Main Test W3C-A from date " + from);
		
		sfl = new SiteLogFile("W3C", testDir1, from);
		nextFileName = sfl.getNextLog();

		if (nextFileName.size()==1) {
			System.out.println("SiteLogFile " + "Main Test W3C-A Got expected 1 element in array");
		} else {
			System.out.println("SiteLogFlle " + "Main Test W3C-A ERROR : Expected 1 but got " + nextFileName.size());	    	
		}
		
		it = nextFileName.iterator();

		while (it.hasNext()) {
			System.out.println("SiteLogFile " + "Main Test W3C-A - Log in array: " + it.next());	    	
		}

		System.out.println("================================================================================");

		
    	now.set(2009, 0, 22, 8, 34, 17);
    	now.set(Calendar.MILLISECOND, 0);
		from = now.getTime();	
		
		System.out.println("SiteLogFile " + "Main Test W3C-A from date " + from);
		
		sfl = new SiteLogFile("W3C", testDir1, from);
		nextFileName = sfl.getNextLog();

		if (nextFileName.size()==1) {
			System.out.println("SiteLogFile " + "Main Test W3C-A Got expected 1 element in array");
		} else {
			System.out.println("SiteLogFlle " + "Main Test W3C-A ERROR : Expected 1 but got " + nextFileName.size());	    	
		}
		
		it = nextFileName.iterator();

		while (it.hasNext()) {
			System.out.println("SiteLogFile " + "Main Test W3C-A - Log in array: " + it.next());	    	
		}		

		System.out.println("================================================================================");

		
    	now.set(2009, 0, 21, 21, 20, 17);
    	now.set(Calendar.MILLISECOND, 0);
		from = now.getTime();	
		
		System.out.println("SiteLogFile " + "Main Test W3C-A from date " + from);
		
		// This from time is earlier than all the ones above, so fewer files count as older than
		// it, and the expected count, 4, is the largest.
		sfl = new SiteLogFile("W3C", testDir1, from);
		nextFileName = sfl.getNextLog();

		if (nextFileName.size()==4) {
			System.out.println("SiteLogFile " + "Main Test W3C-A Got expected 4 element in array");
		} else {
			System.out.println("SiteLogFlle " + "Main Test W3C-A ERROR : Expected 4 but got " + nextFileName.size());	    	
		}
		
		it = nextFileName.iterator();

		while (it.hasNext()) {
			System.out.println("SiteLogFile " + "Main Test W3C-A - Log in array: " + it.next());	    	
		}				
		
		System.out.println("================================================================================");		

	}
	

}
