/*
 * Uninstaller custom action that pauses on Windows so that removal can finish; uninstall does
 * nothing.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.Installer;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class CCInstallUninstaller extends CustomCodeAction {

 /**
  * Waits for 30 seconds or the number of seconds set in TIME_TO_WAIT_FOR_REMOVE_EXE.
  * Only waits on Windows.
  */
 public void install(InstallerProxy ip) throws InstallException {
   System.setProperty("GUIInstaller", "true");
   Installer.setInstallAnywhereRunning(true);

	// Windows is detected by the backslash file separator; other platforms return immediately.
	if (!File.separator.equals("\\")) {
		 return;
	}
	
	String time_to_wait=ip.substitute("$TIME_TO_WAIT_FOR_REMOVE_EXE$");
	int ttw=30000;
 	try {
 		// The variable holds seconds, converted here to milliseconds: "5" gives 5000. If the value
 		// is not an integer, parsing fails and the 30000 ms default stays.
 		ttw = Integer.parseInt(time_to_wait);
 		ttw *= 1000;
	} catch (Exception e) {
	}
 	
	try {
		// An interrupt just ends the wait early.
		Thread.sleep(ttw);
	} catch (InterruptedException e) {
	}

 }
 public void uninstall(UninstallerProxy up) throws InstallException {

 }

 /**
  * Both status messages are the fixed text "Waiting".
  */
 public String getInstallStatusMessage() {
		return "Waiting";
 }

 public String getUninstallStatusMessage() {
		return "Waiting";
 }
}
