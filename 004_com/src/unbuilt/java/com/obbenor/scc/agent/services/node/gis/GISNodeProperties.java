/*
 * Builds a property document describing a GIS node's current settings and status. Each value is
 * read from the service and added by name through the base class. Numbers and booleans are turned
 * into strings first, and some absent values get fixed placeholder text. Process data entries are
 * written as nested processDataInfo elements with bpName and dataPath, the same shape
 * GISNodeAttributes reads.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.scc.agent.services.node.NodeProperties;

import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class GISNodeProperties extends NodeProperties {

    public GISNodeProperties(GISNodeService node) {
        super(node);

        addPropertyElement("batchEventQueueDepth", node.getBatchEventQueueDepth());
        addPropertyElement("systemOS", node.getNodeOSType());
        addPropertyElement("systemVersion", node.getNodeVersion());
        addPropertyElement("hostName", node.getHostName());
        addPropertyElement("dashboardPort", node.getDashboardPort());
        addPropertyElement("userId", node.getUserId());
        addPropertyElement("pollingRate", node.getPollRate() + "");
        addPropertyElement("statusPollingRate", node.getStatusPollRate() + "");
        Date lastPollDateTime = node.getLastPollDateTime();
        // A missing last poll time is written as the text "null" rather than passed as null.
        addPropertyElement("lastPollDateTime", null == lastPollDateTime ? "null" : lastPollDateTime.toString());
        addPropertyElement("skipProcessStepInfo", node.getSkipProcessStepInfo() + "");
        addPropertyElement("ignoreServerProvidedTZ", node.isIgnoreServerProvidedTZ() + "");
        char[] password = node.getPassword();
        // The password chars become a String here, or the text "null" when none is set.
        addPropertyElement("password", null == password ? "null" : new String(password));
        addPropertyElement("protocol", node.getProtocol());
        addPropertyElement("protocolList", node.getProtocolList());
        addPropertyElement("port", node.getPort());
        // The locations list is read from the consolidated status map with an unchecked cast to
        // List<String>; when it is absent, null is passed on.
        List<String> locs = (List<String>) node.getConsolidatedStatus().get("locations");
        addPropertyElement("location", locs == null ? null : locs.toString());
        addPropertyElement("monitorBPs", Boolean.toString(node.isMonitorBPs()));
        // A null exclusion list is shown as "N O N E".
        addPropertyElement("excludedBPs", node.getBpExclusionList() == null ? "N O N E" : node.getBpExclusionList() );
        addPropertyElement("monitorFG", Boolean.toString(node.isMonitorFG()));
        addPropertyElement("monitorAdapters", Boolean.toString(node.isMonitorAdapters()));
        addPropertyElement("connectionTimeout", node.getConnectionTimeout() + "");
        addPropertyElement("gisNodeType", node.getGISNodeType());
        
        List<ProcessDataInfo> pDataInfoList = node.getProcessDataInfoList();
        // The processDataInfoList element is appended to root only when there is at least one
        // entry, so an empty list adds no element at all.
        if ( pDataInfoList.size() > 0 ) {
            Element processDataInfoList = properties.createElement("processDataInfoList");
            root.appendChild(processDataInfoList);
            for (int i=0; i < pDataInfoList.size(); i++ ) {
                Element processDataInfoElement = properties.createElement("processDataInfo");
                Element bpNameElement = properties.createElement("bpName");
                Text bpNameText = properties.createTextNode(pDataInfoList.get(i).getBpName());
                bpNameElement.appendChild(bpNameText);
                processDataInfoElement.appendChild(bpNameElement);
                Element dataPathElement = properties.createElement("dataPath");
                Text dataPathText = properties.createTextNode(pDataInfoList.get(i).getDataPath());
                dataPathElement.appendChild(dataPathText);
                processDataInfoElement.appendChild(dataPathElement);
                processDataInfoList.appendChild(processDataInfoElement);
            }
        }
    }
}
