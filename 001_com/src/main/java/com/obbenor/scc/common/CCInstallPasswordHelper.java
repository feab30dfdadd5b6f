/*
 * Copies the values the user entered in the installer screens into a static Properties table,
 * keyed by the installer variable name including its dollar signs, and then overwrites the
 * password-like installer variables with eight asterisks. The table is static and visible within
 * the package, so it outlives this action, and later code in the same JVM can read the unmasked
 * values after the installer's own variables have been masked. The copying has to run before the
 * masking; reversing the two would store asterisks in the table. Uninstall does nothing.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.Installer;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.util.Properties;

/**
 * CCInstallPasswordHelper.java
 * This class is here to store GUI only variables if coming in from GUI install
 */
public class CCInstallPasswordHelper extends CustomCodeAction {
    
    /**
     * Holds one entry per copied variable, for example key "$DB_PORT$" with the substituted port
     * text. Each install call overwrites the same keys rather than adding new ones, and nothing in
     * this class clears the table.
     */
    static Properties origPropsFromInstaller = new Properties();
    static Process p = null;


    /**
     * The GUIInstaller system property and the Installer flag are set before any copying, so they
     * stay set even if a later step throws.
     */
    @Override
    public void install(InstallerProxy aInstallerProxy) throws InstallException {
        
        System.setProperty("GUIInstaller", "true");
        Installer.setInstallAnywhereRunning(true);
        
        //a list of too many values to set!
        origPropsFromInstaller.setProperty("$CC_NAME$", aInstallerProxy.substitute("$CC_NAME$"));
        
        //DB CONFIG VALUES
        origPropsFromInstaller.setProperty("$DB_TYPE$", aInstallerProxy.substitute("$DB_TYPE$"));
        origPropsFromInstaller.setProperty("$DB_IP$", aInstallerProxy.substitute("$DB_IP$"));
        origPropsFromInstaller.setProperty("$DB_PORT$", aInstallerProxy.substitute("$DB_PORT$"));
        origPropsFromInstaller.setProperty("$DB_USER$", aInstallerProxy.substitute("$DB_USER$"));
        // This variable is masked further down, so copying it here first is what keeps the entered
        // text in the table.
        origPropsFromInstaller.setProperty("$USER_INPUT_RESULT_2$", aInstallerProxy.substitute("$USER_INPUT_RESULT_2$"));
        origPropsFromInstaller.setProperty("$DB_NAME$", aInstallerProxy.substitute("$DB_NAME$"));
        origPropsFromInstaller.setProperty("$DB_LOCATION$", aInstallerProxy.substitute("$DB_LOCATION$"));
        origPropsFromInstaller.setProperty("$DB_INIT$", aInstallerProxy.substitute("$DB_INIT$"));
        origPropsFromInstaller.setProperty("$MSSQL_GLOBAL$", aInstallerProxy.substitute("$MSSQL_GLOBAL$"));
    
        //STAGING DB
        origPropsFromInstaller.setProperty("$STAGING_DB_TYPE$", aInstallerProxy.substitute("$STAGING_DB_TYPE$"));
        origPropsFromInstaller.setProperty("$STAGING_DB_IP$", aInstallerProxy.substitute("$STAGING_DB_IP$"));
        origPropsFromInstaller.setProperty("$STAGING_DB_PORT$", aInstallerProxy.substitute("$STAGING_DB_PORT$"));
        origPropsFromInstaller.setProperty("$STAGING_DB_USER$", aInstallerProxy.substitute("$STAGING_DB_USER$"));
        // The staging counterpart of the value above, copied before it is masked further down for
        // the same reason.
        origPropsFromInstaller.setProperty("$STAGING_USER_INPUT_RESULT_2$", aInstallerProxy.substitute("$STAGING_USER_INPUT_RESULT_2$"));
        origPropsFromInstaller.setProperty("$STAGING_DB_NAME$", aInstallerProxy.substitute("$STAGING_DB_NAME$"));
        origPropsFromInstaller.setProperty("$STAGING_DB_LOCATION$", aInstallerProxy.substitute("$STAGING_DB_LOCATION$"));
        origPropsFromInstaller.setProperty("$STAGING_DB_INIT$", aInstallerProxy.substitute("$STAGING_DB_INIT$"));
    
        
        
        //COM SERVER CONFIG VALUES
        origPropsFromInstaller.setProperty("$HTTP_PORT$", aInstallerProxy.substitute("$HTTP_PORT$"));
        origPropsFromInstaller.setProperty("$HOST$", aInstallerProxy.substitute("$HOST$"));
    
        //MISC VALUES
        origPropsFromInstaller.setProperty("$AGENT$", aInstallerProxy.substitute("$AGENT$"));
    
        // Spaces in the driver path become %20. replaceAll takes a regular expression, but a
        // single space matches only literal spaces, so C:\Program Files\d.jar is stored as
        // C:\Program%20Files\d.jar. Every other value in this method is stored exactly as
        // substitute returned it.
        origPropsFromInstaller.setProperty("$DB_DRIVER$", aInstallerProxy.substitute("$DB_DRIVER$").replaceAll(" ", "%20"));
    
        origPropsFromInstaller.setProperty("$JETTY_PORT$", aInstallerProxy.substitute("$JETTY_PORT$"));

        origPropsFromInstaller.setProperty("$JAVAWS_HOST$", aInstallerProxy.substitute("$JAVAWS_HOST$"));

        origPropsFromInstaller.setProperty("$EVENT_REPOSITORY_AUTH$", aInstallerProxy.substitute("$EVENT_REPOSITORY_AUTH$"));

        //email parms
        origPropsFromInstaller.setProperty("$EMAIL_HOSTNAME$", aInstallerProxy.substitute("$EMAIL_HOSTNAME$"));
        origPropsFromInstaller.setProperty("$EMAIL_PORT$", aInstallerProxy.substitute("$EMAIL_PORT$"));
        origPropsFromInstaller.setProperty("$EMAIL_USER$", aInstallerProxy.substitute("$EMAIL_USER$"));
        // Copied before the masking below, so the table keeps the real mail password while the
        // installer variable ends up as asterisks.
        origPropsFromInstaller.setProperty("$EMAIL_PASSWORD$", aInstallerProxy.substitute("$EMAIL_PASSWORD$"));
        origPropsFromInstaller.setProperty("$EMAIL_RESPOND$", aInstallerProxy.substitute("$EMAIL_RESPOND$"));
        origPropsFromInstaller.setProperty("$EMAIL_CC_ADMIN_ADDRESS$", aInstallerProxy.substitute("$EMAIL_CC_ADMIN_ADDRESS$"));



        //Cognos parameters
        origPropsFromInstaller.setProperty("$COGNOS_DB_HOST$", aInstallerProxy.substitute("$COGNOS_DB_HOST$"));        
        origPropsFromInstaller.setProperty("$COGNOS_DB_PORT$", aInstallerProxy.substitute("$COGNOS_DB_PORT$"));        
        origPropsFromInstaller.setProperty("$COGNOS_DB_NAME$", aInstallerProxy.substitute("$COGNOS_DB_NAME$"));        
        origPropsFromInstaller.setProperty("$COGNOS_DB_USER$", aInstallerProxy.substitute("$COGNOS_DB_USER$"));        
        // Of this group's two password variables, only the one ending in _1 is copied; the one
        // ending in _2 is masked below without being copied.
        origPropsFromInstaller.setProperty("$COGNOS_DB_PASSWORD_1$", aInstallerProxy.substitute("$COGNOS_DB_PASSWORD_1$"));        
        origPropsFromInstaller.setProperty("$COGNOS_PORT$", aInstallerProxy.substitute("$COGNOS_PORT$"));        
        origPropsFromInstaller.setProperty("$COGNOS_AUTO_START$", aInstallerProxy.substitute("$COGNOS_AUTO_START$"));        

        //Java Viewer
        origPropsFromInstaller.setProperty("$JAVA_WEB_APP_SERVER_AUTO_STOP$", aInstallerProxy.substitute("$JAVA_WEB_APP_SERVER_AUTO_STOP$"));        

        
        origPropsFromInstaller.setProperty("$CHOSEN_INSTALL_SET$", aInstallerProxy.substitute("$CHOSEN_INSTALL_SET$"));        
        // $USER_KEY$ is copied, while the separately named $USER_KEY_INPUT$ is only masked at the
        // end.
        origPropsFromInstaller.setProperty("$USER_KEY$", aInstallerProxy.substitute("$USER_KEY$"));        

        //Oracle Cluster
        origPropsFromInstaller.setProperty("$ORACLE_RAC$", aInstallerProxy.substitute("$ORACLE_RAC$"));
        
        // Support for secure cognos
        origPropsFromInstaller.setProperty("$COGNOS_CERTIFICATE_ALIAS$", aInstallerProxy.substitute("$COGNOS_CERTIFICATE_ALIAS$"));
        origPropsFromInstaller.setProperty("$SECURE_COGNOS_CONNECTION_CONFIGURED$", aInstallerProxy.substitute("$SECURE_COGNOS_CONNECTION_CONFIGURED$"));
        
       //mask the passwords where appropriate
        aInstallerProxy.setVariable("$TRUSTED_PW1$", "********");
        aInstallerProxy.setVariable("$KEYSTORE_PW1$", "********");
        
        aInstallerProxy.setVariable("$USER_INPUT_RESULT_1$", "********");

        aInstallerProxy.setVariable("$USER_INPUT_RESULT_2$", "********");
        aInstallerProxy.setVariable("$STAGING_USER_INPUT_RESULT_1$", "********");
        aInstallerProxy.setVariable("$STAGING_USER_INPUT_RESULT_2$", "********");
        aInstallerProxy.setVariable("$EMAIL_PASSWORD$", "********");
        aInstallerProxy.setVariable("$EMAIL_PASSWORD_0$", "********");
        
        //Cognos passwords
        aInstallerProxy.setVariable("$COGNOS_DB_PASSWORD_1$", "********");
        aInstallerProxy.setVariable("$COGNOS_DB_PASSWORD_2$", "********");
        
        aInstallerProxy.setVariable("$USER_KEY_INPUT$","********");
    }
    
    /**
     * Uninstall has nothing to undo; the static table and the system property are left as they
     * are.
     */
    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {
    }
    
    /**
     * Both status message methods return the same fixed text.
     */
    @Override
    public String getInstallStatusMessage() 
    {
        return "Setting Properties";
    }
	
    @Override
    public String getUninstallStatusMessage() 
    {
        return "Setting Properties";
    }
}
