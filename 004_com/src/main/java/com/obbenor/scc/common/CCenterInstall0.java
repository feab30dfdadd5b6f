/*
 * Copies the installer variables that configCC needs into a static Properties object, then
 * overwrites the password variables in the installer with asterisks. CCenterInstall reads its
 * values from myProp, so this action must run before it for the real passwords to reach the
 * script.
 */
package com.obbenor.scc.common;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Properties;

public class CCenterInstall0 extends CustomCodeAction{
	
  /**
   * Shared with CCenterInstall through that class's properties field; the keys keep the $NAME$
   * form of the installer variables.
   */
  static Properties myProp = new Properties();
  static Process process = null;

  public void install(InstallerProxy installerProxy) 
  throws InstallException {
    
    myProp.setProperty("$CC_NAME$", installerProxy.substitute("$CC_NAME$")); 
    myProp.setProperty("$DB_TYPE$", installerProxy.substitute("$DB_TYPE$")); 
    myProp.setProperty("$DB_IP$", installerProxy.substitute("$DB_IP$")); 
    myProp.setProperty("$DB_PORT$", installerProxy.substitute("$DB_PORT$")); 
    myProp.setProperty("$DB_USER$", installerProxy.substitute("$DB_USER$")); 
    // The value is copied here before the masking below replaces the installer's value, so myProp
    // keeps the real password.
    myProp.setProperty("$USER_INPUT_RESULT_2$", installerProxy.substitute("$USER_INPUT_RESULT_2$")); 
    myProp.setProperty("$DB_NAME$", installerProxy.substitute("$DB_NAME$")); 
    myProp.setProperty("$DB_LOCATION$", installerProxy.substitute("$DB_LOCATION$")); 
    myProp.setProperty("$DB_INIT$", installerProxy.substitute("$DB_INIT$")); 
    
    myProp.setProperty("$STAGING_DB_TYPE$", installerProxy.substitute("$STAGING_DB_TYPE$")); 
    myProp.setProperty("$STAGING_DB_IP$", installerProxy.substitute("$STAGING_DB_IP$")); 
    myProp.setProperty("$STAGING_DB_PORT$", installerProxy.substitute("$STAGING_DB_PORT$")); 
    myProp.setProperty("$STAGING_DB_USER$", installerProxy.substitute("$STAGING_DB_USER$")); 
    myProp.setProperty("$STAGING_USER_INPUT_RESULT_2$", installerProxy.substitute("$STAGING_USER_INPUT_RESULT_2$")); 
    myProp.setProperty("$STAGING_DB_NAME$", installerProxy.substitute("$STAGING_DB_NAME$")); 
    myProp.setProperty("$STAGING_DB_LOCATION$", installerProxy.substitute("$STAGING_DB_LOCATION$")); 
    myProp.setProperty("$STAGING_DB_INIT$", installerProxy.substitute("$STAGING_DB_INIT$")); 

    myProp.setProperty("$HTTP_PORT$", installerProxy.substitute("$HTTP_PORT$")); 
    myProp.setProperty("$HOST$", installerProxy.substitute("$HOST$")); 
    myProp.setProperty("$AGENT$", installerProxy.substitute("$AGENT$")); 
    // Spaces become %20 so the driver stays one word when CCenterInstall builds and splits its
    // argument string; for example, "A B" is stored as A%20B.
    myProp.setProperty("$DB_DRIVER$", (installerProxy.substitute("$DB_DRIVER$")).replaceAll(" ", "%20")); 
    myProp.setProperty("$JETTY_PORT$", installerProxy.substitute("$JETTY_PORT$")); 
    myProp.setProperty("$JAVAWS_HOST$", installerProxy.substitute("$JAVAWS_HOST$")); 

	// mask the password variables in the installer
    installerProxy.setVariable("$TRUSTED_PW1$", "********");
    installerProxy.setVariable("$KEYSTORE_PW1$", "********");

    // Only the second input of each pair was copied into myProp above; the first is masked without
    // being kept anywhere.
    installerProxy.setVariable("$USER_INPUT_RESULT_1$", "********");
    installerProxy.setVariable("$USER_INPUT_RESULT_2$", "********");
    installerProxy.setVariable("$STAGING_USER_INPUT_RESULT_1$", "********");
    installerProxy.setVariable("$STAGING_USER_INPUT_RESULT_2$", "********");
  }//end install


  public void uninstall(UninstallerProxy uninstallerProxy) 
  throws InstallException {
	 
  }

  /**
   * This is the status text the installer shows while the action runs.
   */
  public String getInstallStatusMessage() {
      return "Setting Properties";
	 }

	 public String getUninstallStatusMessage() {
      return "Setting Properties";
	 }

}//end custom code
