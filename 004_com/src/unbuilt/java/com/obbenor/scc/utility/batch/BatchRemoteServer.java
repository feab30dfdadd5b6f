/*
 * Opens an authenticated remote MBean server connection over HTTP or HTTPS for batch tools.
 * getRemoteServer reads host, port, user and password from the console and passes them to
 * makeConnection. makeSecureConnection installs HTTPS support first. Both public connect methods
 * end in makeGenericConnection, which attaches an operation context, connects, and returns the
 * client only if the server's access-control MBean approves extended authentication.
 */
package com.obbenor.scc.utility.batch;

import com.obbenor.scc.Version;
import com.obbenor.scc.client.common.util.AOSLoginInformation;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.SCCOperationContext;
import com.obbenor.scc.common.util.ssl.HostnameVerifierFactory;
import com.obbenor.scc.common.util.ssl.HttpsHandlerFactory;
import com.sun.jdmk.comm.AuthInfo;
import com.sun.jdmk.comm.GenericHttpConnectorAddress;
import com.sun.jdmk.comm.HttpConnectorAddress;
import com.sun.jdmk.comm.HttpConnectorClient;
import com.sun.jdmk.comm.HttpsConnectorAddress;
import com.sun.jdmk.comm.HttpsConnectorClient;
import com.sun.jdmk.comm.RemoteMBeanServer;
import com.sun.jdmk.comm.UnauthorizedSecurityException;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.management.ObjectName;

public class BatchRemoteServer
{
  public static RemoteMBeanServer makeConnection (String hostName, int portNo, String userID, String password)
  {
    // The user ID is lowercased here and again for the operation context, but the password is
    // passed unchanged.
    AuthInfo authInfo = new AuthInfo (userID.toLowerCase(), password);
    GenericHttpConnectorAddress address =
      (GenericHttpConnectorAddress) new HttpConnectorAddress (hostName, portNo, authInfo);
    RemoteMBeanServer connectorClient =
      (RemoteMBeanServer) new HttpConnectorClient();   

    return makeGenericConnection (userID,password,address,connectorClient);
  }

  public static RemoteMBeanServer makeSecureConnection (String hostName, int portNo, String userID, String password)
  {
    AuthInfo authInfo = new AuthInfo (userID.toLowerCase(), password);
    GenericHttpConnectorAddress address =
      (GenericHttpConnectorAddress) new HttpsConnectorAddress (hostName, portNo, authInfo);
    RemoteMBeanServer connectorClient =
      (RemoteMBeanServer) new HttpsConnectorClient ();

    // These installs must happen before makeGenericConnection calls connect, so the HTTPS client
    // uses them.
    HttpsHandlerFactory.installHttpsHandler();
    HostnameVerifierFactory.install();

    return makeGenericConnection (userID,password,address,connectorClient);
  }

  private static RemoteMBeanServer makeGenericConnection(String userID,String password,GenericHttpConnectorAddress address,RemoteMBeanServer connectorClient) {
    String[] principal = AOSLoginInformation.getInstance (ResourcesFactory.getInstance().getResources()).getPrincipal();
    // Three extra slots go after the login principal entries. For example, two entries give length
    // 5: index 2 holds the local host name, 3 a copy of index 1, and 4 the version.
    String[] principal1 = new String [principal.length + 3];   
    for(int i=0; i<principal.length; i++)
    {
      principal1[i] = principal[i]; 
    }
		try
    {
      // If the lookup fails, the trace is printed, this slot stays null and the connection still
      // proceeds.
      principal1[principal1.length-3] =  InetAddress.getLocalHost().getCanonicalHostName();
    }
    catch (UnknownHostException e)
    {
      e.printStackTrace();
    }

    // This copies whatever sits at index 1 at this point. With two or more principal entries, that
    // is the original second entry.
    principal1[principal1.length-2] = new String(principal1[1]);
    principal1[principal1.length-1] = Version.getVersion();        
		SCCOperationContext opc = new SCCOperationContext (userID.toLowerCase(), password, principal1);
		connectorClient.setOperationContext(opc);

    connectorClient.connect (address);

    //
    // extended account validation
    //
    boolean ok = false;
    try 
    {
      ObjectName accessMBean =  new ObjectName ("System:Name=AccessControlService,Type=Security");
      // The MBean operation takes no arguments, hence the empty parameter and signature arrays.
      Object o = connectorClient.invoke ( accessMBean, "isExtendedAuthAllowed", new Object[0], new String[0]  );             
      ok = ((Boolean) o).booleanValue();
    } 
    catch (Exception e) 
    {
      System.out.println ("Exception occurred in BatchRemoteServer.makeGenericConnection() - " + e.getMessage());
    } 
    finally 
    {
      // A false reply or any caught exception leaves ok false, so the already-open connection is
      // closed before the rejection is thrown.
      if (!ok) 
      {
        connectorClient.disconnect ();
        throw new UnauthorizedSecurityException ("Extended validation failed for userid " + userID);
      }
    }

    BatchUtil.p ("\tTYPE\t= " + address.getConnectorType ());
    BatchUtil.p ("\tPORT\t= " + address.getPort ());
    BatchUtil.p ("\tHOST\t= " + address.getHost ());

    return connectorClient;
  
  }

  public static RemoteMBeanServer getRemoteServer (){

    String userID = null;
    String password = null;
    String hostName = null;
    String port = null;
    int portNo = 0;

    BatchUtil.p ("Please provide the following parms ...");
    BatchUtil.prompt ("Hostname ---> ");
    hostName = BatchUtil.readString ();

    // An empty host skips the remaining prompts and uses fixed local defaults.
    if (hostName.length() == 0){
      hostName = "localhost";
      port = "58080";
      portNo = 58080;
      userID = "admin";
      password = "admin";
    }
    else {
      BatchUtil.prompt ("Port # -----> ");
      port = BatchUtil.readString ();
      if (port.length()==0) {
        port = "58080";
      }
      try {
        // A non-numeric port aborts with a RuntimeException.
        portNo = Integer.parseInt(port);
      }
      catch (Exception e) { 
        throw new RuntimeException ("Invalid port #");
      }

      BatchUtil.prompt ("User ID ----> ");
      userID = BatchUtil.readString ();
      if (userID.length()==0) {
        userID = "admin";
      }
      
      String pwverify = "";
      password = "admin";
      // The starting values differ, so the loop runs at least once and repeats until both entries
      // match.
      while (!password.equals(pwverify)){
        password = BatchPassword.getPassword ("Enter Password");
        pwverify = BatchPassword.getPassword ("Re-enter Password");
        if (!password.equals(pwverify)){
          System.out.println ("Passwords do not verify, please re-enter");
        }
      }
    }

    // Console input always leads to the plain HTTP connection, never makeSecureConnection.
    return makeConnection(hostName,portNo,userID,password);

  }

}
