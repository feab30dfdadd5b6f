/*
 * Prompts for a user key during installation, encrypts and encodes it through WebContainerHelper,
 * and stores the result in a file under the wlp shared config folder, resolved against the
 * CONFIG_DIR system property. The constructor and every path lookup call checkConfigDir, which
 * ends the JVM when CONFIG_DIR is absent, so that property must be set before any use.
 * readAndSaveUserKey does nothing when the USER_KEY_INSTALLED step is not done, or when the file
 * already exists and FORCE_PROMPT is not set. Otherwise it prompts and hands the key to
 * saveToTempFileV2, which writes the file or deletes any existing one.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.security.BatchPassword;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.services.webserver.WebContainerHelper;

import java.io.File;

/**
 * Provides methods to set the user key for wlp runtime under web server
 * If there is no prompt or property mentioned, keyfile will be cleanup
 */
public class WlpUserKeySetter
{
	
	public static String tempUserKeyFile = "tempUserKey.enc"; 
	/**
	 * Relative to configDir, so with CONFIG_DIR set to /opt/agent/config the key file is
	 * /opt/agent/config/../web/wlp/usr/shared/config/tempUserKey.enc, inside a web folder beside
	 * the config folder.
	 */
	public static String tempUserKeyFileFromEP = "../web/wlp/usr/shared/config/"+tempUserKeyFile;  	
    
	/**
	 * Shared by the static and instance methods; it stays null until checkConfigDir first runs.
	 */
	private static String configDir = null ; 
    
    public WlpUserKeySetter()
    {
        checkConfigDir();
    }
    
    public static void checkConfigDir()
    {
    	// Read again on every call, so a later change to the property is picked up by the next
    	// path lookup.
    	configDir = System.getProperty("CONFIG_DIR");
        if (configDir == null)
        {
            System.out.println("Configuration directory is not set...");
            System.out.println("Exiting startup process...");
            // Stops the whole JVM instead of throwing, so code after this check never sees a null
            // configDir.
            System.exit(-1);
        }    	
    }
   
    /**
     * Builds the same path as getTempUserKeyEncFile and only reports whether it exists; nothing is
     * created.
     */
    public static boolean doesTempUserKeyEncFileExist () {
              

        boolean tempUserKeyEncFileExist = false;
        
        checkConfigDir();
        configDir = System.getProperty("CONFIG_DIR");
        String tempFile = configDir + File.separator + tempUserKeyFileFromEP;
        File tempFileObj = new File(tempFile);
        
        if ( tempFileObj.exists() ) {
        	tempUserKeyEncFileExist= true;
        }

        return tempUserKeyEncFileExist;      	   

    }

    
    public void readAndSaveUserKey() 
    {
    	// if no user key is installed do nothing	
    	boolean userKeyInstalled = InstallationInfo.isDone(InstallationInfo.USER_KEY_INSTALLED);
    	// When that installation step is not done, no prompt is shown and any existing key file is
    	// left untouched.
    	if ( ! userKeyInstalled ) {
    		return ;
    	}
    	
    	// FORCE_PROMPT asks for the key even if the key file already exists
    	boolean forcePrompt = false;
    	// Any value, even an empty string, counts as set.
    	if ( System.getProperty("FORCE_PROMPT") != null ) { 
    		forcePrompt = true;
    	}
    	
        try
        {
        	
        	// if temp file not found prompt as well
            File temp1 = getTempUserKeyEncFile();
            // An existing file keeps its key unless a prompt is forced.
            if ( temp1.exists() && ( ! forcePrompt ) ) {
            	System.out.println("User key is already set for web server...");
            	return ;
            }
            
            System.out.println("File " + temp1.getCanonicalPath() + " does not exist...");
            
            String prompt = "Enter User Key:";
            String userKey = BatchPassword.getPassword(prompt);
            // The file receives this encrypted and encoded form, not the text as typed.
            userKey = WebContainerHelper.getEncryptedEncoded(userKey);
            
            // save the key now
            saveToTempFileV2(userKey);
            System.out.println("Processed User Key...");
        } catch (Exception e)
        {
            // Only the message survives; the original exception type and stack are dropped.
            throw new RuntimeException(e.getMessage());
        }
    }
    
    public static File getTempUserKeyEncFile() {
    	
        checkConfigDir();
    	String tempFile = configDir + File.separator + tempUserKeyFileFromEP;
    	File tempFileObj = new File(tempFile);
    	
    	return tempFileObj;
    	
    }
    
    
    public void saveToTempFileV2(String userKey)
    {
    	// The flag is checked again because this public method can also be called directly.
    	boolean userKeyInstalled = InstallationInfo.isDone(InstallationInfo.USER_KEY_INSTALLED);
    	File tempFileObj =getTempUserKeyEncFile();
    	if ( userKeyInstalled && (userKey != null)) {
    	
    		debug("User key provided for web server...");
	    	try
	        {
	    		debug("Creating Temp User Key file  ..."+ tempFileObj.getCanonicalPath());
	            FileUtil.writeToFile(tempFileObj, userKey, false);
	        } catch (Throwable e)
	        {
	            e.printStackTrace();
	            throw new RuntimeException("Unable to process user key...");
	        }
    	} else {
    		System.out.println("User key not provided or not configured..");
    		if ( tempFileObj.exists() ) {
    			// Removing the old file means no earlier key remains once the step is off or no
    			// key is given.
    			tempFileObj.delete();
    			debug("User key file cleared...");
    		}
    	}
    }

    private void debug(String string)
    {
    	// debug output is disabled
    }
    
    public static void main(String[] args)
    {
        WlpUserKeySetter ukr = new WlpUserKeySetter();
        ukr.readAndSaveUserKey();
    }
}
