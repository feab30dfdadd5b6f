/*
 * Rotates a console output file: manageConsole chooses the file path and how many backups to keep.
 * backup then copies the file to a timestamped sibling and empties it, or creates it empty if it
 * is absent. purgeOldFile then deletes the oldest timestamped copies beyond the retention count.
 * Both helpers build their File from the shared CONSOLE_OUT field, so they depend on manageConsole
 * having set it first.
 */
package com.obbenor.scc.common.util;

import com.obbenor.scc.agent.install.InstallationInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.openjpa.lib.util.Files;

public class ConsoleManager
{

	/**
	 * Relative path, resolved against the working directory; each backup is named this path
	 * followed by "_" and a timestamp.
	 */
	String CONSOLE_OUT = ".console.out";
	int NUMBER_OF_BACKUPS_TO_KEEP = 5;

	public void manageConsole()
	{
		// try for a specific stdout file that could be present on windows
		String temp = System.getProperty("WINDOW_STD_OUT_FILE");
		if (temp != null && temp.trim().length() > 0)
			CONSOLE_OUT = temp;

		// determine number of backups
		String tempCountStr = InstallationInfo.getProperty(InstallationInfo.NO_OF_BACKUPS_FOR_WINDOW_STD_OUT_FILE);
		if (tempCountStr != null && tempCountStr.trim().length() > 0)
		{
			// Stays 0 when the property is not an integer, so the check below keeps the current
			// count, which is 5 unless changed.
			int tempCount = 0;
			try
			{
				tempCount = Integer.parseInt(tempCountStr);
			}
			catch (NumberFormatException e)
			{ /* not important here */}
			if (tempCount > 0)
				NUMBER_OF_BACKUPS_TO_KEEP = tempCount;
		}
		else
			NUMBER_OF_BACKUPS_TO_KEEP = InstallationInfo.DEFAULT_NO_OF_BACKUPS_STD_OUT_FILE;

		// Backup runs before the purge so the new copy is counted, leaving at most the retained
		// number of copies.
		backup();
		purgeOldFile();
	}

	private void purgeOldFile()
	{
		final File consoleFile = new File(CONSOLE_OUT);
		File currentDir = consoleFile.getAbsoluteFile().getParentFile();

		File[] files = currentDir.listFiles(new FilenameFilter()
		{

			@Override
			public boolean accept(File dir, String name)
			{
				if (name == null)
					return false;

				// Matches names containing the base name followed by "_", so rotated copies match
				// but the live file itself does not.
				return name.contains(consoleFile.getName() + "_");
			}
		});

		// Sorts ascending by last-modified time, so the oldest backups come first.
		Arrays.sort(files, new Comparator()
		{

			@Override
			public int compare(Object f1, Object f2)
			{
				if (f1 == null || f2 == null || !(f1 instanceof File) || !(f2 instanceof File))
					return 0;

				File file1 = (File) f1;
				File file2 = (File) f2;

				return Long.valueOf(file1.lastModified()).compareTo(Long.valueOf(file2.lastModified()));
			}
		});

		if (files != null && files.length > NUMBER_OF_BACKUPS_TO_KEEP)
		{
			// With 8 matching files and 5 to keep, the loop deletes indexes 0 to 2, which are the
			// three oldest.
			for (int i = 0; i < files.length - NUMBER_OF_BACKUPS_TO_KEEP; i++)
			{
				File oldFile = files[i];
				oldFile.delete();
			}
		}
	}

	private void backup()
	{
		File consoleFile = new File(CONSOLE_OUT);
		if (consoleFile != null && consoleFile.exists() && consoleFile.isFile())
		{
			try
			{
				Format dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

				// The suffix comes from the file's last-modified time, not the current time, so
				// the name records when output last changed.
				String fileSuffix = dateFormat.format(Long.valueOf(consoleFile.lastModified()));
				String newFileName = CONSOLE_OUT + "_" + fileSuffix;

				Files.copy(consoleFile, new File(newFileName));

				// truncate the current console file
				new FileOutputStream(consoleFile).close();
			}
			catch (Throwable e)
			{
				System.out.println("Unable to rename " + CONSOLE_OUT + ". Msg :" + e.getMessage());
			}
		}
		else
		{
			try
			{
				// Opening a FileOutputStream creates an empty file when none exists, so the
				// console file is always present afterwards unless this fails.
				new FileOutputStream(consoleFile).close();
			}
			catch (Throwable e)
			{
				System.out.println("Unable to create " + CONSOLE_OUT + ". Msg :" + e.getMessage());
			}
		}
	}

	public static void main(String[] args)
	{
		ConsoleManager consoleManager = new ConsoleManager();
		consoleManager.manageConsole();
	}
}
