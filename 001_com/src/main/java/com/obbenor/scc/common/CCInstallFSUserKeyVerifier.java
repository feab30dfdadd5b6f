/*
 * Checks a user key typed into the installer against the key stored for an existing installation,
 * and reports the result through installer variables. install first resets the verified flag to
 * "false" and clears the message, then reads the key and the install directory with substitute.
 * Only when the key is non-blank and conf/InstallationInfo.properties exists does it consult
 * InstallationInfo and RootPassMgr. The flag becomes "true" only when all three of their checks
 * pass. Any error is caught and logged, and its message goes into the status variable.
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.InputStream;
import java.util.Properties;

public class CCInstallFSUserKeyVerifier extends CCInstallAbstractCustomCodeAction  {

	/**
	 * These are installer variable names. The constructor gives the flag and message names to the
	 * superclass fields, so shared reporting code writes through them.
	 */
	private String USER_KEY_VERIFY_MSG  = "$USER_KEY_VERIFY_MSG$";
	private String USER_KEY_VERIFIED = "$USER_KEY_VERIFIED$";
	private String USER_KEY_INPUT = "$USER_KEY_INPUT$";
		
	public CCInstallFSUserKeyVerifier() {		
		super();
		this.statusMessage = "";
		this.prefix = "CCenterInstallUserKeyVerifier->";
		this.VALDATION_VARIABLE = USER_KEY_VERIFIED;
		this.VALIDATION_STATUS_VARILABLE = USER_KEY_VERIFY_MSG;
	}
	
	 public String getInstallStatusMessage() {
	        return "Verifying entered user key...";

	    }
	  public String getUninstallStatusMessage() {
	        return "Verifying entered user key. ...";
	    }
	  
	public void install(InstallerProxy aInstallerProxy) throws InstallException {
		System.setProperty("GUIInstaller", "true");
		this.iaProxy = aInstallerProxy;
		Installer.setInstallAnywhereRunning(true);
		p("Starting....................................................");
		
		// The reset comes first so a stale "true" from an earlier run cannot survive. Every path
		// that does not pass all three checks ends with "false".
		aInstallerProxy.setVariable(USER_KEY_VERIFY_MSG, null);
		aInstallerProxy.setVariable(USER_KEY_VERIFIED, "false");
		
		String user_install_dir = aInstallerProxy.substitute("$USER_INSTALL_DIR$");		
		String userKey = aInstallerProxy.substitute(USER_KEY_INPUT);
		// A blank key such as "   " trims to length 0 and is only logged. The flag stays "false"
		// and no message is set.
		if( userKey == null || userKey.trim().length() <=0){
			String msg = "User key is empty or null";
			log(msg);
		} else {
			System.setProperty("CONFIG_DIR", user_install_dir + "/conf");
			String fullPathToInstallInfo = user_install_dir + "/conf/InstallationInfo.properties";
			
			Properties installInfoProps = null;
			java.io.File f = new java.io.File(fullPathToInstallInfo);
			// When the properties file is missing, nothing is checked and no message is set, so
			// the flag silently stays "false".
			if( f.exists()){
				try{
					InputStream in = new java.io.FileInputStream(fullPathToInstallInfo);
					installInfoProps = new Properties();
					installInfoProps.load(in); 
					in.close();
					
					boolean userKeyExists = InstallationInfo.isDone(InstallationInfo.USER_KEY_INSTALLED);
					boolean ukDigestExists = com.obbenor.scc.agent.services.security.RootPassMgr.isExistsUserPassDigest();				
					RootPassMgr rootPassMgr = RootPassMgr.getInstance();
					// Because && short-circuits, verifyUserKey runs only when the key is recorded
					// as installed and a digest exists.
					if(userKeyExists && ukDigestExists && rootPassMgr.verifyUserKey(userKey)){
						String msg = "User Key verified";
						log(msg);
						p(msg);
						aInstallerProxy.setVariable(USER_KEY_VERIFIED, "true");
					}else{					
						aInstallerProxy.setVariable(USER_KEY_VERIFIED, "false");
						String msg = "User Key verification error - exiting";
						log(msg);
						p(msg);
					}
				}catch(Throwable e){
					e.printStackTrace();
					String st = Util.toString(e);
					st = "Stack Trace =" + st;
					log(st);
					p(st);							
					aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE, e.getMessage());
					p("Exception while verifying User Key..." + st);
					p("Exception Msg: " + e.getMessage());
				}
			}
		}
		p("Ending....................................................");
		
	}
	
	
	
}
