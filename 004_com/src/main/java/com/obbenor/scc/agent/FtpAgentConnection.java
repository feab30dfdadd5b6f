/*
 * Finds the local FTP agent's JMXMP connector port and opens a JMX connection to it on localhost.
 * When jmxmpConnector.xml exists in the JMX services directory, the port is read through
 * JMXMPConnectorConfig. getConnection drives the whole path: it reads the port, checks that the
 * port is in use, then connects. Any failure prints a message and ends the process through exit.
 * The port is also stored in a field, so getPort is only meaningful after getConnection.
 */
package com.obbenor.scc.agent;

import com.obbenor.scc.agent.services.jmx.JMXMPConnectorConfig;
import com.obbenor.scc.agent.services.jmx.Util;

import java.io.File;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Internal class for functionality related to stopping the FTP Agent.
 */
public class FtpAgentConnection {

    private String EXITING = "Exiting ...";

    private boolean securePort = false;
    private int port = 0;

    // this method does not return.
    public void exit(String s) {
        System.out.println(s);
        System.out.println(EXITING);
        // Ends the JVM with a nonzero status, so callers never see this method return.
        System.exit(-1);
    }

    /**
     * Method gets the FTP Agent's JMXMP connector port.
     * @return returns the port
     */
    private int getConnectorPort() {

        // Stored in the field as well as returned, because getPort later reports this value.
        port = getJMXMPConnectorPort();

        return port;
    }

    /**
     * Method gets the FTP Agent's non-secure port.
     * @return returns the port
     */
    private int getJMXMPConnectorPort() {

        int jmxmpConnectorPort = 0;

        File jmxmpConnectorFile = new File(getPath("jmxmpConnector.xml"));

        // Without the settings file the port stays 0, which getConnection treats as not found.
        if ( jmxmpConnectorFile.exists()) {
        	JMXMPConnectorConfig svcConfig = new JMXMPConnectorConfig(getPath(JMXMPConnectorConfig.FILE_NAME_OUT));
            try {
                svcConfig.initialize();
            } catch (Exception ex) {
                exit("Error while finding agent's port. Error : " +  ex.toString());
            }
            jmxmpConnectorPort = svcConfig.getPort();
        }

        return jmxmpConnectorPort;
    }

    private String getPath(String fileName) {
        ConfigMgr configMgr = ConfigMgr.getInstance();
        String file = configMgr.getJMXServicesDirectoryName() + ConfigMgr.FILE_SEP
                                    + fileName;
        return file;
    }

    /**
     * @return returns a JMXConnector to the FTP Agent.
     */
    public JMXConnector getConnection() {

        int port = getConnectorPort();
        // Zero or a negative value covers both a missing settings file and an unset port.
        if (port <= 0) {
            exit("Unable to get SCCFTPAgent's port ... ");
        }
        System.out.println("SCCFTPAgent's port is : " + port);

        boolean isRunning = Util.isPortInUse(port);
        if (!isRunning) {
            exit("SCCFTPAgent is not running at port : " + port);
        }
        String host = "localhost";
        JMXConnector jmxc = null;
        try {
            JMXServiceURL url = new JMXServiceURL("jmxmp", host, port);
            // No environment map is passed, so the connection uses default JMXMP settings with no
            // credentials.
            jmxc = JMXConnectorFactory.connect(url, null);
        }
        catch (Throwable ex) {
            exit("Error while connecting to SCCFTPAgent. Error : " + ex.toString());
        }

        // Never null here, because every failure above has already ended the process.
        return jmxc;
    }

    public boolean isSecurePort() {
        return securePort;
    }

    public int getPort() {
        return port;
    }

}
