/*
 * Pauses the install on Windows only, for $TIME_TO_WAIT_FOR_REMOVE_EXE$ seconds, and returns at
 * once on every other platform.
 */
package com.obbenor.scc.common;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class CCenterInstall1 extends CustomCodeAction {
		
	public void install(InstallerProxy ip) 
	throws InstallException {		

		if (!File.separator.equals("\\")) {
	        return;
	    } else {
	        
	        
	        String time_to_wait = "";
            time_to_wait=ip.substitute("$TIME_TO_WAIT_FOR_REMOVE_EXE$");  
             
            // convert seconds to milliseconds
            int ttw = 30000;
            try{
                ttw=Integer.parseInt(time_to_wait);
                ttw=ttw*1000;
            }
            catch (Exception e) {}
             
	        try {
                // An interrupt simply ends the wait early.
                java.lang.Thread.sleep(ttw);
	        } catch (InterruptedException ie) {}
	            
	    }
				
	}
		
	public void uninstall(UninstallerProxy up) 
	throws InstallException {
	}
		 
	public String getInstallStatusMessage() {
	     return "Waiting";
          }
	
	public String getUninstallStatusMessage() {
	     return "Waiting";
	}

}//end custom code
