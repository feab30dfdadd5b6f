/*
 * Checks whether the target database and the configuration being installed fit together, and
 * reports the result in $IS_VALID_INSTALL$ and $IS_VALID_INSTALL_CHECK_STATUS$. install resets
 * both variables, gets a connection through CCInstallDBConnChecker, and stops with a status
 * message if none is returned. Otherwise it publishes the canonical conf directory as the
 * CONFIG_DIR system property and asks CCInstallUnmappedEpNameChecker about the install location,
 * an imported folder and the database. Only a database that is not clean, combined with an
 * imported configuration, sets the flag to false. Any Throwable is logged and its message becomes
 * the status.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.Installer;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;

public class CCInstallConsistencyChecker extends
				CCInstallAbstractCustomCodeAction 
{
	/**
	 * Sets the inherited fields that p, log and install use, including the names of the two
	 * installer variables.
	 */
	public CCInstallConsistencyChecker() 
	{
		statusMessage = "";
		prefix = this.getClass().getSimpleName() + "->";
		VALDATION_VARIABLE = "$IS_VALID_INSTALL$";
		VALIDATION_STATUS_VARILABLE = "$IS_VALID_INSTALL_CHECK_STATUS$";
	}

	public void install(InstallerProxy aInstallerProxy) throws InstallException 
	{
		
		// Defaults are reset on every run so that an earlier result is not carried over.
		aInstallerProxy.setVariable(VALDATION_VARIABLE, "true");	
		aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE, "");
	
		System.setProperty("GUIInstaller","true");
		Installer.setInstallAnywhereRunning(true);
		
		iaProxy = aInstallerProxy;
		
		p("Starting....................................................");
		
		try
		{
			CCInstallDBConnChecker dbCC = new CCInstallDBConnChecker();
			dbCC.init(aInstallerProxy);
			log("Validating connection parms...");
			dbCC.validateConnectionParms();
			// On a failed connection only the status text is set; the validity flag stays "true".
			if(dbCC.getConnection() == null)
			{
				String msg = "Unable to get DB connection." + dbCC.getStatusMessage();
				log(msg);
				p(msg);
				aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE, msg);
				return;				
			}
				
			String location=aInstallerProxy.substitute("$CC_NAME$");
			
			location=aInstallerProxy.substitute("$USER_INSTALL_DIR$");
			location=location+File.separator+"conf";
			
			File confLocFile = new File(location);
			// Resolves relative segments in the path; an IOException here ends up in the catch
			// below.
			location=confLocFile.getCanonicalPath();
			
			System.setProperty("CONFIG_DIR", location);
			
			CCInstallUnmappedEpNameChecker ccuepnc = new CCInstallUnmappedEpNameChecker();
			boolean isNewInstall = ccuepnc.isThisNewInstallLocation(aInstallerProxy);
			boolean isThisAnImportedConf = ccuepnc.isThisAnImportedFolder(aInstallerProxy);
			boolean isThisCleanDB = ccuepnc.isCleanDB(dbCC);
			
			log("New Install ="+isNewInstall);
			log("Clean Db ="+isThisCleanDB);
			log("Imported Conf="+isThisAnImportedConf);
			
			// Of the three checks, only isThisCleanDB and isThisAnImportedConf decide the result;
			// isNewInstall is only logged.
			if(!isThisCleanDB)
			{
				if(isThisAnImportedConf)
				{
					aInstallerProxy.setVariable(VALDATION_VARIABLE, "false");
					String msg = "You are trying to use an imported configuration with a database that already has some Control Center tables....";
					log(msg);
					p(msg);
					aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE, msg);						
				}
			}			
			
		}
		catch(Throwable e)
		{
			// Any failure leaves the flag as already set and stores the exception message, which
			// may be null, as the status.
			e.printStackTrace();
			statusMessage = e.getMessage();
			log(e);
			p(e.getMessage());			
			aInstallerProxy.setVariable(VALIDATION_STATUS_VARILABLE, statusMessage);
		}
				
		p("Ending....................................................");
	}	
}
