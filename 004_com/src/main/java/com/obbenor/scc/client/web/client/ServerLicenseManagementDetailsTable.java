/*
 * Shows one node's license-management attributes as a properties table. The constructor passes the
 * node's attribute map, a fixed label list and the shared value-id list from
 * SCCWebClientPropertiesUtil to the inherited createLabelValueTable, with an empty scroll-bar map,
 * so no row is given a multi-line box by this class.
 */
package com.obbenor.scc.client.web.client;

import com.obbenor.scc.client.web.client.data.CCWNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ServerLicenseManagementDetailsTable extends SCCWebPropertiesTable {

    /**
     * Filled once at class load and shared by every instance; keep its order in step with
     * licenseManagementDetailsValueIds, since both lists go to createLabelValueTable together.
     */
    private static final ArrayList licenseManagementLabels = new ArrayList();
    
	static {
        licenseManagementLabels.add(cp.getLabel("licenseId"));
        licenseManagementLabels.add(cp.getLabel("licenseVersion"));
        licenseManagementLabels.add(cp.getLabel("lastLicensePushAttempt"));
        licenseManagementLabels.add(cp.getLabel("lastLicensePushRC"));
        licenseManagementLabels.add(cp.getLabel("lastLicenseIdSuccessfullyPushed"));
        licenseManagementLabels.add(cp.getLabel("lastLicenseVersionSuccessfullyPushed"));
        licenseManagementLabels.add(cp.getLabel("lastLicenseSuccessfulPush"));
        licenseManagementLabels.add(cp.getLabel("licenseEnabled"));
        licenseManagementLabels.add(cp.getLabel("_licenseServerMatch"));
        licenseManagementLabels.add(cp.getLabel("licenseMgmtSupported"));
	}


    public ServerLicenseManagementDetailsTable(String sectionStyleName, String valueStyleName, String tableSectionName, CCWNode node) {
        super(sectionStyleName, valueStyleName);
        helpId = "licensedetails";
        HashMap map = node.getAttributes();
        Map scrollBarValues = new HashMap();
        setTableSection(tableSectionName, node);
        createLabelValueTable(map, getValueLables(node), getValueIds(node), scrollBarValues);
    }

    /**
     * The node is ignored: every node gets the same shared static list, so changing the returned
     * list changes it for all tables.
     */
    public static ArrayList getValueIds(CCWNode node) {
        return SCCWebClientPropertiesUtil.licenseManagementDetailsValueIds;
    }

    public static ArrayList getValueLables(CCWNode node) {
        return licenseManagementLabels;
    }
}
