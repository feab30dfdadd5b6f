/*
 * Decides during a Windows upgrade whether the installer must force the configCC step, and if so
 * sets $NEED_WINDOWS_CONFIGCC$ to "true". install stops early on non-Windows systems and on new
 * installs. It also stops when conf/InstallationInfo.properties under the install directory cannot
 * be read or the key store and trust store are not marked as configured. Otherwise the stored
 * product version decides, through needForceConfigCC and its small comparison helpers. Uninstall
 * does nothing and both status messages are null.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.Installer;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Check if need to run the ConfigCC configurator on Windows.
 */
public class CCInstallCheckNeedWindowsConfigCC extends CCInstallAbstractCustomCodeAction {

	/**
	 * Values returned by the comparison helpers below.
	 */
	static boolean TRUE = true;
	static boolean FALSE = false;

	public void install(InstallerProxy installerProxy) throws InstallException {
		System.setProperty("GUIInstaller", "true");
    	Installer.setInstallAnywhereRunning(true);
		// File.separator is a backslash only on Windows; on any other system the step returns
		// without setting anything.
		if (!File.separator.equals("\\")) {
			log("Only Windows need to force configCC so not setting INSTALLER_FORCE_COGNOS_CONFIGCC_FOR_WINDOWS.");
			return;
		}

		String newInstall = installerProxy.substitute("$NEW_INSTALL$");
		if ("true".equalsIgnoreCase(newInstall)) {
			log("New window installs do not need to force configCC so not setting INSTALLER_FORCE_COGNOS_CONFIGCC_FOR_WINDOWS.");
			return;
		}

		String userInstallDir = installerProxy.substitute("$USER_INSTALL_DIR$");
		// Sets the CONFIG_DIR system property to the install's conf directory; this happens even
		// when the file below turns out to be missing.
		System.setProperty("CONFIG_DIR", userInstallDir+"/conf");
		String fullPathToInstallInfo = userInstallDir+"/conf/InstallationInfo.properties";
		Properties installInfoProps = null;
		File f = new File(fullPathToInstallInfo);
		// When the file is missing, installInfoProps stays null and the method ends without
		// setting the variable.
		if (f.exists()) {
			try {
				InputStream in = new FileInputStream(fullPathToInstallInfo);
				try {
					installInfoProps = new Properties();
					installInfoProps.load(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				log(fullPathToInstallInfo +" problem.  " + e.getMessage());
				log("Issue with installationInfo.properties so not setting INSTALLER_FORCE_COGNOS_CONFIGCC_FOR_WINDOWS.");
				return;
			}
		}
		
		if (installInfoProps != null) {
			log("installationInfo.properties successfully loaded so check if key store configured");
            // A missing key defaults to "false", so an absent entry counts as not configured.
            String keystoreTruststoreSet = installInfoProps.getProperty(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED, "false");
            if ("false".equalsIgnoreCase(keystoreTruststoreSet)) {
            	log("Key store is not configured so not setting INSTALLER_FORCE_COGNOS_CONFIGCC_FOR_WINDOWS.");
            	return;
            } else {
                String ccVersion = installInfoProps.getProperty(InstallationInfo.CC_VERSION);
                
                log("Check version " + ccVersion + " to see if there is a need to force configCC");
                
                if (needForceConfigCC(ccVersion)) {
                	log("This is a windows upgrade with the ICC keystore configured so setting INSTALLER_FORCE_COGNOS_CONFIGCC_FOR_WINDOWS=true to force configCC");
                	// Sets the flag on the loaded Properties object; the installer itself learns
                	// the result through the variable on the next line.
                	installInfoProps.setProperty(InstallationInfo.INSTALLER_FORCE_COGNOS_CONFIGCC_FOR_WINDOWS, "true");
                	installerProxy.setVariable("$NEED_WINDOWS_CONFIGCC$", "true");
                }
            }
			
		}
	}
	
    private boolean needForceConfigCC(String ccVersion) {
    	
    	boolean needsForce = false;
    	log("Checking version to see if there is a need to force configCC.");
    	
    	// A null version, as when the key is absent from the file, gives false.
    	if (ccVersion != null) {
    		
    		String[] parts = ccVersion.split("\\.");
    		// For example "6.1.2" has three parts and gives false.
    		if (parts.length < 4) {
    			log("Version does not have 4 parts so we are not going to force configCC.");
    			return needsForce;
    		}
    		
    		// A non-numeric part makes Integer.parseInt throw NumberFormatException, which is
    		// caught neither here nor in install.
    		int version = Integer.parseInt(parts[0]);
    		int release = Integer.parseInt(parts[1]);
    		int mod = Integer.parseInt(parts[2]);
    		int fix = Integer.parseInt(parts[3]);

    		// The four checks are independent, and any one that matches is enough to set true.
    		if (isVersionPriorTo6(version)) {
    			log("Version is prior to 6 so version needs forced configCC.");
    			needsForce = true;
    		}
			
			if (isVersion6(version) && isRelease0(release)) {
    			log("Version is 6.0 so version needs forced configCC.");
    			needsForce = true;
			}
			
			if (isVersion6(version) && isRelease1(release) && isModLessThan2(mod)) {
    			log("Version is 6.1.0 or 6.1.1 so version needs forced configCC.");
    			needsForce = true;
			}
			
			if (isVersion6(version) && isRelease1(release) && isMod2(mod) && isFix0(fix)) {
    			log("Version is 6.1.2.0 so version needs forced configCC.");
    			needsForce = true;
			}
		}
    	
    	log("Need to force configCC: " + needsForce);
		return needsForce;
	}
    
    private boolean isVersionPriorTo6(int version) {
    	return version < 6 ? TRUE : FALSE;
    }

    private boolean isVersion6(int version) {
    	return version == 6 ? TRUE : FALSE;
    }
    
    private boolean isRelease0(int release) {
    	return release == 0 ? TRUE : FALSE;
    }
    
    private boolean isRelease1(int release) {
    	return release == 1 ? TRUE : FALSE;
    }

    private boolean isModLessThan2(int mod) {
    	return mod < 2 ? TRUE : FALSE;
    }
    
    private boolean isMod2(int mod) {
    	return mod == 2 ? TRUE : FALSE;
    }

    private boolean isFix0(int fix) {
    	return fix == 0 ? TRUE : FALSE;
    }

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {}

	@Override
	public String getInstallStatusMessage() {
		return null;
	}

	@Override
	public String getUninstallStatusMessage() {
		return null;
	}
	
    
}
