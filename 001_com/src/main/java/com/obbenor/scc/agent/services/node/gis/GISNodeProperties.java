/*
 * Builds the property document that describes a GIS node service. After the superclass constructor
 * receives the node, each service value is added as a named property element, with some nulls
 * written as marker text. Configured process-data entries are appended under the root as nested
 * elements. The supportsBPWhiteList flag is worked out from the node's version string, or forced
 * on by a system property. main prints that verdict for sample version strings.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.services.node.NodeProperties;

import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * This class represents the node properties for a GIS node service.
 */

public class GISNodeProperties extends NodeProperties {

    public static final String SI_SUPPORTS_BP_WHITE_LIST_PROPERTY = "SI_SUPPORTS_BP_WHITE_LIST";
    public static final boolean SI_SUPPORTS_BP_WHITE_LIST_PROPERTY_DEFAULT = false;
    /**
     * Set at class load; isSISupportsWhiteList re-reads the property on every call and overwrites
     * this field, so a changed property affects nodes built afterwards.
     */
    private static boolean SI_SUPPORTS_BP_WHITE_LIST = Util.getBooleanPropertyValue(SI_SUPPORTS_BP_WHITE_LIST_PROPERTY, SI_SUPPORTS_BP_WHITE_LIST_PROPERTY_DEFAULT);

    public GISNodeProperties( GISNodeService node ) {

        super ( node );

        addPropertyElement ( "batchEventQueueDepth", node.getBatchEventQueueDepth() );
        addPropertyElement ( "systemOS", node.getNodeOSType() );
        addPropertyElement ( "systemVersion", node.getNodeVersion() );
        addPropertyElement ( "hostName", node.getHostName() );
        addPropertyElement ( "dashboardPort", node.getDashboardPort() );
        addPropertyElement ( "userId", node.getUserId() );
        // Numeric values are joined with "" to produce their string form.
        addPropertyElement ( "pollingRate", node.getPollRate() + "" );
        addPropertyElement ( "statusPollingRate", node.getStatusPollRate() + "" );

        Date lastPollDateTime = node.getLastPollDateTime();
        // A missing poll time is written as the literal text "null".
        addPropertyElement ( "lastPollDateTime", null == lastPollDateTime ? "null" : lastPollDateTime.toString() );

        addPropertyElement ( "ignoreServerProvidedTZ", node.isIgnoreServerProvidedTZ() + "" );

        char[] password = node.getPassword();
        addPropertyElement ( "password", null == password ? "null" : new String ( password ));

        addPropertyElement ( "protocol", node.getProtocol() );
        addPropertyElement ( "protocolList", node.getProtocolList() );    
        addPropertyElement ( "port", node.getPort() );

        // Unchecked cast that assumes the consolidated status keeps a List of strings under
        // "locations"; when there is no list, a null value is passed.
        List<String> locs = ( List<String> ) node.getConsolidatedStatus().get ( "locations" );
        addPropertyElement ( "location", locs == null ? null : locs.toString() );

        addPropertyElement ( "monitorBPs", Boolean.toString ( node.isMonitorBPs() ) );
        // A null exclusion list is written as the marker text "N O N E".
        addPropertyElement ( "excludedBPs", node.getBpExclusionList() == null ? "N O N E" : node.getBpExclusionList() );
        addPropertyElement ( "excludedAdapters", node.getAdapterExclusionList() == null ? "N O N E" : node.getAdapterExclusionList() );
        addPropertyElement ( "monitorFG", Boolean.toString ( node.isMonitorFG() ) );
        addPropertyElement ( "monitorAdapters", Boolean.toString ( node.isMonitorAdapters() ) );

        addPropertyElement ( "connectionTimeout", node.getConnectionTimeout() +"" );
        addPropertyElement ( "gisNodeType", node.getGISNodeType() );

        addPropertyElement ( "supportsBPWhiteList", isSISupportsWhiteList(node) + "" );
        

        // Record the process data info configuration under the root element
        // Get the list from the node object

        List<ProcessDataInfo> pDataInfoList = node.getProcessDataInfoList();
        // The container element is added only when entries exist; each entry becomes
        // processDataInfo with bpName and dataPath children, the same layout GISNodeAttributes
        // reads.
        if ( pDataInfoList.size() > 0 ) {
            Element processDataInfoList = properties.createElement("processDataInfoList");
            root.appendChild(processDataInfoList);
            for ( int i = 0; i < pDataInfoList.size(); i++ ) {
                Element processDataInfoElement = properties.createElement("processDataInfo");

                Element bpNameElement = properties.createElement ( "bpName" );
                Text bpNameText = properties.createTextNode(pDataInfoList.get(i).getBpName());
                bpNameElement.appendChild(bpNameText);
                processDataInfoElement.appendChild(bpNameElement);

                Element dataPathElement = properties.createElement ( "dataPath" );
                Text dataPathText = properties.createTextNode(pDataInfoList.get(i).getDataPath());
                dataPathElement.appendChild(dataPathText);
                processDataInfoElement.appendChild(dataPathElement);

                processDataInfoList.appendChild(processDataInfoElement);
            }
        }

    }

    /**
     * Splits the node version on ";" and, for each segment starting (after trim) with
     * SI_Install_Base, takes its third comma field; "X;SI_Install_Base,a,5020602_6" gives
     * "5020602_6". The last matching segment with at least three fields wins, and null is returned
     * if none match.
     */
    private static String getSIVersion(GISNodeService node)
    {
        String version = null;
        String versionData = node.getNodeVersion();
        if (versionData != null)
        {
            String[] versionDataValues = versionData.split(";");
            for (String value : versionDataValues)
            {
                if (value != null && value.trim().startsWith("SI_Install_Base"))
                {
                    String[] versionValues = value.split(",");
                    if (versionValues.length >= 3)
                    {
                        version = versionValues[2].trim();
                    }
                }
            }
        }
        return version;
    }

    /**
     * Returns true if the version qualifies or the property is set; the property is re-read on
     * each call, and the decision is logged at debug level.
     */
    private static boolean isSISupportsWhiteList(GISNodeService node)
    {
        boolean value = false;
        String siVersion = getSIVersion(node);
        value = isWhiteListVersion(siVersion);
        SI_SUPPORTS_BP_WHITE_LIST = Util.getBooleanPropertyValue(SI_SUPPORTS_BP_WHITE_LIST_PROPERTY, SI_SUPPORTS_BP_WHITE_LIST_PROPERTY_DEFAULT);
        if (node.getLogger().isDebug()) {
            node.getLogger().debug( "GISNodeProperties.isSupportsWhiteList() found SI Version is |" + siVersion + "|, isWhiteListVersion() returned " + value + ", and the property " + SI_SUPPORTS_BP_WHITE_LIST_PROPERTY + " is " + SI_SUPPORTS_BP_WHITE_LIST + ", so isSISupportsWhiteList() returning " + (value || SI_SUPPORTS_BP_WHITE_LIST));
        }
        return value || SI_SUPPORTS_BP_WHITE_LIST;
    }

    /**
     * Only versions prefixed 5020602_ or 5020603_ qualify; the text after the 8-character prefix
     * is parsed as the fix level. For example, "5020603_7" gives 7, which is true, and "5020602_5"
     * is false. "5020602_" fails to parse and is false, and "5020602" is false because it lacks
     * the underscore.
     */
    private static boolean isWhiteListVersion(String siVersion)
    {
        boolean value = false;
        
        if ((siVersion != null) && (siVersion.startsWith("5020602_") || siVersion.startsWith("5020603_")))
        {
            String fixLevelString = siVersion.substring("VRRMMFF_".length());
            try
            {
                int fixLevel = Integer.valueOf(fixLevelString);
                value = fixLevel >= 6;
            }
            catch (NumberFormatException e)
            {
            }
        }
        
        return value;
    }

    /**
     * Prints whether one version string passes isWhiteListVersion.
     */
    private static void test(String value)
    {
        System.out.println("SI Version |" + value + "| " + (isWhiteListVersion(value) ? "supports" : "does not support") + " white list specifications for BPs");
    }

    /**
     * Covers empty, null, a missing or empty suffix, and fix levels on both sides of 6 for each
     * prefix, printing the results to standard output.
     */
    public static void main(String[] args)
    {
        // test cases

        test("");
        test(null);
        test("5020602");
        test("5020602_");
        test("5020602_1");
        test("5020602_2");
        test("5020602_3");
        test("5020602_4");
        test("5020602_5");
        test("5020602_6");
        test("5020602_7");
        test("5020602_10");
        test("5020603");
        test("5020603_");
        test("5020603_1");
        test("5020603_2");
        test("5020603_3");
        test("5020603_4");
        test("5020603_5");
        test("5020603_6");
        test("5020603_7");
        test("5020603_10");
    }

}
