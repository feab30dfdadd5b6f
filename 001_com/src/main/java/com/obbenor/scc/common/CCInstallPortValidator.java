/*
 * Checks one port chosen in the installer: it reads $PORT_TO_BE_VALIDATED$, parses it and asks
 * Util whether it is in use, then reports through $VALID_PORT$ ("true" or "false") and
 * $PORT_VALIDATION_MSG$. Both results are reset at the start of every run, so the outcome of an
 * earlier check cannot carry over into this one.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.Installer;
import com.obbenor.scc.agent.services.jmx.Util;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

/**
 * CCInstallPortValidator.java
 * CCInstallPortValidator - Port Validation
 */
public class CCInstallPortValidator extends CCInstallAbstractCustomCodeAction {

    private String PORT_VALIDATION_MSG = "$PORT_VALIDATION_MSG$";
    private String VALID_PORT = "$VALID_PORT$";
    private String PORT_TO_BE_VALIDATED = "$PORT_TO_BE_VALIDATED$";
    
    /**
     * Points the base class's validation and status variable names at the same two installer
     * variables that install writes directly.
     */
    public CCInstallPortValidator() {
        super();
        statusMessage = "";
        prefix = "CCInstallPortValidator->";
        VALDATION_VARIABLE = "$VALID_PORT$";
        VALIDATION_STATUS_VARILABLE = "$PORT_VALIDATION_MSG$";
    }
    
    @Override
    public String getInstallStatusMessage() 
    {
        return "Validating port...";
    }
	
	
	@Override
	public String getUninstallStatusMessage() 
	{
		return "Validating port...";
	}
	
	/**
	 * Validating port
	 */
    public void install(InstallerProxy aInstallerProxy) throws InstallException {
        
        System.setProperty("GUIInstaller", "true");
        iaProxy = aInstallerProxy;
        Installer.setInstallAnywhereRunning(true);

        p("Starting....................................................");
        
        //overwrite old validation
        aInstallerProxy.setVariable(PORT_VALIDATION_MSG, null);
        aInstallerProxy.setVariable(VALID_PORT, "true");
        
        String port = aInstallerProxy.substitute(PORT_TO_BE_VALIDATED);
        p("Port to be validated is " + port); 
        
        if(port!=null){
            try {
                // Example: "8080" parses to 8080 and goes on to the in-use check; "abc", "" or "
                // 8080" throw NumberFormatException and land in the catch, which sets "false" and
                // a message such as Unable to validate port (abc). Exception: For input string:
                // "abc".
                Integer iPort = Integer.parseInt(port);
                boolean isPortInUse = Util.isPortInUse(iPort);
                if (isPortInUse) {
                    String msg = "Port (" + port + ") is in use.";
                    System.out.println(msg);
                    aInstallerProxy.setVariable(VALID_PORT , "false");     
                    aInstallerProxy.setVariable(PORT_VALIDATION_MSG, msg);
                }              
            } catch (Throwable t) {
                // A non-numeric value marks the port invalid. On any other failure only the message
                // is set and $VALID_PORT$ keeps the "true" set above.
                if (t instanceof NumberFormatException) {
                    aInstallerProxy.setVariable(VALID_PORT, "false");
                }
                String msg = "Unable to validate port (" + port + "). Exception: " + t.getMessage();
                aInstallerProxy.setVariable(PORT_VALIDATION_MSG, msg);
                p(msg);
            }
        }
        
        p("Ending....................................................");
    }

    public static void main(String[] args) {
    }
   
    

}
