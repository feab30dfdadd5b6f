/*
 * Adds a network map node describing one server to the configuration of every member of a server
 * group, and can also print the stored templates. The public entry point opens a CCProxy,
 * validates the node name and loads Netmap.properties, then resolves the server to add and the
 * group's member IDs. Each member is sent, by its upper-cased OS type, to a builder that turns the
 * added server plus property overrides into a ConfigObject. That object is created only if no node
 * with the same ID exists on the member. Windows members first need a mode and a commpath, whose
 * create jobs are polled to completion. The scc and properties fields are shared by all helpers
 * and must be set before any of them runs.
 */
package com.obbenor.scc.sdk;

import com.obbenor.scc.common.nodeconfig.CRUDAbility;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.sdk.ccapi.CDTcpIpServer;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.sdk.ccapi.ServerGroup;

import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Simple demonstration of SCC APIs.
 * 
 */

public class CCAPISample
{
    /**
     * The credentials and endpoint are kept only to build a fresh CCProxy at the start of each
     * entry point.
     */
    private String ccUserID;

    private char[] ccPassword;

    private String ccAddress;

    private int ccPort;

    /**
     * Every helper uses this proxy; it is assigned at the start of showNetmapTemplates and
     * addNetmapEntryToAllServersInGroup and cleared in their finally blocks, so helpers work only
     * while one of those methods is running.
     */
    private CCProxy scc;

    /**
     * Holds the Netmap.properties contents, which the Windows builders, getDtfPort and
     * addPropertyParms read, so it must be loaded before any member is processed.
     */
    private Properties properties;

    public CCAPISample(String ccUserID, char[] ccPassword, String ccAddress, int ccPort)
    {
        this.ccUserID = ccUserID;
        this.ccPassword = ccPassword;
        this.ccAddress = ccAddress;
        this.ccPort = ccPort;
    }

    private void showNetmapTemplates()
    {
        try
        {
            scc = new CCProxy(ccUserID, ccPassword, ccAddress, ccPort, false);

            // 1 = mode, 2 = commpath, 0 = node
            showTemplates(1);
            showTemplates(2);
            showTemplates(0);
        }
        catch (Exception e)
        {
            System.out.println("=====================================================================================");
            System.out.println("Error occurred - " + e.getMessage());
            e.printStackTrace();
            System.out.println("=====================================================================================");
        }
        finally
        {
            // The proxy reference is dropped whether the calls succeeded or failed, and the next
            // entry point builds a new one.
            if (scc != null)
            {
                scc = null;
            }
        }

    }

    /**
     * Fetches the ID list for one type code, then fetches and prints each template by its ID and
     * that same type code.
     */
    private void showTemplates(int type) throws Exception
    {
        List<String> ids = scc.getTemplateIDs(type);

        for (String id : ids)
        {
            System.out.println(scc.getTemplate(id, type));
        }
    }

    public void addNetmapEntryToAllServersInGroup(String newServerID, String groupID)
    {
        System.out.println("Adding network map entries for " + newServerID + " to members of Server Group " + groupID);
        try
        {
            // Validation runs before the proxy is opened, so a bad name fails without contacting
            // the server.
            validateNodeName(newServerID);

            scc = new CCProxy(ccUserID, ccPassword, ccAddress, ccPort, false);
            // Properties are read from disk on every call, so edits to the file apply to the next
            // run.
            properties = getNetmapEntryProperties();

            CDTcpIpServer serverToAdd = getServerToBeAdded(newServerID);
            // Both lookups throw when the ID is unknown, which skips the loop entirely and lands
            // in the catch block.
            List<String> groupMembers = getGroupMembers(groupID);

            // Because the loop sits inside the try, an exception from one member stops processing
            // of all remaining members.
            for (String groupServerID : groupMembers)
            {
                Server server = scc.getServer(groupServerID);
                // Type 0 is the node type, matching the netmap-node wording of the message below;
                // members without support, or not CDTcpIpServer, are reported and skipped rather
                // than treated as errors.
                CRUDAbility crud = scc.getCRUDAbility(groupServerID, 0);

                if (crud.isSupported() && server instanceof CDTcpIpServer)
                {
                    CDTcpIpServer groupServer = (CDTcpIpServer) server;
                    // Upper-casing lets values such as "Windows" or "unix" match the branches
                    // below; any other value only prints a message.
                    String osTypeOfGroupMember = groupServer.getOsType().toUpperCase();

                    if ("WINDOWS".equals(osTypeOfGroupMember))
                    {
                        updateWindowsServer(serverToAdd, groupServerID);
                    }
                    else if ("UNIX".equals(osTypeOfGroupMember))
                    {
                        updateUNIXServer(serverToAdd, groupServerID);
                    }
                    else if ("OS390".equals(osTypeOfGroupMember))
                    {
                        updateZosServer(serverToAdd, groupServerID);
                    }
                    else
                    {
                        System.out.println(
                                "Not adding network map entry for " + newServerID + " to Connect:Direct for " + osTypeOfGroupMember + " Server " + groupServerID);
                    }
                }
                else
                {
                    System.out.println(
                            "Unable to add netmap entry for " + newServerID + " to " + groupServerID + ".  CRUDAbility for netmap nodes is " + crud + ".  Server class type is "
                                    + server.getClass().getName());
                }
            }

        }
        catch (Exception e)
        {
            System.out.println("=====================================================================================");
            System.out.println("Error occurred - " + e.getMessage());
            e.printStackTrace();
            System.out.println("=====================================================================================");
        }
        finally
        {
            if (scc != null)
            {
                scc = null;
            }
        }

    }

    /**
     * Holds upper-case letters only, because each name character is upper-cased before the lookup,
     * so "ccenter01" passes as well as "CCENTER01".
     */
    private static String VALID_NODE_NAME_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@#$!%^&_+-[]{}.";

    /**
     * Rejects null and names over 16 characters, then checks each character; for example "CC
     * CENTER" fails on the space, which is not in the set.
     */
    private void validateNodeName(String newServerID) throws Exception
    {
        if (newServerID != null && newServerID.length() <= 16)
        {
            for (int i = 0; i < newServerID.length(); i++)
            {
                if (!VALID_NODE_NAME_CHARACTERS.contains(Character.toString(newServerID.charAt(i)).toUpperCase()))
                {
                    throw new Exception("Server ID " + newServerID + " not valid as a network map node name because it contains characters other than " + VALID_NODE_NAME_CHARACTERS);
                }
            }
        }
        else
        {
            throw new Exception("Server ID " + newServerID + " must be between 1 and 16 characters long");
        }
    }

    private void updateWindowsServer(CDTcpIpServer serverToAdd, String serverID) throws Exception
    {
        /*
         * Windows servers get a path and a mode ID that dictates them in the netmap node
         * configuration. So, <strong>if they are not already created</strong>, we must create the
         * mode and path before creating the netmap node in the target server.
         */
        Set<String> propNames = properties.stringPropertyNames();
        // Both keys are checked up front because they name the mode and commpath that the new node
        // refers to through its tcp_mode and path parameters.
        if (!propNames.contains("WINDOWS.commpath.mode"))
        {
            throw new Exception("No value found for WINDOWS.commpath.mode, which dictates the mode name to use for Windows Netmap entries");
        }
        String modeID = properties.getProperty("WINDOWS.commpath.mode");
        if (!propNames.contains("WINDOWS.commpath.name"))
        {
            throw new Exception("No value found for WINDOWS.commpath.name, which dictates the commpath name to use for Windows Netmap entries");
        }
        String commPathID = properties.getProperty("WINDOWS.commpath.name");

        /*
         * Determine if the commpath and mode already exist for the target server.
         * If not, add them
         */

        if (!isAlreadyDefined(serverID, 1, modeID))
        {
            // The mode job is awaited before the commpath and node are created, so a failing job
            // (return code above 4) throws and stops this member before anything refers to the
            // mode.
            ConfigObject configObject = getNewNetmapMode();
            JobID jobID = scc.create(serverID, configObject, 0, false);
            waitOnJob(jobID);
        }

        if (!isAlreadyDefined(serverID, 2, commPathID))
        {
            ConfigObject configObject = getNewNetmapCommpath();
            JobID jobID = scc.create(serverID, configObject, 0, false);
            waitOnJob(jobID);
        }

        /*
         * Create the new netmap entry node
         */
        ConfigObject netmapNode = getNewNetmapNodeWindows(serverToAdd, commPathID, modeID);
        // Creation of the node itself is not awaited; addNewNetmapEntry only reports the job ID.
        addNewNetmapEntry(serverID, netmapNode);

    }

    /**
     * Searches the existing objects of the given type on the server for the ID, comparing
     * case-insensitively, so "ccenter01" matches an existing "CCENTER01".
     */
    private boolean isAlreadyDefined(String serverID, int objectType, String objectID) throws Exception
    {
        boolean alreadyDefined = false;

        /*
         * Get the collection of objects of the given type in the target server
         */
        Version version = scc.getVersion(serverID, objectType);
        // With no stored version for this type, a synch job is started and awaited, and the
        // version is then fetched again.
        if (version == null)
        {
            // OBJECT_NAMES is indexed by the type code, so objectType must be a valid index into
            // it.
            System.out.println(
                    "No version of " + NodeConfigConstants.OBJECT_NAMES[objectType] + " for server " + serverID + " exists, so about to initiate a synch operation to create one...");
            JobID jobID = scc.synch(serverID, objectType);
            waitOnJob(jobID);
            version = scc.getVersion(serverID, objectType);
        }

        /*
         * Determine if the objectID already exists for the target server
         */
        List<ConfigObject> configObjects = version.getObjects();
        for (ConfigObject co : configObjects)
        {
            if (objectID.equalsIgnoreCase(co.getID()))
            {
                alreadyDefined = true;
                break;
            }
        }
        return alreadyDefined;
    }

    private void updateUNIXServer(CDTcpIpServer serverToAdd, String serverID) throws Exception
    {
        ConfigObject netmapNode = getNewNetmapNodeUNIX(serverToAdd);
        addNewNetmapEntry(serverID, netmapNode);
    }

    private void updateZosServer(CDTcpIpServer serverToAdd, String serverID) throws Exception
    {
        ConfigObject netmapNode = getNewNetmapNodeZos(serverToAdd);
        addNewNetmapEntry(serverID, netmapNode);
    }

    private void addNewNetmapEntry(String serverID, ConfigObject netmapNode) throws Exception
    {
        // The node's own ID, which is the added server's ID, is the key for the duplicate check
        // among type 0 objects.
        String newServerID = netmapNode.getID();

        boolean alreadyDefined = isAlreadyDefined(serverID, 0, newServerID);

        /*
         * Add the new Netmap entry if it is not there
         */
        if (!alreadyDefined)
        {
            // Unlike the Windows mode and commpath creates, this job is not awaited, so its
            // success is not confirmed here.
            JobID jobID = scc.create(serverID, netmapNode, 0, false);
            System.out.println("Job " + jobID + " initiated to add netmap entry for " + newServerID + " to server " + serverID);
        }
        else
        {
            System.out.println("Netmap entry for " + newServerID + " already exists for server " + serverID);
        }
    }

    private Properties getNetmapEntryProperties() throws Exception
    {
        Properties prop = new Properties();
        try
        {
            // The relative path is resolved against the process working directory.
            FileInputStream inStream = new FileInputStream("../conf/resources/Netmap.properties");
            try
            {
                prop.load(inStream);
            }
            finally
            {
                // Closing in finally releases the file even when load fails.
                inStream.close();
            }
            return prop;
        }
        catch (Exception e)
        {
            // Any open or load failure is rethrown as a plain Exception carrying only the original
            // message.
            throw new Exception("Error opening property file: " + e.getMessage());
        }
    }

    private CDTcpIpServer getServerToBeAdded(String serverID) throws Exception
    {
        // Checking the list of CONNECT_DIRECT server IDs first gives a clear error for an unknown
        // ID before getServer is called.
        List<String> serverIDs = scc.getServerIDs(Server.ServerType.CONNECT_DIRECT);
        if (!serverIDs.contains(serverID))
        {
            throw new Exception("C:D Server specified to be added to netmaps of servers in specified group does not exist: " + serverID);
        }
        Server server = scc.getServer(serverID);
        // Only a CDTcpIpServer supplies the OS type and address that the node builders read.
        if (!(server instanceof CDTcpIpServer))
        {
            throw new Exception("Server specified not of type supported: " + server.getClass().getName());
        }
        return (CDTcpIpServer) server;
    }

    private List<String> getGroupMembers(String groupID) throws Exception
    {
        List<String> groupIDs = scc.getServerGroupIDs();
        // Checking the ID list first gives a clear error for an unknown group before
        // getServerGroup is called.
        if (!groupIDs.contains(groupID))
        {
            throw new Exception("Group specified to add netmap entries to does not exist: " + groupID);
        }
        ServerGroup group = scc.getServerGroup(groupID);
        List<String> groupMembers = group.getServersList();
        return groupMembers;
    }

    private ConfigObject getNewNetmapMode() throws Exception
    {
        String name = properties.getProperty("WINDOWS.commpath.mode");
        ConfigObject configObject = ConfigObject.getInstance(name, 1);
        // The name parm repeats the mode ID; any WINDOWS.mode.* properties are added after it.
        configObject.addParm("name", name);

        addPropertyParms("WINDOWS.mode.", configObject);

        return configObject;
    }

    private ConfigObject getNewNetmapCommpath() throws Exception
    {
        String name = properties.getProperty("WINDOWS.commpath.name");
        ConfigObject configObject = ConfigObject.getInstance(name, 2);

        // No explicit name parm is added here: the prefix also matches the WINDOWS.commpath.name
        // and WINDOWS.commpath.mode keys, so they become parms "name" and "mode".
        addPropertyParms("WINDOWS.commpath.", configObject);

        return configObject;
    }

    private ConfigObject getNewNetmapNodeWindows(CDTcpIpServer serverToAdd, String commpath, String mode)
    {
        String name = serverToAdd.getID();
        String ipAddress = serverToAdd.getServerAddress();
        String os = serverToAdd.getOsType();
        // The port is looked up by the added server's OS type, not by the group member's.
        String port = getDtfPort(os);

        ConfigObject configObject = ConfigObject.getInstance(name, 0);
        configObject.addParm("name", name);
        configObject.addParm("operating_system", os);
        // Address and port are joined with a semicolon, for example "<address>;1364" when no
        // dtfPort override exists.
        configObject.addParm("ip_address", ipAddress + ";" + port);
        configObject.addParm("path", commpath);
        configObject.addParm("tcp_mode", mode);

        // Extra parms from WINDOWS.netmap.* keys are added after the fixed ones.
        addPropertyParms("WINDOWS.netmap.", configObject);

        return configObject;
    }

    /**
     * Copies each property whose key starts with the prefix and strips the prefix from the parm
     * name; with prefix "UNIX.netmap.", a key "UNIX.netmap.foo" becomes parm "foo". Keys come from
     * an unordered set, so parms are added in no fixed order.
     */
    private void addPropertyParms(String prefix, ConfigObject configObject)
    {
        Set<String> propNames = properties.stringPropertyNames();

        for (String parm : propNames)
        {
            if (parm.startsWith(prefix))
            {
                String parmName = parm.substring(prefix.length());
                configObject.addParm(parmName, properties.getProperty(parm));
            }
        }

    }

    /**
     * Returns "1364" unless the key "<osType>.dtfPort" exists; the OS type is used exactly as
     * given, without upper-casing, so "UNIX" looks up "UNIX.dtfPort" but "Unix" would look up
     * "Unix.dtfPort".
     */
    private String getDtfPort(String osType)
    {
        String port = "1364";

        Set<String> propNames = properties.stringPropertyNames();

        if (propNames.contains(osType + ".dtfPort"))
        {
            port = properties.getProperty(osType + ".dtfPort");
        }

        return port;
    }

    /**
     * UNIX nodes get only a name and an address;port value here; everything else comes from
     * UNIX.netmap.* properties.
     */
    private ConfigObject getNewNetmapNodeUNIX(CDTcpIpServer serverToAdd)
    {
        String port = getDtfPort(serverToAdd.getOsType());

        ConfigObject configObject = ConfigObject.getInstance(serverToAdd.getID(), 0);
        configObject.addParm("name", serverToAdd.getID());
        configObject.addParm("ip_address", serverToAdd.getServerAddress() + ";" + port);

        addPropertyParms("UNIX.netmap.", configObject);

        return configObject;
    }

    private ConfigObject getNewNetmapNodeZos(CDTcpIpServer serverToAdd)
    {
        // The port feeds the adjacent_node value below, for example "CCENTER01, 1364,, TCP,
        // INTERNAL, BOTH" for ID CCENTER01 with the default port.
        String port = getDtfPort(serverToAdd.getOsType());

        ConfigObject configObject = ConfigObject.getInstance(serverToAdd.getID(), 0);
        configObject.addParm("name", serverToAdd.getID());

        // The node itself is listed as its adjacent node.
        configObject.addParm("adjacent_node", serverToAdd.getID() + ", " + port + ",, TCP, INTERNAL, BOTH");
        // The address goes into ldns, and the OS type, as returned, into environment.
        configObject.addParm("ldns", serverToAdd.getServerAddress());
        configObject.addParm("environment", serverToAdd.getOsType());

        addPropertyParms("OS390.netmap.", configObject);

        return configObject;
    }

    /**
     * Polls once per second until the job completes or can no longer be found. A polling exception
     * is printed and rethrown. A missing job then throws, and a return code above 4 throws
     * with the job results, so codes up to 4 count as success.
     */
    private void waitOnJob(JobID jobID) throws Exception
    {
        Job job = null;

        try
        {
            do
            {
                // The sleep comes before the first poll, so every wait takes at least one second.
                Thread.sleep(1000);
                job = scc.getJob(jobID);
            }
            while (job != null && !job.isComplete());
        }
        catch (Exception e)
        {
            System.out.println("Exception occurred while waiting on completion of JobID: " + jobID + ".  " + e.getMessage());
            throw e;
        }

        // The loop also ends when getJob returns null; that case is told apart from completion
        // here.
        if (job == null)
        {
            throw new Exception("Specified job to wait on not found.  JobID: " + jobID);
        }

        if (job.getReturnCode() > 4)
        {
            List<String> results = scc.getJobResults(jobID);
            throw new Exception("Specified job did not complete successfully.  " + Arrays.toString(results.toArray()));
        }
    }

    /**
     * Connects with fixed local settings; exit(0) runs even after a failure, because the called
     * method prints its errors instead of throwing them.
     */
    public static void main(String[] args)
    {
        CCAPISample sample = new CCAPISample("admin", "admin".toCharArray(), "localhost", 58080);
        sample.addNetmapEntryToAllServersInGroup("CCENTER01", "CD Group");
        System.exit(0);
    }

}
