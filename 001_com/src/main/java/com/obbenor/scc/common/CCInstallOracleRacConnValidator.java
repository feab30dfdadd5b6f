/*
 * Checks the database host and port inputs for an Oracle RAC setup and reports the result as
 * installer variables. install presets the result to valid with an empty status. init then copies
 * installer variables into the fields, and validateConnectionParms checks them. At the first
 * broken rule it writes a message and sets the flag to "false". The rules are that host and port
 * are non-blank and that their ';'-separated lists have equal counts.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.Installer;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

public class CCInstallOracleRacConnValidator extends CCInstallAbstractCustomCodeAction{
	
	 /**
	  * These are filled by init from installer variables or by the second constructor. init never
	  * sets dbSSL or oracleCluster, so only the constructor can.
	  */
	 String dbType = null;
     String dbHostName = null;
     String dbPort = null;
     String dbUser = null;
     String dbPassword = null;
     String dbSSL = null;
     String database = null;
     String location = "";
     String oracleCluster = null;
     String dbDriver = null;

     /**
      * These are the names of the installer variables that hold the validity flag and the check
      * message.
      */
     String VALID_ORACLE_RAC_PARMS = "$VALID_ORACLE_RAC_PARMS$";
     String ORACLE_RAC_PARMS_CHECK_STATUS = "$ORACLE_RAC_PARMS_CHECK_STATUS$";
     
     public CCInstallOracleRacConnValidator(){
    	 super();
    	 this.statusMessage = "";
    	 this.prefix = "CCInstallerOracleRacConnValidator->";
    	 this.VALDATION_VARIABLE = VALID_ORACLE_RAC_PARMS;
    	 this.VALIDATION_STATUS_VARILABLE = ORACLE_RAC_PARMS_CHECK_STATUS;
     }
	 /**
	  * This constructor only stores the ten values. The implicit super() runs, but prefix,
	  * statusMessage and the variable-name fields are not set here.
	  */
	 public CCInstallOracleRacConnValidator(String dbType, String dbHostName,
             String dbPort, String dbUser, String dbPassword,
             String dbSSL, String database, String location,
             String oracleCluster, String dbDriver) {
         this.dbType = dbType;
         this.dbHostName = dbHostName;
         this.dbPort = dbPort;
         this.dbUser = dbUser;
         this.dbPassword = dbPassword;
         this.dbSSL = dbSSL;
         this.database = database;
         this.location = location;
         this.oracleCluster = oracleCluster;
         this.dbDriver = dbDriver;
     }
	/**
	 * The getters return the fields as last set, which is null until init or the second
	 * constructor runs.
	 */
	public String getDbType() {
		return this.dbType;
	}

	public String getDbHostName() {
		return this.dbHostName;
	}

	public String getDbPort() {
		return this.dbPort;
	}

	public String getDbUser() {
		return this.dbUser;
	}

	public String getDatabase() {
		return this.database;
	}
	  public String getInstallStatusMessage() {
	        return "Validating database connection parameters...";
	    }
	  public String getUninstallStatusMessage() {
	        return "Validating database connection parameters...";
	    }
	public void install(InstallerProxy iaProxy) throws InstallException {
		 System.setProperty("GUIInstaller", "true");
         Installer.setInstallAnywhereRunning(true);
         // This assigns the inherited installerProxy field. init below then replaces iaProxy with
         // the parameter.
         this.iaProxy = installerProxy;
         p("Starting....................................................");

         // The flag starts as "true". Only a failed check or a thrown error turns it to "false".
         iaProxy.setVariable(ORACLE_RAC_PARMS_CHECK_STATUS, "");
         iaProxy.setVariable(VALID_ORACLE_RAC_PARMS, "true");
         try {
        	 init( iaProxy);
             validateConnectionParms();             
         } catch (Throwable e) {
             p(e);
             log(e);
             err("install." + e.getMessage());
             iaProxy.setVariable(ORACLE_RAC_PARMS_CHECK_STATUS, e
                     .getMessage());

             iaProxy.setVariable(VALID_ORACLE_RAC_PARMS, "false");
         }
         p("Ending....................................................");
	}
	public void init(InstallerProxy inputIAProxy ){
		System.setProperty("GUIInstaller", "true");
		// With a null proxy nothing is read. The fields keep their earlier values, and validation
		// still runs on them afterwards.
		if( inputIAProxy == null ){
			log("InstallerProxy is null");
			return;
		}
		this.iaProxy = inputIAProxy;
		this.dbType = inputIAProxy.substitute("$DB_TYPE$");
		this.dbHostName= inputIAProxy.substitute("$DB_IP$");
		this.dbPort= inputIAProxy.substitute("$DB_PORT$");
		this.dbUser= inputIAProxy.substitute("$DB_USER$");
		// The password comes from a generic user-input variable rather than one named for the
		// database.
		this.dbPassword= inputIAProxy.substitute("$USER_INPUT_RESULT_2$");
		this.database= inputIAProxy.substitute("$DB_NAME$");
		this.location= inputIAProxy.substitute("$DB_LOCATION$");
		this.dbDriver = inputIAProxy.substitute("$DB_DRIVER$");
	}
	public void validateConnectionParms(){
        
        // The checks stop at the first failure, so at most one message is written per call.
        if (dbHostName == null || dbHostName.trim().length() <= 0) {
            iaProxy.setVariable(ORACLE_RAC_PARMS_CHECK_STATUS,
                    "Invalid Host Name");
            iaProxy.setVariable(VALID_ORACLE_RAC_PARMS, "false");
            return;
        }

        if (dbPort == null || dbPort.trim().length() <= 0) {
            iaProxy.setVariable(ORACLE_RAC_PARMS_CHECK_STATUS,
                    "Invalid port number");
            iaProxy.setVariable(VALID_ORACLE_RAC_PARMS, "false");
            return;
        }
        
        // Hosts and ports are ';'-separated lists that must pair up one to one
        String hosts[] = dbHostName.split(";");
        String ports[] = dbPort.split(";");
        
        // For example, hosts "h1;h2" with ports "1521" give 2 against 1 and fail, while
        // "1521;1522" passes. A single host with no ';' gives length 1. split drops trailing empty
        // parts, so "h1;h2;" still counts 2. On success the variables keep the values install set.
        if( ports.length !=  hosts.length){
            iaProxy.setVariable(ORACLE_RAC_PARMS_CHECK_STATUS,
                    "Number of hosts and ports do not match");
            iaProxy.setVariable(VALID_ORACLE_RAC_PARMS, "false");
            return;
        }
        
	}
}
