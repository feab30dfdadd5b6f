/*
 * Gives a GIS node service its own checkpoint file with an "Aft" suffix, stored in the node
 * services directory. The base CheckPoint asks for the file name through these two overrides. When
 * retrieval raises an exception, the retrieval hook seeds this checkpoint from the older
 * CheckPointGIS record for the same service.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeService;

import java.io.File;

public class CheckPointGISAft extends CheckPoint
{
    public CheckPointGISAft(NodeService nodeService)
    {
        super(nodeService);
    }

    public CheckPointGISAft(String serviceType, String serviceId)
    {
        super(serviceType, serviceId);
    }

    @Override
    protected String getFileName(String serviceType, String serviceId)
    {
        // Type and id are joined with no separator. For example, type "GIS" and id "7" give
        // "<dir>/GIS7Aft.ckpt".
        String fileName = ConfigMgr.getInstance().getNodeServicesDirectoryName() + File.separator + serviceType
                + serviceId + "Aft" + ".ckpt";
        return fileName;
    }

    @Override
    protected String getFileNameNoPath(String serviceType, String serviceId)
    {
        String fileName = serviceType + serviceId + "Aft" + ".ckpt";
        return fileName;
    }

    /**
     * Check for old checkpoint file type and convert if necessary
     */
    @Override
    protected void handleRetrieveFileException(String serviceType, String serviceId)
    {
        // Copies the last poll time, saved time and checkpoint count from a CheckPointGIS built
        // for the same type and id, so the service does not start again from an empty checkpoint.
        CheckPointGIS oldCheckPoint = new CheckPointGIS(serviceType, serviceId);
        this.setLastPollDateTime(oldCheckPoint.getLastPollDateTime());
        this.setSavedDateTime(oldCheckPoint.getSavedDateTime());
        this.setCheckPointCount(oldCheckPoint.getCheckPointCount());
    }
}
