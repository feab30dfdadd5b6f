package com.obbenor.scc.agent;

import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.services.jmx.HttpSecureServiceConfig;
import com.obbenor.scc.agent.services.jmx.HttpServiceConfig;
import com.obbenor.scc.agent.services.jmx.Util;
import com.obbenor.scc.utility.batch.BatchPassword;
import com.obbenor.scc.utility.batch.BatchRemoteServer;
import com.sun.jdmk.comm.AuthInfo;
import com.sun.jdmk.comm.RemoteMBeanServer;

import java.io.File;

/**
 * Internal class for functionality related to stopping the Engine.
 */
public class EngineConnection {

    private String EXITING = "Exiting ...";

    /**
     * Set by getConnectorPort and decides below whether a secure or plain connection is made.
     */
    private boolean securePort = false;
    /**
     * Kept from the last getConnectorPort call so callers can poll getPort after connecting; 0
     * until then.
     */
    private int port = 0;

    // this method does not return.
    public void exit(String s) {
        System.out.println(s);
        System.out.println(EXITING);
        // Ends the JVM, so callers need no return path after calling exit; status -1 signals
        // failure.
        System.exit(-1);
    }

    /**
     * Method gets the engine's port.
     * If the non secure port is found, then it sets securePort flag as false
     * Otherwise the secure port is looked up and securePort flag is set as true
     * @return returns the port
     */
    public int getConnectorPort() {

        // The plain HTTP port wins whenever its config gives a nonzero port; the secure config is
        // read only when this returns 0.
        port = getHttpConnectorPort();
        if (port == 0) {
            port = getSecureHttpConnectorPort();
            // Set true even if the secure lookup also returns 0, so callers must check the port
            // before trusting this flag.
            securePort = true;
        }
        else {
            securePort = false;
        }
        return port;
    }

    /**
     * Method gets the engine's HTTP non-secure port.
     * @return returns the port
     */
    private int getHttpConnectorPort() {

        int httpConnectorPort = 0;

        File httpConnectorFile = new File(getPath(HttpServiceConfig.FILE_NAME));

        // A missing file yields 0, which the caller takes as "no plain port".
        if ( httpConnectorFile.exists()) {
            HttpServiceConfig svcConfig = new HttpServiceConfig(getPath(HttpServiceConfig.FILE_NAME));
            try {
                svcConfig.initialize();
            } catch (Exception ex) {
                // A malformed plain config ends the process; it does not fall back to the secure
                // port.
                exit("Error while finding engin's port. Error : " +  ex.toString());
            }
            httpConnectorPort = svcConfig.getPort();
        }

        return httpConnectorPort;
    }

    /**
     * Method is invoked only if the non-secure port is not found.
     * Method gets the engine's HTTP secure port.
     * @return returns the port
     */
    private int getSecureHttpConnectorPort() {

        int secureHttpConnectorPort = 0;

        File httpConnectorFile = new File(getPath(HttpSecureServiceConfig.FILE_NAME));

        if ( httpConnectorFile.exists()) {
            HttpSecureServiceConfig svcConfig = new HttpSecureServiceConfig(getPath(HttpSecureServiceConfig.FILE_NAME));
            try {
                svcConfig.initialize();

                //Load the key store / trust store settings needed for
                //the secure connection to the engine.
                String keyStoreTrustStoreFileName = "KeyStoreTrustStoreConfig.xml";
                // Finding the secure port also applies the key store and trust store settings that
                // the later secure connection relies on.
                ConfigMgr configMgr = ConfigMgr.getInstance();
                String keyStoreTrustStoreFilePath =
                    configMgr.getConfigDirRoot() + ConfigMgr.FILE_SEP + keyStoreTrustStoreFileName;
                KeyStoreTrustStoreConfig trustStoreConfig =
                    new KeyStoreTrustStoreConfig(keyStoreTrustStoreFilePath);
                trustStoreConfig.initialize();
                trustStoreConfig.setSecureConstants();
                trustStoreConfig.setSecureVariables();

            } catch (Exception ex) {
                exit("Error while finding engine's secure port. Error : " +  ex.toString());
            }
            secureHttpConnectorPort = svcConfig.getPort();
        }

        return secureHttpConnectorPort;
    }

    private String getPath(String fileName) {
        ConfigMgr configMgr = ConfigMgr.getInstance();
        String file = configMgr.getJMXServicesDirectoryName() + ConfigMgr.FILE_SEP
                                    + fileName;
        return file;
    }

    /**
     * Method prompts user for the user id
     * @return returns the user id entered by user.
     */
    private String readUserID() {
        String userID = null;
        // Prompts until a non-blank ID is entered; the untrimmed value is returned.
        while (null == userID || userID.trim().equals("")) {
            InstallUtil.prompt("Please enter User ID : ");
            userID = InstallUtil.readString();
        }
        return userID;
    }

    /**
     * Method prompts user for the password
     * @return returns the password entered by user.
     */
    private String readPassword() {
        String password = null;
        // Prompts until a non-blank password is entered; the untrimmed value is returned.
        while (null == password || password.trim().equals("")) {
            password = BatchPassword.getPassword("Please enter password : ");
        }
        return password;
    }


    public RemoteMBeanServer getConnection() {
        return getConnection(null, null);
    }

    /**
     * @return returns a RemoteMBeanServer connection to the Engine.
     */
    public RemoteMBeanServer getConnection(String aUser, String aPass) {

        String userID = null;
        String password = null;

        // A given user brings its password along, but a null aPass still triggers a prompt below.
        if (aUser != null) {
            userID = aUser;
            password = aPass;
        }
        else {
            userID = readUserID();
        }

        if (aPass != null) {
            password = aPass;
        }
        else {
            password = readPassword();
        }

        // Must run before the connect step: it sets securePort, which picks the connection type.
        int port = getConnectorPort();
        // 0 means neither config file was present or gave a port.
        if (port <= 0) {
            exit("Unable to get engine's port ... ");
        }
        System.out.println("Engine's port is : " + port);

        // A free port means nothing is listening, so there is no engine to reach.
        boolean isRunning = Util.isPortInUse(port);
        if (!isRunning) {
            exit("Engine is not running at port : " + port);
        }
        new AuthInfo(userID, password);
        // Only local connections are made, so the utility must run on the engine's machine.
        String host = "localhost";
        RemoteMBeanServer rmbs = null;
        try {
            if (securePort) {
                rmbs = BatchRemoteServer.makeSecureConnection(host, port,
                    userID, password);
            }
            else {
                rmbs = BatchRemoteServer.makeConnection(host, port, userID, password);
            }
        }
        catch (Exception e) {
            exit("Error while connecting to engine. Error : " + e.getMessage());
        }

        // Every failure path above calls exit, so this is non-null when returned.
        return rmbs;
    }

    public boolean isSecurePort() {
        return securePort;
    }

    public int getPort() {
        return port;
    }

}
