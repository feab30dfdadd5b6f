/*
 * Checks the user key typed into the installer against the digest that CCInstallUserKeyRetriever
 * stored in $USER_KEY_DIGEST$, and records the result in $USER_DIGEST_KEY_VERIFIED$. install
 * resets the result to "false", reads both values by substitution and hands them to
 * RootPassMgr.verifyUserKey; only a successful match sets "true".
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

/**
 * Verifies the user key by comparing the hash of the user key with the 
 * digest that has been loaded from the database
 * 
 */
public class CCInstallUserKeyDigestVerifier extends CCInstallAbstractCustomCodeAction
{	
	/**
	 * Installer variable names: the message variable receives an exception text on failure, the
	 * verified flag ends as "true" or "false", and the input variable holds the key the user
	 * typed.
	 */
	private String USER_KEY_DIGEST_VERIFY_MSG = "$USER_KEY_DIGEST_VERIFY_MSG$";
	private String USER_KEY_DIGEST_VERIFIED = "$USER_DIGEST_KEY_VERIFIED$";
	private String USER_KEY_INPUT = "$USER_KEY_INPUT$";

	/**
	 * Maps the inherited VALDATION_VARIABLE and VALIDATION_STATUS_VARILABLE onto this class's own
	 * flag and message variables.
	 */
	public CCInstallUserKeyDigestVerifier()
	{
		statusMessage = "";
		prefix = "CCenterInstallUserKeyVerifier->";
		this.VALDATION_VARIABLE = USER_KEY_DIGEST_VERIFIED;
		this.VALIDATION_STATUS_VARILABLE = USER_KEY_DIGEST_VERIFY_MSG;
	}
	
	@Override
	public String getInstallStatusMessage()
	{
		return "Verifying entered user key...";
	}

	@Override
	public String getUninstallStatusMessage()
	{
		return "Verifying entered user key. ...";
	}	

	@Override
	public void install(InstallerProxy installerProxy) throws InstallException
	{
		System.setProperty("GUIInstaller", "true");
		
		iaProxy = installerProxy;
 	    
		Installer.setInstallAnywhereRunning(true);
		
	    p("Starting....................................................");

	    // Clearing the message and setting the flag to "false" first means every path below that
	    // does not verify the key leaves "false" behind.
	    installerProxy.setVariable(USER_KEY_DIGEST_VERIFY_MSG, null);
	    installerProxy.setVariable(USER_KEY_DIGEST_VERIFIED, "false");
	    
	    //1. get the entered user key
	    String userKey = installerProxy.substitute(USER_KEY_INPUT);
	    
	    //2. get the digest
	    String userKeyDigest = installerProxy.substitute(CCInstallUserKeyRetriever.USER_KEY_DIGEST);
	    
	    // A null, empty or all-blank key or digest skips verification and is only logged; for
	    // example, a digest of three spaces trims to length zero.
	    if( userKey != null && userKey.trim().length() > 0 )
	    {
		    if( userKeyDigest != null && userKeyDigest.trim().length() > 0 )
		    {
				try
				{
					RootPassMgr rootPassMgr = RootPassMgr.getInstance();
					
					//3. check to see if they match and update the installer properties accordingly
					if( rootPassMgr.verifyUserKey(userKey, userKeyDigest) ) {
						log("User Key verified");
						p("User Key verified");
						installerProxy.setVariable(USER_KEY_DIGEST_VERIFIED, "true");					
					}
					else {
						installerProxy.setVariable(USER_KEY_DIGEST_VERIFIED, "false");
						log("User Key verification error - exiting");
						p("User Key verification error - exiting");
					}				
				}
				catch(Throwable e)
				{
					e.printStackTrace();
					String st = Util.toString(e);
					st = "Stack Trace =" + st;
					log(st);
					p(st);
					
					// VALIDATION_STATUS_VARILABLE is the message variable here, so the exception
					// text reaches the installer while the flag stays "false".
					installerProxy.setVariable(VALIDATION_STATUS_VARILABLE, e.getMessage());
				    p("Exception while verifying User Key..." + st );	
				    p("Exception Msg: " + e.getMessage() );	
				}
		    }
		    else {
		    	log("User key digest is empty or null");
		    }
	    }
	    else {
	    	log("User key is empty or null");
	    }

		p("Ending....................................................");
	}
		
}
