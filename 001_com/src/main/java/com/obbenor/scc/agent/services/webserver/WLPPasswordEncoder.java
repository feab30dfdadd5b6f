/*
 * Runs the Liberty securityUtility encode command in a child process to encode a password, and
 * keeps the tool's output when it looks like an encoded value. run builds a list of characters to
 * escape, taken from the installation property, then the system property, then a platform default,
 * and on Windows puts a caret before each of them. It then launches the tool from the wlp bin
 * folder, drains the tool's output and error streams on two consumer threads and waits for it to
 * exit. getEncodedPassword is null until run has finished, and stays null if anything failed.
 */
package com.obbenor.scc.agent.services.webserver;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Array;
import com.obbenor.component.rule.action.StreamConsumer;
import com.obbenor.scc.agent.install.InstallationInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Encodes a password by running securityUtility encode under the web/wlp/bin folder, after escaping the
 * platform specific special characters on Windows (on UNIX/LINUX the password is passed as a separate argument),
 * and keeps the encoded password.
 */
public class WLPPasswordEncoder extends Thread {

    protected static final Logger logger = Logger.Factory.getLogger(WLPPasswordEncoder.class.getSimpleName());

    public final static String WLP_PW_ENCODER_SPECIAL_CHARACTERS = "WLP_PW_ENCODER_SPECIAL_CHARACTERS";
    
	/**
	 * Left empty; it only labels the stream consumers and the log messages.
	 */
	String startCmd = "";	
	String password = null;
	String encodedPassword = null;
    /**
     * Constructor
     */
    public WLPPasswordEncoder(String password) {	
    	this.password = password;
    }
   
    public void run()  { 
    	InputStream inputStream = null;
    	InputStream errorStream = null;
    	OutputStream outputStream = null;		
    	Process proc = null;
    	
        try { 
    		String fileSeparator = Constants.FILE_SEP;    		
    		String defaulUnixSpecialCharacters = "\\,^,&,*,@,[,],{,},:,;,/,=,!,-,(,),%,+,?,',~,|,$,.,#,_,<,>,COMMA";
    		String defaulWinSpecialCharacters = "^,@,[,],{,},!,;";    		
    		String specialCharacters = InstallationInfo.getProperty(InstallationInfo.WLP_PW_ENCODER_SPECIAL_CHARACTERS);
    		if(specialCharacters == null || specialCharacters.isEmpty()) {
    			//if not found get it from the system properties
    			specialCharacters = System.getProperty(WLP_PW_ENCODER_SPECIAL_CHARACTERS, null);
    		}
    		if(specialCharacters != null && !specialCharacters.isEmpty()) {
    			logger.info("WLP_PW_ENCODER_SPECIAL_CHARACTERS: " + specialCharacters);
    		}else {
    			// Windows is detected by the backslash file separator; the same test picks the
    			// escaping and the command form below.
    			if(fileSeparator.equals("\\")) {
    				specialCharacters = defaulWinSpecialCharacters;
    			}else { 
    				specialCharacters = defaulUnixSpecialCharacters;
    			}
    			
    			logger.info("Using default special characters: " + specialCharacters);
    		}
        	// The list is comma-separated, so a literal comma cannot be listed and is written as
        	// the token COMMA, matched in any case.
        	String[] specialCharacterArray = specialCharacters.split(",");
        	for(int i = 0; i < specialCharacterArray.length; i++) {
        		if(specialCharacterArray[i].equalsIgnoreCase("COMMA")) {
        			specialCharacterArray[i] = ",";
        		}    		
        	}
        	logger.info("specialCharacterArray[] values: " + Arrays.toString(specialCharacterArray));
    		String outputString = "";
    		String windowsPassword = password;
    		if(fileSeparator.equals("\\")) {
    			// The password is wrapped in double quotes on the CMD line, so a quote inside it
    			// would end the argument; it is rejected here and the catch below logs the error.
    			if (password.indexOf('"') >= 0) {
    				throw new IllegalArgumentException("The password cannot contain a double quote character on Windows.");
    			}
    			// Each listed character gets a caret in front of it, and order matters. The
    			// Windows default lists ^ first, so for a@b^ the caret becomes ^^ before @ becomes
    			// ^@, giving a^@b^^. If ^ came later in the list, carets already inserted would be
    			// doubled again.
    			for(int i = 0; i < specialCharacterArray.length; i++) {
					if (windowsPassword.contains(specialCharacterArray[i])) {
						outputString = windowsPassword.replace(specialCharacterArray[i], "^" + specialCharacterArray[i]);
						windowsPassword = outputString;
					} 
    			}
    		}
   		
            String winOSCmd = "CMD";  //need to use CMD option
            String winWLPCmd = "securityUtility.bat encode \"" + windowsPassword +"\"";
            String unixWLPCmd = "securityUtility";
            
            String wlp_bin_folder_name = "../web/wlp/bin";
            ProcessBuilder procBuilder = null;
            
    		File wlp_bin_dir = new File(wlp_bin_folder_name);		
        	if (!wlp_bin_dir.exists()) {
        		logger.info(wlp_bin_dir.getCanonicalFile() + " does not exist!!!");
        	}
            
        	wlp_bin_folder_name = wlp_bin_dir.getCanonicalPath();
        	// Spaces in the folder path get a caret for CMD; this copy goes only into the Windows
        	// command.
        	String wlp_bin_folder_nameCopy = wlp_bin_folder_name.replaceAll(" ", "^ ");
             
            if(Constants.FILE_SEP.equals("\\")){
            //Windows
            	winWLPCmd = wlp_bin_folder_nameCopy + Constants.FILE_SEP + winWLPCmd;
            }else {
            //UNIX/LINUX
            	unixWLPCmd = wlp_bin_folder_name + Constants.FILE_SEP + unixWLPCmd;
            }
            
            if(fileSeparator.equals("\\")){
            	logger.info("Running Windows platform startup script, encode command...");   
            	procBuilder = new ProcessBuilder(winOSCmd, "/C", winWLPCmd);          
            }else{
            	logger.info("Running UNIX/LINUX platform startup script, encode command...");
            	// On UNIX/LINUX no shell is involved, so the unescaped password is passed as a
            	// single argument.
            	procBuilder = new ProcessBuilder(unixWLPCmd, "encode", password);     
            }                     

            // The relative ../web/wlp/bin is resolved against the JVM's current directory, so
            // web/wlp/bin must sit under the parent of that directory.
            File procWorkingDir = new File(wlp_bin_dir.getAbsolutePath());
            procBuilder.directory(procWorkingDir);
            proc = procBuilder.start(); 

            errorStream = proc.getErrorStream();
            StreamConsumer errorConsumer = new StreamConsumer(errorStream, "ERR", startCmd);   
            
            inputStream = proc.getInputStream();
            StreamConsumer outputConsumer = new StreamConsumer(inputStream, "OUT", startCmd);
            outputConsumer.setStoreStreamResult();//keep the tool output to read the encoded password from it.
            
            outputStream = proc.getOutputStream();
            
            //start the comsumers.
            errorConsumer.start();
            outputConsumer.start();
            
            // Both consumers are started before waiting, so the child never blocks on a full
            // output or error pipe.
            int exitVal = proc.waitFor();
                   
            // wait up to 10 seconds for each consumer
            errorConsumer.join(10000L);
            // If a consumer is still running after its 10 seconds, the code goes on and reads
            // whatever getStreamResult returns at that point.
            outputConsumer.join(10000L);
 
   
			String streamResult = outputConsumer.getStreamResult();
			// Only output starting with {xor} is taken as the encoded password; any other output,
			// or none, leaves the field null.
			if (streamResult != null && streamResult.startsWith("{xor}")){
				encodedPassword =  streamResult;
			}
            logger.info(new ComponentMessage("CRUL040E", Array.ofString( Integer.toString(exitVal), startCmd, "WLPPasswordEncoder")));
         
        } catch (Throwable t) {      	  
            // Any failure, including the double quote check, is only logged, so callers see it
            // only as a null encoded password.
            logger.error(new ComponentMessage("CRUL041E", Array.ofString(startCmd, "WLPPasswordEncoder")), t);
			
        } finally{
        	 //make sure all streams are closed properly.
        	 try {
				// Each close has its own try, so a failure on one stream still lets the other
				// streams and the process be released.
				if (null != inputStream){ 	
					inputStream.close();
				}else {
					logger.warn("Not able to close input stream.");
				}		
			} catch (Throwable t) {
				logger.error("Error while closing input stream.",t);
			}
			try {
				if (null != errorStream){ 	
					errorStream.close();
				}else {
					logger.warn("Not able to close error stream.");
				}		
			} catch (Throwable t) {
				logger.error("Error while closing error stream.",t);
			}
			try {
				if (null != outputStream){ 	
					outputStream.close();
				}else {
					logger.warn("Not able to close outputStream.");
				}		
			} catch (Throwable t) {
				logger.error("Error while closing output stream.",t);
			}
			try {
				if ( null != proc){ 	
					proc.destroy();
				}		
			} catch (Throwable t) {
				logger.error("Error while destroying runtime process.",t);
			}
			
        }
    }       
    
	public String getEncodedPassword() {
	    return encodedPassword;
	}
	
    /**
     * Calls run directly on the current thread, so the encoding is finished before main returns.
     */
    public static void main (String[] args) {
    	WLPPasswordEncoder starter = new WLPPasswordEncoder("test");
        starter.run();
  }
}
