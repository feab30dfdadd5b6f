/*
 * Rotates a console output file: the current file is renamed with a suffix taken from its
 * last-modified time, then the oldest rotated copies in the same folder are deleted until only a
 * set number remain. manageConsole first applies overrides for the file name and the count from
 * system properties, then runs backup before purgeOldFile so that the copy just made is counted
 * among those kept. main runs one rotation.
 */
package com.obbenor.scc.common.util;

import java.io.File;
import java.io.FilenameFilter;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;

public class ConsoleManager
{

    /**
     * Default file name, relative to the working directory; WINDOW_STD_OUT_FILE replaces it when
     * that property is not blank.
     */
    String CONSOLE_OUT = ".console.out";
    int NUMBER_OF_BACKUPS_TO_KEEP = 5;

    public void manageConsole() {
        String temp = System.getProperty("WINDOW_STD_OUT_FILE");
        if(temp != null && temp.trim().length() > 0) {
            CONSOLE_OUT = temp;
        }
        
        String tempCountStr = System.getProperty("NO_OF_BACKUPS_FOR_WINDOW_STD_OUT_FILE");
        if(tempCountStr != null && tempCountStr.trim().length() > 0) {
            // A value that is not a number, or is zero or negative, keeps the default of 5.
            int tempCount = 0;
            try { 
                tempCount = Integer.parseInt(tempCountStr);
            } catch (NumberFormatException e){
                //Do nothing.
            }
            if(tempCount > 0) {
                NUMBER_OF_BACKUPS_TO_KEEP = tempCount;
            }    
        }
        
        backup();
        purgeOldFile();

    }
    /**
     * Collects the files in the console file's folder, sorts them oldest first by last-modified
     * time and deletes all but the newest NUMBER_OF_BACKUPS_TO_KEEP. For example, with 7 matches
     * and 5 to keep, the loop runs for i = 0 and 1 and deletes the two oldest.
     */
    private void purgeOldFile()
    {
        File currentDir = new File(CONSOLE_OUT).getAbsoluteFile().getParentFile();
        File[] files = currentDir.listFiles(new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                // Matches the name anywhere among the files of the console file's directory.
                return name != null && name.contains(new File(CONSOLE_OUT).getName() + "_");
            }
        });

        Arrays.sort(files, new Comparator()
        {
            public int compare(Object f1, Object f2)
            {
                if (f1 == null || f2 == null || !(f1 instanceof File) || !(f2 instanceof File))
                    return 0;
                File file1 = (File) f1;
                File file2 = (File) f2;
                return Long.valueOf(file1.lastModified()).compareTo(file2.lastModified());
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

    /**
     * A missing file, or a folder at that path, is left alone.
     */
    private void backup()
    {
        File consoleFile = new File(CONSOLE_OUT);
        if (consoleFile != null && consoleFile.exists() && consoleFile.isFile())
        {
            try
            {
                // The suffix comes from the file's own last-modified time, so the new name shows
                // when output was last written rather than when the rotation ran.
                Format formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                String fileSuffix = formatter.format(consoleFile.lastModified());

                String newFileName = CONSOLE_OUT + "_" + fileSuffix;
                File newFile = new File(newFileName);
                consoleFile.renameTo(newFile);
            }
            catch (Throwable e)
            {
                System.out.println("Unable to rename " + CONSOLE_OUT + ". Msg :" + e.getMessage());
            }
        }
    }

    public static void main(String[] args)
    {
        ConsoleManager cm = new ConsoleManager();
        cm.manageConsole();

    }

}
