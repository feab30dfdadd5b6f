/*
 * Reports whether a user key is already present in the install location by setting
 * "$FS_USER_KEY_EXISTS$" to "true" when InstallationInfo records the key as installed and
 * RootPassMgr finds the user password digest. Both checks run only when
 * conf/InstallationInfo.properties exists; otherwise the flag stays "false".
 */
package com.obbenor.scc.common;

import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * InstallAnywhere custom code task
 */
public class CCInstallUserKeyCheckerFS extends CCInstallAbstractCustomCodeAction
{
	private String FS_USER_KEY_EXISTS = "$FS_USER_KEY_EXISTS$";
 	private String FS_USER_KEY_CHECK_MSG = "$FS_USER_KEY_CHECK_MSG$";


	public CCInstallUserKeyCheckerFS()
	{
		statusMessage ="";	 
		prefix ="CCInstallUserKeyCheckerFS->";

		// The inherited variable names alias these two fields, so writes through either name reach
		// the same installer variables.
		VALDATION_VARIABLE = FS_USER_KEY_EXISTS;
		
		VALIDATION_STATUS_VARILABLE = FS_USER_KEY_CHECK_MSG; 
	}

	public String getInstallStatusMessage() 
	{
		return "Checking for existence of User Key in File System...";
	}

	public String getUninstallStatusMessage() 
	{
		return "Checking for existence of User Key ...";
	}

	@Override
	public void install(InstallerProxy aInstallerProxy) throws InstallException
	{		
		System.setProperty("GUIInstaller", "true");
		this.iaProxy = aInstallerProxy;
		Installer.setInstallAnywhereRunning(true);
		p("Starting....................................................");
		// Clears the message and defaults the flag to "false" before any check, so a missing file
		// or a failure reports no key.
		aInstallerProxy.setVariable(FS_USER_KEY_CHECK_MSG,null);
		aInstallerProxy.setVariable(FS_USER_KEY_EXISTS,"false");
		// Point CONFIG_DIR at the conf directory of the install location
		String user_install_dir = aInstallerProxy.substitute("$USER_INSTALL_DIR$");
		System.setProperty("CONFIG_DIR", user_install_dir +"/conf");
		String fullPathToInstallInfo = user_install_dir + "/conf/InstallationInfo.properties";
 		Properties installInfoProps = null; 
		File f = new File(fullPathToInstallInfo);
		if (f.exists()) {
			InputStream in;
			try{
				in = new FileInputStream(fullPathToInstallInfo);
				installInfoProps = new Properties();
				installInfoProps.load(in);
				in.close();
				boolean userKeyExists = InstallationInfo.isDone(InstallationInfo.USER_KEY_INSTALLED);
				boolean ukDigestExists = RootPassMgr.isExistsUserPassDigest();
				// Both the installed marker and the digest are required; either one alone leaves
				// "false".
				if (userKeyExists && ukDigestExists) {
					aInstallerProxy.setVariable(FS_USER_KEY_EXISTS,"true");
				}
			} catch (Throwable e)
			{
				// A failure while reading or checking leaves the flag "false" and stores the
				// exception message as the status.
				e.printStackTrace();
				String st = Util.toString(e);
				st = "Stack Trace ="+st;
				log(st);	
				p(st);
				aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE,e.getMessage());
				p("Exception while checking the existence of User Key..." +st);	
				p("Exception Msg: "+e.getMessage());      
			}
		}

		p("Ending....................................................");	

	}
}
