/*
 * Database connection checker for the Cognos database. It loads its connection settings from
 * installer variables and resets the result variables before a check runs. Host, port, user,
 * password and database name come from Cognos-specific variables, while type, location and driver
 * come from the shared $DB_...$ variables. The no-argument constructor names
 * $DB_CONNECTION_SUCCESS$ and $DB_INFO$ as the variables to validate; the other constructor takes
 * the settings directly.
 */
package com.obbenor.scc.common;

import com.obbenor.scc.agent.install.Installer;
import com.zerog.ia.api.pub.InstallerProxy;

public class CCInstallCognosDBConnChecker extends CCInstallDBConnChecker
{

    public CCInstallCognosDBConnChecker()
    {
        statusMessage = "";
        prefix = "CCInstallerCognosDBConnChecker->";
        VALDATION_VARIABLE = "$DB_CONNECTION_SUCCESS$";
        VALIDATION_STATUS_VARILABLE = "$DB_INFO$";
    }

    /**
     * All eleven values pass to the parent constructor. This constructor sets neither the prefix
     * nor the validation variable names itself.
     */
    public CCInstallCognosDBConnChecker(String dbType,
                                        String dbHostName,
                                        String dbPort,
                                        String dbUser,
                                        String dbPassword,
                                        String dbSSL,
                                        String database,
                                        String location,
                                        String oracleCluster,
                                        String dbDriver,
                                        String oracleRacOrScan)
    {
        super(dbType, dbHostName, dbPort, dbUser, dbPassword, dbSSL, database, location, oracleCluster, dbDriver, oracleRacOrScan);
    }

    @Override
    public void init(InstallerProxy inputIAProxy)
    {
        System.setProperty("GUIInstaller",  "true");

        Installer.setInstallAnywhereRunning(true);
        // A null proxy returns right after setting the GUI flag, so any values given to the
        // constructor stay in place.
        if(inputIAProxy == null)
            return;
        
        iaProxy = installerProxy;
        // substitute resolves each installer variable to its current value. dbSSL, oracleCluster
        // and oracleRacOrScan are not read here.
        dbType = inputIAProxy.substitute("$DB_TYPE$");
        dbHostName = inputIAProxy.substitute("$COGNOS_DB_HOST$");
        dbPort = inputIAProxy.substitute("$COGNOS_DB_PORT$");
        dbUser = inputIAProxy.substitute("$COGNOS_DB_USER$");
        dbPassword = inputIAProxy.substitute("$COGNOS_DB_PASSWORD_1$");
        database = inputIAProxy.substitute("$COGNOS_DB_NAME$");
        location = inputIAProxy.substitute("$DB_LOCATION$");
        dbDriver = inputIAProxy.substitute("$DB_DRIVER$");
        // Success is preset to "false" and every version and error field to empty, so a failed
        // check shows no results from an earlier attempt.
        inputIAProxy.setVariable(DB_CONNECTION_SUCCESS, "false");
        inputIAProxy.setVariable(DB_INFO, "");
        inputIAProxy.setVariable(DB_SERVER_VERSION, "");
        inputIAProxy.setVariable(DB_SERVER_MAJOR_VERSION, "");
        inputIAProxy.setVariable(DB_SERVER_MINOR_VERSION, "");
        inputIAProxy.setVariable(DB_DRIVERVERSION, "");
        inputIAProxy.setVariable(DB_DRIVER_MAJOR_VERSION, "");
        inputIAProxy.setVariable(DB_DRIVER_MINOR_VERSION, "");
        inputIAProxy.setVariable(DB_ERROR_SQLCODE, "");
        inputIAProxy.setVariable(DB_ERROR_MESSAGE, "");
    }
}
