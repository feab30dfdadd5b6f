/*
 * Keeps one response string per node service as a row in the files table. The row is keyed by the
 * node services directory name and by a file name built from the node's type and id. getResponse,
 * saveResponse and deleteResponse all get the FilesTableAdapter singleton and build that same key,
 * so they act on the same row. main sets up a connection manager and a server manager, then saves,
 * reads, deletes and reads again on a sample service.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.ibm.cc.model.Files;
import com.ibm.cc.model.Server;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCConnectionManager;
import com.obbenor.scc.agent.server.CCServerManager;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.common.NodeServiceException;

import java.sql.SQLException;

public class SfgResponse
{
    /**
     * getFileName appends this suffix to every response file name. If it is changed, rows saved
     * under the old suffix are no longer found by any of the three operations.
     */
    private static String RESPONSE_EXTENSION = ".sfgresp";

    /**
     * Private constructor: the class offers only static methods and is never instantiated.
     */
    private SfgResponse() 
    {
    }

    
    /**
     * Retrieve saved response data for a NodeService
     * @param nodeService
     * @return saved response string, or null.
     */
    public static String getResponse(NodeService nodeService)
    {
        FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
        // Looks up the same directory and name that saveResponse writes. A null row means nothing
        // is stored, and the method then returns null instead of content.
        Files file = filesTableAdapter.findByPathAndName(ConfigMgr.getInstance().getNodeServicesDirectoryName(), getFileName(nodeService));
        return (file == null) ? null : file.getContent();
    }
    
    
    /**
     * Save response data for a NodeService
     * @param nodeService
     * @param response
     * @throws NodeServiceException if unable to save the data
     */
    public static void saveResponse(NodeService nodeService, String response) throws NodeServiceException
    {
        FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
        try
        {
            CCFile configFile = new CCFileImpl(ConfigMgr.getInstance().getNodeServicesDirectoryName(), getFileName(nodeService), response);
            // The && short-circuits, so update is tried first and create runs only when update
            // returns null. If both return null, the generic exception is thrown and then wrapped
            // by the catch below.
            if ((null == filesTableAdapter.update(configFile)) && (null == filesTableAdapter.create(configFile)))
                throw new Exception("Error saving SFG response data");
        }
        catch (Exception e)
        {
            // Every exception is wrapped, including the one thrown above and any runtime failure
            // from CCFileImpl or the adapter. Callers therefore only ever see
            // NodeServiceException.
            throw new NodeServiceException("Unable to save SFG response data", e);
        }
    }
    
    
    /**
     * Delete response data for a NodeService
     * @param nodeService
     */
    public static void deleteResponse(NodeService nodeService)
    {
        FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
        filesTableAdapter.delete(ConfigMgr.getInstance().getNodeServicesDirectoryName(), getFileName(nodeService));
    }

    private static String getFileName(NodeService nodeService)
    {
        // Concatenating with "" turns the int node type into text. For example, type 7 and id
        // "abc" give "7abc.sfgresp", with nothing between type and id.
        String serverType = "" + nodeService.getNodeType();
        String serverId = nodeService.getNodeId();
        String fileName = serverType + serverId + RESPONSE_EXTENSION;
        return fileName;
    }
    
    public static void main(String[] args)
    {
        System.out.println("Howdy folks!!!");
        try
        {
            // Sets the connection manager before any files-table access below. A SQLException is
            // only printed and the run continues.
            TenxRuntime.setConnectionManager(new SCCConnectionManager(100));
        }
        catch (SQLException e1)
        {
            e1.printStackTrace();
        }

        // Registers a server manager with Server before the node service is created and used.
        ServerManager serverManager = new CCServerManager(ServerManager.NodeType.EVENT_PROCESSOR, "sdf", 30000L, true);
        Server.setManager(serverManager);

        NodeService ns = new GISNodeService();
        ns.setServiceDef("<service><serviceType>3</serviceType><serverId>xyzzy</serverId></service>");
        // The printed id and type are the two values getFileName joins to form the response row's
        // name.
        System.out.println(ns.getNodeId());
        System.out.println(ns.getNodeType());
        
        
        try
        {
            SfgResponse.saveResponse(ns, "this is a test of the emergency broadcast system.  This is only a test.  If it was more than a test, you'd know about it");
            System.out.println("response saved:");
            System.out.println(SfgResponse.getResponse(ns));
            System.out.println("deleting response");
            SfgResponse.deleteResponse(ns);
            System.out.println("Now response saved:");
            // After deleteResponse this read goes through the same lookup; if no row is found,
            // getResponse prints null.
            System.out.println(SfgResponse.getResponse(ns));
        }
        catch (NodeServiceException e)
        {
            e.printStackTrace();
        }
    }
}
