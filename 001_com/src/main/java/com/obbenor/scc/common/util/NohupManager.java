/*
 * Rotates a standard-output log file. manageNohup reads the file path and the number of copies to
 * keep from system properties, renames the current file to a timestamped copy, and then deletes
 * the oldest copies beyond the limit. backup runs before purgeOldFile so that the new copy counts
 * toward the kept set.
 */
package com.obbenor.scc.common.util;

import java.io.File;
import java.io.FilenameFilter;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

public class NohupManager {

	/**
	 * Default path. It is replaced when UNIX_STD_OUT_FILE is set and not blank, and a relative
	 * path resolves against the working directory.
	 */
	String NOHUP_OUT = "nohup.out";
	int NUMBER_OF_BACKUPS_TO_KEEP = 5;
	
	public void manageNohup() {
		String temp = System.getProperty("UNIX_STD_OUT_FILE");
		if (temp != null && temp.trim().length() > 0) {
			NOHUP_OUT = temp;
		}
		
		String tempCountStr = System.getProperty("NO_OF_BACKUPS_FOR_UNIX_STD_OUT_FILE");
		if (tempCountStr != null && tempCountStr.trim().length() > 0) {
			int tempCount = 0;
			try {
				tempCount = Integer.parseInt(tempCountStr);
			} catch (NumberFormatException e) {
				//ignore
			}
			// An unparsable or non-positive value leaves the default; for example "abc" or "0"
			// both keep 5.
			if (tempCount > 0) {
				NUMBER_OF_BACKUPS_TO_KEEP = tempCount;
			}
		}
		backup();
		purgeOldFile();
	}
	
	private void purgeOldFile() {
		// Copies are searched for in the parent directory of the log's absolute path, which is the
		// same place backup writes them.
		File currentDir = new File(NOHUP_OUT).getAbsoluteFile().getParentFile();
		final String outName = new File(NOHUP_OUT).getName();
		
		File[] files = currentDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// The match uses contains rather than a prefix, so any name holding the log name
				// followed by "_" counts as a copy.
				return name != null && name.contains(outName + "_");
			}
		});
		
		// Sorts the copies by last-modified time with the oldest first, so the deletion loop below
		// removes from the front.
		Arrays.sort(files, new Comparator() {
			@Override
			public int compare(Object f1, Object f2) {
				if (f1 != null && f2 != null && f1 instanceof File && f2 instanceof File) {
					File file1 = (File) f1;
					File file2 = (File) f2;
					return Long.valueOf(file1.lastModified()).compareTo(file2.lastModified());
				}
				return 0;
			}
		});
		
		if (files != null && files.length > NUMBER_OF_BACKUPS_TO_KEEP) {
			// Deletes the first length minus keep entries; for example, with 8 copies and a limit
			// of 5, the three oldest are removed.
			for (int i=0; i < (files.length-NUMBER_OF_BACKUPS_TO_KEEP); i++) {
				File oldFile = files[i];
				oldFile.delete();
			}
		}
		
	}

	private void backup() {
		File nh = new File(NOHUP_OUT);
		if (nh != null && nh.exists() && nh.isFile()) {
			try {
				Format df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
				// The suffix comes from the file's own modification time, not the current time, in
				// the form year-month-day_hour-minute-second.
				String fileSuffix = df.format(nh.lastModified());
				String newFileName = NOHUP_OUT + "_" + fileSuffix;
				File newFile = new File(newFileName);
				nh.renameTo(newFile);
			} catch (Throwable e) {
				System.out.println("Unable to rename " + NOHUP_OUT + ". Msg :" + e.getMessage());
			}
		}
	}

	public static void main(String[] args) {
		NohupManager nhm = new NohupManager();
		nhm.manageNohup();
	}
	

}
