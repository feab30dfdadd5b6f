package com.obbenor.scc.common.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility class to manage file operations.
 * 
 */
public class FileMgr {

    /**
     * Backs-up the specified file. Renames the file by appending a time stamp to its name.
     * If it is a directory, moves the files of the directory into a new subdirectory 
     * whose name is appended with a time stamp.
     * 
     * @param fileName - Name of the file to back up.
     */
    public static void backup(String fileName) {
        // A null name is ignored. Every failure below is printed and swallowed, so a caller cannot
        // tell whether the backup happened.
        if (null == fileName)
            return ;
        try{
            File file = new File(fileName);
            if (null != file && file.exists()) {
                if (file.isFile()) {
                    // rename the file by adding the time stamp 
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmssS");
                    String newFileName = fileName + "_backup_" + df.format(new Date());                
                    File newFile = new File(newFileName);
                    file.renameTo(newFile);
                    System.out.println("File " + fileName + " has been renamed to " + newFileName);
                } else if (file.isDirectory()) {
                    // move the files into a time-stamped subdirectory
                    System.out.println("The directory : " + fileName + " is being backed up.");
                    moveFilesToSubdir(file);
                    System.out.println("The directory : " + fileName + " back up - Done.");
                }
            }

        } catch (Exception e) {
            System.out.println("Error occured while backing up file :" + fileName);
            System.out.println("Error message : " + e.getMessage());
        }
    }

    /**
     * Moves the files of the given directory into a new time-stamped subdirectory of it.
     * Sub-directories are not moved.
     * @param directory - Directory whose files are moved.
     */
    public static void moveFilesToSubdir(File directory) {
        // This uses the same stamp pattern as backup().
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssS");
        String timeExt = dateFormat.format(new Date());
       
        if (directory != null) {
            String dir = directory.toString();
            // The listing is taken before the backup subdirectory is created, so that subdirectory
            // is never among the entries moved.
            String[] files = directory.list();
            if (timeExt != null) {
                // The backup subdirectory sits inside the directory itself, e.g.
                // logs/logs_backup_<stamp> for a directory named logs.
                String newDirName = directory.toString() + "/" + directory.getName() + "_backup_" + timeExt;
                File newDir = new File(newDirName);
                // mkdir fails if that name already exists, such as from a second call in the same
                // millisecond. In that case nothing is moved.
                boolean b = newDir.mkdir();
                if (b) {
                    for (int i = 0; i < files.length; i++) {
                        File file = new File(dir + "/" + files[i]);
                        if (file.isFile()) {
                            File newfile = new File(newDirName + "/" + files[i]);
                            b = file.renameTo(newfile);

                        }
                    }
                }
            }
        }

    }
    
    /**
     * Copies contents of source directory into the destination directory. Note that 
     * sub-directories are skipped during copy.
     * 
     * @param srcDirName - Name of the source directory.
     * @param destDirName - Name of the destination directory.
     * @throws IOException
     */
    public static void copyDir(String srcDirName, String destDirName) throws IOException {
        File sourceDir = new File(srcDirName);
        // A missing source returns quietly without creating the destination.
        if (!sourceDir.exists()) {
            // source directory does not exist
            return;
        }
        // verify the destination directory
        File destDir = new File(destDirName);
        if(!destDir.exists()){
            // destination doesn't exist. Create the directory.
            boolean b = destDir.mkdir();
            if(!b){
                throw new RuntimeException("Unable to create the destination directory :" + destDir);
            }
        } else {            
            if(!destDir.isDirectory()){
                throw new RuntimeException("Destination directory :" + destDir + " is not a directory.");
            }
            if(!destDir.canWrite()){
                throw new RuntimeException("Destination directory :" + destDir + " is not writable.");
            }
        }
        
        // destination directory is verified. 
        String[] files = sourceDir.list();
        for (int i = 0; i < files.length; i++) {
            // Only plain files are copied; subdirectories and their contents are skipped.
            File sourceFile = new File(sourceDir + File.separator + files[i]);
            if (sourceFile.isFile()) {
                String sourceFileName = sourceFile.getCanonicalPath();
                File destFile = new File(destDir + File.separator + files[i]);
                FileCopier.copy(sourceFileName, destFile.getCanonicalPath());
            }
        }           
    }

    /**
     * Deletes specified file.
     * 
     * @param fileName - Name of the file to be deleted.
     */
    public static void deleteFile(String fileName) {
        if (null == fileName)
            return;
        File file = new File(fileName);
        if (null != file && file.exists()) {
            file.delete();
            System.out.println("File : " + fileName + " has been deleted.");
        }
    }
    
    /**
     * Runs a backup of the file named in the second argument when the first is "-backup".
     */
    public static void main(String[] args) {

        // if the command line argument is not specified, we do nothing.
        if ((null == args) || (args.length <= 1))
            return ;
       
        if (args[0].equals("-delete")) {
            // "-delete" is accepted but does nothing.
        } else if (args[0].equals("-backup")) {
            // Only the first two arguments are read; any further ones are ignored.
            backup(args[1]);
        }                              
    }
}
