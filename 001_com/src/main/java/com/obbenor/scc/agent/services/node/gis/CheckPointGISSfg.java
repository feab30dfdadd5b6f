/*
 * Gives a GIS node service its own checkpoint file with a "Sfg" suffix, stored in the node
 * services directory. The base CheckPoint asks for the file name through these two overrides. When
 * retrieval raises an exception, the retrieval hook seeds this checkpoint from the older
 * CheckPointGIS record. This variant carries over more state than the Aft and Bp variants.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeService;

import java.io.File;

public class CheckPointGISSfg extends CheckPoint
{
    public CheckPointGISSfg(NodeService nodeService)
    {
        super(nodeService);
    }

    public CheckPointGISSfg(String serviceType, String serviceId)
    {
        super(serviceType, serviceId);
    }

    @Override
    protected String getFileName(String serviceType, String serviceId)
    {
        // Type and id are joined with no separator. For example, type "GIS" and id "7" give
        // "<dir>/GIS7Sfg.ckpt".
        String fileName = ConfigMgr.getInstance().getNodeServicesDirectoryName() + File.separator + serviceType
                + serviceId + "Sfg" + ".ckpt";
        return fileName;
    }

    @Override
    protected String getFileNameNoPath(String serviceType, String serviceId)
    {
        String fileName = serviceType + serviceId + "Sfg" + ".ckpt";
        return fileName;
    }

    /**
     * Check for old checkpoint file type and convert if necessary
     */
    @Override
    protected void handleRetrieveFileException(String serviceType, String serviceId)
    {
        // Copies five values from the old record: the last poll time, the Fg saved time, the
        // earliest time, the checkpoint count and the batch count.
        CheckPointGIS oldCheckPoint = new CheckPointGIS(serviceType, serviceId);
        this.setLastPollDateTime(oldCheckPoint.getLastPollDateTime());
        this.setSavedDateTime(oldCheckPoint.getSavedDateTimeFg());
        this.setEarliestDateTime(oldCheckPoint.getEarliestDateTime());
        this.setCheckPointCount(oldCheckPoint.getCheckPointCount());
        this.setBatchCount(oldCheckPoint.getBatchCount());
    }
}
