/*
 * Rotates a nohup-style output file: manageNohup chooses the file path and how many backups to
 * keep. backup renames the file to a sibling named with a timestamp of its last modification.
 * purgeOldFile then deletes the oldest renamed files beyond the retention count. Because the file
 * is renamed rather than copied, nothing at the original path remains, and nothing here recreates
 * it.
 */
package com.obbenor.scc.common.util;

import com.obbenor.scc.agent.install.InstallationInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

public class NohupManager
{

	String NOHUP_OUT = "nohup.out";
	int NUMBER_OF_BACKUPS_TO_KEEP = 5;

	public void manageNohup()
	{
		// try for a specific stdout file that could be present on unix
		String temp = System.getProperty("UNIX_STD_OUT_FILE");
		if (temp != null && temp.trim().length() > 0)
			NOHUP_OUT = temp;

		// determine number of backups
		String tempCountStr = InstallationInfo.getProperty(InstallationInfo.NO_OF_BACKUPS_FOR_UNIX_STD_OUT_FILE);
		if (tempCountStr != null && tempCountStr.trim().length() > 0)
		{
			int tempCount = 0;
			try
			{
				// A non-numeric value leaves tempCount at 0, so the retention count stays as it
				// was.
				tempCount = Integer.parseInt(tempCountStr);
			}
			catch (NumberFormatException e)
			{ /* not important here */}
			if (tempCount > 0)
				NUMBER_OF_BACKUPS_TO_KEEP = tempCount;
		}
		else
			NUMBER_OF_BACKUPS_TO_KEEP = InstallationInfo.DEFAULT_NO_OF_BACKUPS_STD_OUT_FILE;

		// Renaming first lets the purge count the newest backup among those it keeps.
		backup();
		purgeOldFile();
	}

	private void purgeOldFile()
	{
		final File nohupFile = new File(NOHUP_OUT);
		File currentDir = nohupFile.getAbsoluteFile().getParentFile();

		File[] files = currentDir.listFiles(new FilenameFilter()
		{

			@Override
			public boolean accept(File dir, String name)
			{
				if (name == null)
					return false;

				// Any name containing the base name plus "_" counts as a backup, including files
				// that merely share that prefix pattern.
				return name.contains(nohupFile.getName() + "_");
			}
		});

		Arrays.sort(files, new Comparator()
		{

			@Override
			public int compare(Object f1, Object f2)
			{
				if (f1 == null || f2 == null || !(f1 instanceof File) || !(f2 instanceof File))
					return 0;

				File file1 = (File) f1;
				File file2 = (File) f2;

				// Orders files oldest first by modification time, so the deletion loop below
				// removes from the oldest end.
				return Long.valueOf(file1.lastModified()).compareTo(Long.valueOf(file2.lastModified()));
			}
		});

		if (files != null && files.length > NUMBER_OF_BACKUPS_TO_KEEP)
		{
			for (int i = 0; i < files.length - NUMBER_OF_BACKUPS_TO_KEEP; i++)
			{
				File oldFile = files[i];
				oldFile.delete();
			}
		}
	}

	private void backup()
	{
		File nohupFile = new File(NOHUP_OUT);
		if (nohupFile != null && nohupFile.exists() && nohupFile.isFile())
		{
			try
			{
				Format dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

				String fileSuffix = dateFormat.format(Long.valueOf(nohupFile.lastModified()));
				String newFileName = NOHUP_OUT + "_" + fileSuffix;

				File newFile = new File(newFileName);
				// renameTo reports failure through its boolean result, not an exception, so the
				// catch below does not see a failed rename.
				nohupFile.renameTo(newFile);
			}
			catch (Throwable e)
			{
				System.out.println("Unable to rename " + NOHUP_OUT + ". Msg :" + e.getMessage());
			}
		}
	}

	public static void main(String[] args)
	{
		NohupManager nohupManager = new NohupManager();
		// An optional first argument sets the file path, but a non-empty UNIX_STD_OUT_FILE system
		// property still replaces it inside manageNohup.
		if (args.length > 0)
			nohupManager.NOHUP_OUT = args[0];

		nohupManager.manageNohup();
	}
}
