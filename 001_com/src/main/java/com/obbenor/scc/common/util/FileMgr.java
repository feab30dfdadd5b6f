/*
 * Backs up files and folders in place under timestamped names, copies the top-level files of one
 * folder into another, and deletes single files. backup renames a file next to itself, or for a
 * folder calls moveFilesToSubdir, which moves the folder's files into a new timestamped subfolder
 * inside it. Errors in backup are printed rather than thrown, while copyDir throws. main offers a
 * "-backup <path>" command line.
 */
package com.obbenor.scc.common.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility class that manages various file system related operations.
 *  
 *
 */
public class FileMgr {
	
	/**
	 *  Backs up a given file.
	 */
	public static void backup(String fileName) {
		backup(fileName, 0l);
	}
	
	/**
	 * A null name, a missing path, or a path that is neither a regular file nor a folder leaves
	 * everything unchanged.
	 */
	public static void backup(String fileName, long sleep) {
		
		if(null == fileName) {
			return;
		}
		
		try {	
			File file = new File(fileName);
			if(null != file && file.exists()) {
				if(file.isFile()) {
					// A single "S" prints the millisecond count without padding; for example, 5 ms
					// prints as "5".
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssS");
	
					// The new name is the full old path plus "_backup_" plus the timestamp, so the
					// renamed file stays in the same folder.
					String newFileName = fileName + "_backup_" + formatter.format(new Date());
					File newFile = new File(newFileName);
	
					file.renameTo(newFile);
					
					System.out.println("File " + fileName + " has been renamed to " + newFileName);
					
				} else if(file.isDirectory()) {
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
	 * The listing is taken before the backup subfolder is made, so the new subfolder never appears
	 * in the loop. Only regular files move; subfolders, including earlier backup subfolders, stay
	 * where they are. When mkdir fails, for example because a folder of that name already exists,
	 * nothing moves.
	 */
	public static void moveFilesToSubdir(File df)  {
		 
         SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssS");
         String timeExt = dateFormat.format(new Date());
         
	 	if (df != null) {
	 		String dir = df.toString();
    		String[] files = df.list();
    		
    		if (timeExt != null) {
	    		String newDirName = df.toString() + "/" + df.getName() + "_backup_" + timeExt;
	    		File newDir = new File(newDirName);
	    		boolean ok = newDir.mkdir();
	        
	    		// Moves the files of the directory into the backup subdir
	    		if (ok) {
	    			for (int i = 0; i < files.length; i++) {
	    				File file = new File(dir + "/" + files[i]);
	    				if (file.isFile()) {
	    					File newfile = new File(newDirName + "/" + files[i]);
	    					ok = file.renameTo(newfile);
	        			}
	    			}
		    	}
    		}
		}
	}
	
	/**
	 * A missing source returns silently. The destination must be an existing writable folder or be
	 * creatable with a single mkdir, which needs its parent to exist. Only regular files directly
	 * under the source are passed to FileCopier.copy; subfolders are skipped.
	 */
	public static void copyDir(String srcDirName, String destDirName) throws IOException {
		File sourceDir = new File(srcDirName);
		
		if(!sourceDir.exists()) {
			return;
		}
		
		File destDir = new File(destDirName);
		
		if(destDir.exists()) {
			
			if(!destDir.isDirectory()) {
				throw new RuntimeException("Destination directory :" + destDir + " is not a " +
				"directory.");
			} else if(!destDir.canWrite()) {
				throw new RuntimeException("Destination directory :" + destDir + " is not writable.");
			}						
		}else {
			
			boolean created = destDir.mkdir();
			if(!created) {
				throw new RuntimeException("Unable to create the destination directory :" + destDir);
			}
		}
		
		String[] files = sourceDir.list();
		
		for (int i = 0; i < files.length; i++) {
			File sourceFile = new File(sourceDir + File.separator + files[i]);
			
			if(sourceFile.isFile()) {
				String sourceFileName = sourceFile.getCanonicalPath();
				File destFile = new File(destDir + File.separator + files[i]);
				
				FileCopier.copy(sourceFileName, destFile.getCanonicalPath());				
			}
		}
	}
	
	public static void deleteFile(String fileName) {
		if(null == fileName) {
			return;
		}
		
		File file = new File(fileName);
		if(null != file && file.exists()) {
			file.delete();
			System.out.println("File : " + fileName + " has been deleted.");
		}
	}

	/**
	 * Needs at least two arguments, and only "-backup" followed by a path leads to an action.
	 */
	public static void main(String[] args) {
		if(null != args && args.length > 1){
			if(!args[0].equals("-delete")){
				if(args[0].equals("-backup")){
					backup(args[1]);
				}
			}
		}
	}
	

}
