/*
 * Installer custom action that publishes the product's full version into the installer variable
 * $CCD_INSTALLER_VERSION$. install sets GUI and logging properties, marks the installer as running
 * and stores the proxy. It sets the variable only when a proxy is given. main passes null, so
 * running it directly does only the setup.
 */
package com.obbenor.scc.common;

import com.ibm.admincenter.Version;
import com.obbenor.scc.agent.install.Installer;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import org.apache.log4j.BasicConfigurator;

public class CCDirectorInstallVersionProvider extends CCInstallAbstractCustomCodeAction {
	public CCDirectorInstallVersionProvider() {
		super();
		statusMessage = null;
		prefix = "CCDirectorInstallVersionProvider->";
		VALDATION_VARIABLE = "$CCD_INSTALLER_VERSION$";
	}

	public void install(InstallerProxy aInstallerProxy) throws InstallException {
		// These properties and the basic log4j configuration are set before the proxy check, so
		// they take effect even when the proxy is null.
		System.setProperty("GUIInstaller","true");
		System.setProperty("log4j.configurationFile", "com/obbenor/scc/common/CCInstallLogger.xml");
		BasicConfigurator.configure();
        
		Installer.setInstallAnywhereRunning(true);
		
		// Storing the proxy lets the inherited logging methods also write to the installer's
		// streams.
		iaProxy = aInstallerProxy;
		if (aInstallerProxy != null) {
			aInstallerProxy.setVariable(VALDATION_VARIABLE, Version.getFullVersion() );
		}
		
	}

	public static void main(String[] args) {
		CCDirectorInstallVersionProvider obj = new CCDirectorInstallVersionProvider();
		try {
			obj.install(null);
		} catch (InstallException e) {
			e.printStackTrace();
		}
	}
}
