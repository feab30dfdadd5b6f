/*
 * Console entry point that configures the user key once the product is configured. When a key is
 * already installed and its digest exists, "-reset" skips verification. Otherwise the current key
 * is verified, active event processors are checked, and a warning is printed if no engine has ever
 * started successfully. In every non-exiting case, the work then goes to
 * UserKeyConfigurator.install.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.scc.common.AclException;
import com.obbenor.security.provider.SCIProviderException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class UserKeyInstaller
{
    private static final Logger logger = Logger.Factory.getLogger("Install");

    public void install(String[] newArgs) throws NoSuchAlgorithmException, SCIProviderException, IOException, AclException
    {
    	// Matched case-insensitively against the first argument only.
    	String RESET = "-reset";
    	ConfigMgr configMgr = ConfigMgr.getInstance();
    	
    	if (!configMgr.isConfigured()) {
    		System.out.println("Control Center must be configured before configuring User Key...");
    		System.out.println("Exiting configuration process...");
    		// Exits before any key handling when configuration is missing.
    		System.exit(-1);
    	}
    	Installer installer = new Installer();
      
    	// An empty array becomes null, so later checks only need to test for null.
    	if (newArgs != null && newArgs.length <= 0) {
    		newArgs = null;
    	}
   
    	if (InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED) && RootPassMgr.isExistsUserKeyDigest()) {
    		
    		// Reset skips key verification and the event processor check.
    		if (newArgs != null && newArgs[0] != null && newArgs[0].equalsIgnoreCase(RESET)) {
    			System.out.println("Currently User Key is configured. Entering User Key reset process...");	
    		} else {
    			System.out.println("Currently User Key is configured. Provide current User Key to proceed further...");
    			
    			configMgr.checkVerifyUserKey();
    			
    			// if user key is correct, check if any event processor are running
    			installer.checkIfEventProcessorsAreActive();
    			
    			// check if the database has any record of a successful event processor start
    			int temp = 2;
    			// Prints a warning only; the configuration goes on.
    			if (!installer.anyEngineStartedSuccessfullyOnce()) {
    				System.out.println("The database used by this install does not have any record of successfull start of any event processor/engine.");
    			}
    		}
    	}
    	
    	UserKeyConfigurator userKeyConfig = new UserKeyConfigurator();
    	userKeyConfig.install(newArgs);
    	
    }

    /**
     * The exit status is 0 when install completes and -1 when it throws; errors are printed and logged.
     */
    public static void main(String[] args) throws AclException
    {
       UserKeyInstaller userKeyInstaller = new UserKeyInstaller();
        
        try
        {
        	userKeyInstaller.install(args);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            logger.error(t);
            System.out.println("error - see CCInstall.log");
            System.exit(-1);
        }
    	
    	// Reached only when install returns normally, since every throwable exits with -1 above.
    	System.exit(0);
    }

}
