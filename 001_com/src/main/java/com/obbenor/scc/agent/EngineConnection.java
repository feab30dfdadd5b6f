/*
 * Locates and opens the JMX connection to a locally running engine. getConnectorPort reads the
 * plain HTTP connector config from the JMX services directory and, when that gives port 0, falls
 * back to the secure connector file, recording the chosen port and a securePort flag in fields.
 * getConnection gathers credentials from its arguments or by prompting, calls getConnectorPort,
 * checks that the port is in use, then uses securePort to choose both the listen address and the
 * secure or plain connection call. Lookup and connection failures end the JVM through exit rather
 * than returning, while ended console input throws IllegalStateException.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.services.jmx.HttpSecureServiceConfig;
import com.obbenor.scc.agent.services.jmx.HttpServiceConfig;
import com.obbenor.scc.agent.services.jmx.Util;
import com.obbenor.scc.utility.batch.BatchPassword;
import com.obbenor.scc.utility.batch.BatchRemoteServer;
import com.sun.jdmk.comm.AuthInfo;
import com.sun.jdmk.comm.RemoteMBeanServer;

import java.io.File;

public class EngineConnection {
	private String EXITING = "Exiting ...";
	/**
	 * Set only by getConnectorPort, so isSecurePort and getPort report the last lookup and return
	 * false and 0 until it has run.
	 */
	private boolean securePort = false;
	private int port = 0;

	/**
	 * Ends the JVM with status -1 after printing, so callers treat a call here as never returning.
	 */
	public void exit(String s) {
		System.out.println(s);
		System.out.println(EXITING);
		System.exit(-1);
	}

	/**
	 * A non-zero plain HTTP port always wins. Otherwise the secure file is parsed; if it is absent
	 * too, the result stays 0 with securePort set to true, and getConnection then exits on port <=
	 * 0. Any failure while parsing the secure file ends the process here.
	 */
	public int getConnectorPort() {
		port = getHttpConnectorPort();

		if (port == 0) {
			try {
				port = getSecureHttpConnectorPort2();
			} catch (Throwable e) {
                exit( e.getMessage());
			}
			securePort = true;

		} else {
			securePort = false;
		}

		return port;
	}
	
    /**
     * Returns null when the plain HTTP config file does not exist; a config that fails to
     * initialize exits the process instead.
     */
    public String getHttpConnectorListenAddress() {
        String          host        = null;
        HttpServiceConfig svcConfig = null;
        
        File httpConnectorFile = new File(getPath(HttpServiceConfig.FILE_NAME));
        if (httpConnectorFile.exists()) {
            svcConfig = new HttpServiceConfig(getPath(HttpServiceConfig.FILE_NAME));
            try {
                svcConfig.initialize();
            } catch (Exception ex) {
                exit( "Error while finding engin's listen address. Error : " + ex.toString());
            }
            
            host = svcConfig.getIPAddress();
        }
        
        return host;        
    }

	/**
	 * Returns 0 when the config file is missing, which getConnectorPort reads as no plain
	 * connector.
	 */
	public int getHttpConnectorPort() {
		int port = 0;

		HttpServiceConfig svcConfig;
		File httpConnectorFile = new File(getPath(HttpServiceConfig.FILE_NAME));
		if (httpConnectorFile.exists()) {
			svcConfig = new HttpServiceConfig(getPath(HttpServiceConfig.FILE_NAME));

			try {
				svcConfig.initialize();
			} catch (Exception ex) {
                exit( "Error while finding engin's port. Error : " + ex.toString());
			}

			port = svcConfig.getPort();
		}

		return port;
	}

	/**
	 * Initializing here also loads KeyStoreTrustStoreConfig.xml from the config root and applies
	 * its secure constants and variables. Unlike the plain variant, failures throw a
	 * RuntimeException instead of exiting.
	 */
	public int getSecureHttpConnectorPort() {
		int port = 0;

		HttpSecureServiceConfig svcConfig;
		File httpConnectorFile = new File(getPath(HttpSecureServiceConfig.FILE_NAME));
		if (httpConnectorFile.exists()) {
			svcConfig = new HttpSecureServiceConfig(getPath(HttpSecureServiceConfig.FILE_NAME));

			try {
				svcConfig.initialize();

				String JCE_KEY_STORE_TRUST_STORE_FILE_NAME = "KeyStoreTrustStoreConfig.xml";
				ConfigMgr configMgr = ConfigMgr.getInstance();

				final String keyStoreTrustStoreFilePath = configMgr.getConfigDirRoot() + ConfigMgr.FILE_SEP
						+ JCE_KEY_STORE_TRUST_STORE_FILE_NAME;
				KeyStoreTrustStoreConfig trustStoreConfig = new KeyStoreTrustStoreConfig(keyStoreTrustStoreFilePath);
				trustStoreConfig.initialize();

				trustStoreConfig.setSecureConstants();
				trustStoreConfig.setSecureVariables();

			} catch (Exception ex) {
                throw new RuntimeException("Error while finding engine's secure port. Error : " + ex.toString());
			}

			port = svcConfig.getPort();
		}

		return port;
	}

	/**
	 * Reads the port straight from the file text without initializing HttpSecureServiceConfig, so
	 * no key-store setup runs. An empty file gives 0, and a missing or non-numeric port element
	 * makes Integer.parseInt fail, rethrown as RuntimeException.
	 */
	public int getSecureHttpConnectorPort2() {
		int port = 0;

		String filePath = getPath(HttpSecureServiceConfig.FILE_NAME);
		File httpConnectorFile = new File(filePath);
		if (httpConnectorFile.exists()) {
			try {
				StringBuffer configString = FileUtil.readFile(httpConnectorFile);
				if (configString != null && configString.length() > 0) {
					// For example, a port element holding 8443 yields 8443.
					String port1 = XMLUtil.extractElement("port", configString.toString());
					port = Integer.parseInt(port1);
				}

			} catch (Exception ex) {
				throw new RuntimeException("Error while finding engine's secure port. Error : " + ex.toString());
			}
		}

		return port;
	}

    public String getSecureHttpConnectorListenAddress() {
        String          host        = null;
        HttpSecureServiceConfig svcConfig = null;
        
        File httpConnectorFile = new File(getPath(HttpSecureServiceConfig.FILE_NAME));
        if (httpConnectorFile.exists()) {
            svcConfig = new HttpSecureServiceConfig(getPath(HttpSecureServiceConfig.FILE_NAME));
            
            try {
                svcConfig.initialize();
            } catch (Exception e) {
                exit( "Error while finding engin's listen address. Error : " + e.toString());
            }
            
            
            host = svcConfig.getIPAddress();
        }
        
        return host;        
    }

	/**
	 * Joins the JMX services directory and the file name with ConfigMgr.FILE_SEP.
	 */
	private String getPath(String fileName) {
		ConfigMgr configMgr = ConfigMgr.getInstance();

		String file = configMgr.getJMXServicesDirectoryName() + ConfigMgr.FILE_SEP + fileName;

		return file;
	}

	private String getPath() {
		ConfigMgr configMgr = ConfigMgr.getInstance();

		String file = configMgr.getJMXServicesDirectoryName();

		return file;
	}

        
   /**
    * Repeats the prompt until the entry is non-blank; a null read means input has ended and throws
    * rather than looping forever.
    */
   private String readUserID(){
       String userID = null;

       while (null == userID || userID.trim().equals("")) {
           InstallUtil.prompt("Enter a user ID: ");
           userID = InstallUtil.readString();
           if (userID == null) {
               throw new IllegalStateException("No input available");
           }
       }
       return userID;
   }

   /**
    * Same loop as readUserID, reading through BatchPassword so blank answers prompt again.
    */
   private String readPassword(){
       String password = null;

       while (null == password || password.trim().equals("")) {
           password =  BatchPassword.getPassword("Please enter password : ");
           if (password == null) {
               throw new IllegalStateException("No input available");
           }
       }
       return password;
   }

   public RemoteMBeanServer getConnection(){
       return getConnection(null, null);
   }
   /**
    * A non-null aUser is used as given, otherwise the user is prompted; the password is prompted
    * whenever aPass is null, even if aUser was supplied. The port lookup must run before the
    * address choice because it sets securePort.
    */
   public RemoteMBeanServer getConnection(String aUser, String aPass){
       String userID = null;
       String password = null;

       if (aUser != null) {
           userID = aUser;
           password = aPass;
       } else {
           userID = readUserID();
       }

       if (aPass != null) {
           password = aPass;
       } else {
           password = readPassword();
       }

       int port = getConnectorPort();
       if(port <= 0){
               exit("Unable to get engine's port ... ");
       }
       System.out.println("Engine's port is : " + port);

       // Only a port already in use counts as a running engine; a free port ends the process.
       boolean isRunning = Util.isPortInUse(port);
       if (!isRunning) {
           exit("Engine is not running at port : " + port);
       }

       AuthInfo  auth = new AuthInfo(userID, password);
       String host = "localhost";

       RemoteMBeanServer rmbs = null;
       try {
            // The listen address comes from the same connector kind as the port, keeping host and
            // port paired.
            if(securePort) {
                host = this.getSecureHttpConnectorListenAddress();
                rmbs = BatchRemoteServer.makeSecureConnection(host, port, userID, password);
            }
            else {
                host = this.getHttpConnectorListenAddress();
                rmbs = BatchRemoteServer.makeConnection(host, port, userID, password);
            }
       } catch(Exception e) {
            exit("Error while connecting to engine. Error : " + e.getMessage());
       }

       return rmbs;
   }

   public boolean isSecurePort() {
		return securePort;
	}

   public int getPort() {
		return port;
	}

}
