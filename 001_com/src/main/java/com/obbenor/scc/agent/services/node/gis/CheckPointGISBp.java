/*
 * Gives a GIS node service its own checkpoint file with a "Bp" suffix, stored in the node services
 * directory. The base CheckPoint asks for the file name through these two overrides. When
 * retrieval raises an exception, the retrieval hook seeds this checkpoint from the older
 * CheckPointGIS record for the same service.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeService;

import java.io.File;

public class CheckPointGISBp extends CheckPoint
{
    public CheckPointGISBp(NodeService nodeService)
    {
        super(nodeService);
    }

    public CheckPointGISBp(String serviceType, String serviceId)
    {
        super(serviceType, serviceId);
    }

    @Override
    protected String getFileName(String serviceType, String serviceId)
    {
        // Type and id are joined with no separator. For example, type "GIS" and id "7" give
        // "<dir>/GIS7Bp.ckpt".
        String fileName = ConfigMgr.getInstance().getNodeServicesDirectoryName() + File.separator + serviceType
                + serviceId + "Bp" + ".ckpt";
        return fileName;
    }

    @Override
    protected String getFileNameNoPath(String serviceType, String serviceId)
    {
        String fileName = serviceType + serviceId + "Bp" + ".ckpt";
        return fileName;
    }

    /**
     * Check for old checkpoint file type and convert if necessary
     */
    @Override
    protected void handleRetrieveFileException(String serviceType, String serviceId)
    {
        // Unlike the Aft variant, the saved time comes from the old record's Wf saved time, not
        // its general one. The last poll time and checkpoint count are copied as they are.
        CheckPointGIS oldCheckPoint = new CheckPointGIS(serviceType, serviceId);
        this.setLastPollDateTime(oldCheckPoint.getLastPollDateTime());
        this.setSavedDateTime(oldCheckPoint.getSavedDateTimeWf());
        this.setCheckPointCount(oldCheckPoint.getCheckPointCount());
    }
}
