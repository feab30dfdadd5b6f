/*
 * Removes the <simpleSlc>true</simpleSlc> marker from every .xml file under the SLC group, action,
 * calendar, rule and schedule folders, so those items stop being simple. deSimpleSimpleSLCs checks
 * an installation marker, sets up the embedded runtime and exports a backup. It then walks the
 * five folders in turn, with this object as the visitor for each walk. A per-file I/O error is
 * logged and recorded in aOkay, and the marker is saved only if no error was recorded.
 */
package com.obbenor.scc.agent;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.export.ExportUtil;
import com.ibm.saas.file.IFile;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.scc.agent.install.InstallationInfo;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Converts existing Simple SLCs and their constituent parts (actions, calendars,
 * rules and schedules) under the conf directory to be non-simple, by removing the
 * simpleSlc marker from their XML files.  The current configuration is backed up
 * first, and the conversion runs only once per installation.
 *
 */
public class DesimplifySimpleSLCs extends SimpleFileVisitor<Path> {
	
	private static final String DESIMPLIFIED_SLCS          = "DESIMPLIFIED_SLCS";
	private static final String SIMPLE_SLC_TRUE_SIMPLE_SLC = "<simpleSlc>true</simpleSlc>";
	
	/**
	 * The paths are relative to the parent of the working directory, so the process must start one
	 * level below the installation directory.
	 */
	private static final String FILE_SEPARATOR            = System.getProperty("file.separator");
	private static final String INSTALL_DIRECTORY         = ".." + FILE_SEPARATOR;
	private static final String CONF_PATH                 = INSTALL_DIRECTORY + "conf" + FILE_SEPARATOR;  
	private static final String CALENDAR_PATH             = CONF_PATH + "calendars";
	private static final String RULE_PATH                 = CONF_PATH + "rules";
	private static final String ACTION_PATH               = CONF_PATH + "actions";
	private static final String SLC_DATA_PATH             = CONF_PATH + "slcs" + FILE_SEPARATOR;
	private static final String SLC_PATH                  = SLC_DATA_PATH + "groups";	
	private static final String SCHEDULE_PATH             = SLC_DATA_PATH + "schedules";	
	private static final PathMatcher MATCHER              = FileSystems.getDefault().getPathMatcher("glob:*.xml");
	
	/**
	 * All five walks share this flag and it is never reset, so a single failing file anywhere
	 * marks the whole run as failed.
	 */
	private boolean aOkay = true;	
	
	/**
     * Ctr of the class.
     */
	DesimplifySimpleSLCs() {
	}
	
    public void deSimpleSimpleSLCs() throws Exception {
    	
    	// The done flag is set only after every walk succeeds, so a failed run is attempted again
    	// next time.
    	if(!InstallationInfo.isDone(DESIMPLIFIED_SLCS)){
    		
			System.out.println("Converting any existing Simple SLCs and their constituent parts to be non-simple...");  
			
            // A connection manager is supplied only when the runtime has not already been
            // initialized.
            if (!TenxRuntime.isInitialized()) {
                TenxRuntime.setConnectionManager(new SCCConnectionManager());
            }
            
            Tenx.setUp();
            
            try {
	    		// The backup is taken before any file changes; if the export throws, nothing is
	    		// converted.
	    		backupConf();
	
				unSimpleSLCs();		
				unSimpleActions();
				unSimpleCalendars();
				unSimpleRules();
				unSimpleSchedules();
				
				if(!aOkay){
					throw new Exception("Error occurred during conversion process.  See log for details.");
				}else{
	    			InstallationInfo.setDone(DESIMPLIFIED_SLCS);
	    			System.out.println("Conversion process completed successfully.");  
				}
            } finally {
                // Teardown runs even when the backup or a walk throws.
                Tenx.tearDown();
            }

    	}
    }   
    
	private void backupConf() throws Exception{
		System.out.println("Backing up current configuration first...");   
		IFile effectiveConfDir = ExportUtil.export(); // backup current conf
		System.out.println("Current configuration backed up to: " + effectiveConfDir.getParent()); 
	}    
	
	/**
	 * If xml is Simple then remove the presence of simpleSlc operand.
	 * @param file
	 * @throws IOException
	 */
	private void desimplify(Path file) throws IOException{ 
		// Read and written back as UTF-8.
		byte[] fileBytes = Files.readAllBytes(file);
		String xml       = new String(fileBytes, "UTF-8");
		if(xml != null && xml.contains(SIMPLE_SLC_TRUE_SIMPLE_SLC)){
			System.out.println("Converting " + file);
			// The marker contains no regex metacharacters, so replaceAll removes every occurrence
			// of it literally.
			xml        = xml.replaceAll(SIMPLE_SLC_TRUE_SIMPLE_SLC, "");
			fileBytes  = xml.getBytes("UTF-8");
			// Overwrites the file in place; files without the marker are never rewritten.
			Files.write(file, fileBytes);
		}		
	}
	
    @Override
    public FileVisitResult visitFile(Path file,
            BasicFileAttributes attr) {
    	
    	Path name = file.getFileName();
    	
    	// Only names ending in .xml are processed; other files are skipped.
    	if (name != null && MATCHER.matches(name)) {
    		try{
    			desimplify(file);
    		}catch(IOException e){
    			System.out.println("Exception occurred handling " + file + ": " + e.getMessage());
    			aOkay = false;
    		}
    	}
    
        // Continuing after a failed file lets the rest of the folder still be converted.
        return FileVisitResult.CONTINUE;
    }
    
    private void unSimpleSLCs() throws Exception{
    	Path startingDir = Paths.get(SLC_PATH);
    	// If the starting folder is missing or unreadable, the default visitFileFailed rethrows.
    	// That aborts the remaining walks and leaves the done flag unset.
    	Files.walkFileTree(startingDir, this);    	
    }

    private void unSimpleActions() throws Exception{    	
    	Path startingDir = Paths.get(ACTION_PATH);
    	Files.walkFileTree(startingDir, this);    	
    }    
    
    private void unSimpleCalendars() throws Exception{
    	Path startingDir = Paths.get(CALENDAR_PATH);
    	Files.walkFileTree(startingDir, this);    	
    }    
    
    private void unSimpleRules() throws Exception{
    	Path startingDir = Paths.get(RULE_PATH);
    	Files.walkFileTree(startingDir, this);   	
    }
    
    private void unSimpleSchedules() throws Exception{
    	Path startingDir = Paths.get(SCHEDULE_PATH);
    	Files.walkFileTree(startingDir, this);   	
    }
    
	public static void main(String[] args) throws Exception {
		DesimplifySimpleSLCs program = new DesimplifySimpleSLCs();
		program.deSimpleSimpleSLCs();
	}   

}
