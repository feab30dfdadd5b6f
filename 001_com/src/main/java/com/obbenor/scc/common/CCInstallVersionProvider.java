/*
 * Publishes the product version from Version.getFullVersion() in the installer variable
 * $CC_INSTALLER_VERSION$, after the same system-property setup the other actions perform plus a
 * basic log4j configuration.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.Version;
import com.obbenor.scc.agent.install.Installer;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import org.apache.log4j.BasicConfigurator;

/**
 * Provides the Control Center version to the installer.
 * 
 * */

public class CCInstallVersionProvider extends CCInstallAbstractCustomCodeAction 
{	
	public CCInstallVersionProvider() 
	{
		super();
		statusMessage = null;
		prefix = "CCInstallVersionProvider->";
		this.VALDATION_VARIABLE = "$CC_INSTALLER_VERSION$";
	}
	
	/**
	 * Stores the full product version in the installer variable.
	 */
	@Override
	public void install(InstallerProxy installerProxy) throws InstallException 
	{
		System.setProperty("GUIInstaller", "true");	
		System.setProperty("log4j.configurationFile", "com/obbenor/scc/common/CCInstallLogger.xml");
		// BasicConfigurator adds a console appender to the log4j 1.x root logger.
		BasicConfigurator.configure();
		Installer.setInstallAnywhereRunning(true);
			
		iaProxy = installerProxy;
		// With a null proxy only the setup runs and no variable is set, which lets main call
		// install(null).
		if (installerProxy != null)
			installerProxy.setVariable(VALDATION_VARIABLE, Version.getFullVersion());
	}
	
	//getting version
	public static void main(String[] args) {
		// Runs the action outside the installer; with a null proxy this exercises the property and
		// logging setup but prints no version.
		CCInstallVersionProvider versionProvider = new CCInstallVersionProvider();
		try {
			versionProvider.install(null);
		} catch (InstallException e) {
			e.printStackTrace();
		} 
	}
}
